/*
 * Supplies MediaStoreSource instances to Dagger from a Context provider and an io
 * CoroutineDispatcher provider. get resolves both providers on every call, context first, and
 * passes them to newInstance, so each call builds a new source rather than reusing one.
 */
package com.quabetix.player.data.mediastore;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MediaStoreSource_Factory implements Factory<MediaStoreSource> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private MediaStoreSource_Factory(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public MediaStoreSource get() {
    return newInstance(contextProvider.get(), ioDispatcherProvider.get());
  }

  public static MediaStoreSource_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new MediaStoreSource_Factory(contextProvider, ioDispatcherProvider);
  }

  /**
   * This static entry skips the providers, for callers that already hold a Context and a
   * dispatcher.
   */
  public static MediaStoreSource newInstance(Context context, CoroutineDispatcher ioDispatcher) {
    return new MediaStoreSource(context, ioDispatcher);
  }
}
