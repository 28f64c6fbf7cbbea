/*
 * Fills App's workerFactory field from a provider when the singleton component injects App.
 */
package com.quabetix.player;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
    private final Provider<HiltWorkerFactory> workerFactoryProvider;

    private App_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
        this.workerFactoryProvider = workerFactoryProvider;
    }

    @Override
    public void injectMembers(App instance) {
        // The value is fetched with get() at each injection, not when create runs.
        injectWorkerFactory(instance, this.workerFactoryProvider.get());
    }

    public static MembersInjector<App> create(Provider<HiltWorkerFactory> workerFactoryProvider) {
        return new App_MembersInjector(workerFactoryProvider);
    }

    public static void injectWorkerFactory(App instance, HiltWorkerFactory workerFactory) {
        instance.workerFactory = workerFactory;
    }
}
