/*
 * Supplies MediaMetadataRetrieverExtractor instances to Dagger from a Context provider and an io
 * CoroutineDispatcher provider. create wraps the providers once. get then resolves both, context
 * first, and hands them to newInstance, which runs the constructor, so each get call returns a new
 * extractor.
 */
package com.quabetix.player.data.metadata;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MediaMetadataRetrieverExtractor_Factory implements Factory<MediaMetadataRetrieverExtractor> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private MediaMetadataRetrieverExtractor_Factory(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public MediaMetadataRetrieverExtractor get() {
    return newInstance(contextProvider.get(), ioDispatcherProvider.get());
  }

  public static MediaMetadataRetrieverExtractor_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new MediaMetadataRetrieverExtractor_Factory(contextProvider, ioDispatcherProvider);
  }

  /**
   * It takes values that are already resolved, so callers can build an extractor without going
   * through any provider.
   */
  public static MediaMetadataRetrieverExtractor newInstance(Context context,
      CoroutineDispatcher ioDispatcher) {
    return new MediaMetadataRetrieverExtractor(context, ioDispatcher);
  }
}
