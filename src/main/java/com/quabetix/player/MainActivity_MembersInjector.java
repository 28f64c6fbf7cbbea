/*
 * Fills MainActivity's themeController field from a provider: create wraps the provider, and
 * injectMembers performs the assignment.
 */
package com.quabetix.player;

import com.quabetix.player.data.repository.ThemeController;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    private final Provider<ThemeController> themeControllerProvider;

    private MainActivity_MembersInjector(Provider<ThemeController> themeControllerProvider) {
        this.themeControllerProvider = themeControllerProvider;
    }

    @Override
    public void injectMembers(MainActivity instance) {
        // The value is taken from the provider at injection time, not when create ran.
        injectThemeController(instance, this.themeControllerProvider.get());
    }

    public static MembersInjector<MainActivity> create(Provider<ThemeController> themeControllerProvider) {
        return new MainActivity_MembersInjector(themeControllerProvider);
    }

    /**
     * Static so generated code can assign the field directly; that direct write needs
     * themeController to be visible from this package.
     */
    public static void injectThemeController(MainActivity instance, ThemeController themeController) {
        instance.themeController = themeController;
    }
}
