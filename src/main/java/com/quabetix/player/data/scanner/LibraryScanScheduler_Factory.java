/*
 * Creates LibraryScanScheduler instances from a Context provider, resolving the context on each
 * get rather than when the factory is built.
 */
package com.quabetix.player.data.scanner;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LibraryScanScheduler_Factory implements Factory<LibraryScanScheduler> {
  private final Provider<Context> contextProvider;

  private LibraryScanScheduler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LibraryScanScheduler get() {
    // A fresh scheduler per call, given whatever context the provider returns at that moment.
    return newInstance(contextProvider.get());
  }

  public static LibraryScanScheduler_Factory create(Provider<Context> contextProvider) {
    return new LibraryScanScheduler_Factory(contextProvider);
  }

  public static LibraryScanScheduler newInstance(Context context) {
    return new LibraryScanScheduler(context);
  }
}
