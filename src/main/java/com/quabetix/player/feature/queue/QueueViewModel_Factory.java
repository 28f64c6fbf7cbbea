package com.quabetix.player.feature.queue;

import com.quabetix.player.domain.repository.PlaybackRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Creates a fresh QueueViewModel on each get(). The repository is taken from the provider every
 * time.
 */
public final class QueueViewModel_Factory implements Factory<QueueViewModel> {
  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private QueueViewModel_Factory(Provider<PlaybackRepository> playbackRepositoryProvider) {
    this.playbackRepositoryProvider = playbackRepositoryProvider;
  }

  @Override
  public QueueViewModel get() {
    return newInstance(playbackRepositoryProvider.get());
  }

  public static QueueViewModel_Factory create(
      Provider<PlaybackRepository> playbackRepositoryProvider) {
    return new QueueViewModel_Factory(playbackRepositoryProvider);
  }

  /**
   * Skips the provider, so callers pass the repository in directly.
   */
  public static QueueViewModel newInstance(PlaybackRepository playbackRepository) {
    return new QueueViewModel(playbackRepository);
  }
}
