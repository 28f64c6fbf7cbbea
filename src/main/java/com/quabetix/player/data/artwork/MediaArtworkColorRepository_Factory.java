/*
 * Supplies MediaArtworkColorRepository instances to Dagger from a Context provider and two
 * CoroutineDispatcher providers. create captures the providers. get resolves all three on each
 * call and passes them to newInstance, which calls the constructor, so every get yields a new
 * repository.
 */
package com.quabetix.player.data.artwork;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MediaArtworkColorRepository_Factory implements Factory<MediaArtworkColorRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * This has the same type as ioDispatcherProvider, so only field and argument position keep the
   * two dispatchers apart, and swapping them would still compile.
   */
  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  private MediaArtworkColorRepository_Factory(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public MediaArtworkColorRepository get() {
    // Java evaluates arguments left to right, so the context is resolved first, then the io
    // dispatcher, then the default dispatcher.
    return newInstance(contextProvider.get(), ioDispatcherProvider.get(), defaultDispatcherProvider.get());
  }

  public static MediaArtworkColorRepository_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new MediaArtworkColorRepository_Factory(contextProvider, ioDispatcherProvider, defaultDispatcherProvider);
  }

  public static MediaArtworkColorRepository newInstance(Context context,
      CoroutineDispatcher ioDispatcher, CoroutineDispatcher defaultDispatcher) {
    return new MediaArtworkColorRepository(context, ioDispatcher, defaultDispatcher);
  }
}
