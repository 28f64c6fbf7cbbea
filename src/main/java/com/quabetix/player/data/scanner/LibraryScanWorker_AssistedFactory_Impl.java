/*
 * Implements the assisted worker factory by handing the context and WorkerParameters it receives
 * to LibraryScanWorker_Factory, which adds the injected scanner. Both static methods wrap one
 * implementation in a provider that returns that same object every time.
 */
package com.quabetix.player.data.scanner;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class LibraryScanWorker_AssistedFactory_Impl implements LibraryScanWorker_AssistedFactory {
  private final LibraryScanWorker_Factory delegateFactory;

  LibraryScanWorker_AssistedFactory_Impl(LibraryScanWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public LibraryScanWorker create(Context appContext, WorkerParameters params) {
    // Runtime arguments pass straight through; the delegate resolves the scanner on each call.
    return delegateFactory.get(appContext, params);
  }

  public static Provider<LibraryScanWorker_AssistedFactory> create(
      LibraryScanWorker_Factory delegateFactory) {
    return InstanceFactory.create(new LibraryScanWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Same result as create, typed as Dagger's own Provider interface for callers that need that
   * type.
   */
  public static dagger.internal.Provider<LibraryScanWorker_AssistedFactory> createFactoryProvider(
      LibraryScanWorker_Factory delegateFactory) {
    return InstanceFactory.create(new LibraryScanWorker_AssistedFactory_Impl(delegateFactory));
  }
}
