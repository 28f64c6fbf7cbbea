/*
 * Builds PlayerViewModel instances for Dagger. create() stores a playback provider and an artwork
 * color provider, and each get() draws one value from each provider and passes them through
 * newInstance to the constructor.
 */
package com.quabetix.player.feature.player;

import com.quabetix.player.domain.repository.ArtworkColorRepository;
import com.quabetix.player.domain.repository.PlaybackRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<ArtworkColorRepository> artworkColorRepositoryProvider;

  private PlayerViewModel_Factory(Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<ArtworkColorRepository> artworkColorRepositoryProvider) {
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.artworkColorRepositoryProvider = artworkColorRepositoryProvider;
  }

  @Override
  public PlayerViewModel get() {
    // A new view model results from every call. Playback is fetched before artwork color, matching
    // the constructor's parameter order.
    return newInstance(playbackRepositoryProvider.get(), artworkColorRepositoryProvider.get());
  }

  public static PlayerViewModel_Factory create(
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<ArtworkColorRepository> artworkColorRepositoryProvider) {
    return new PlayerViewModel_Factory(playbackRepositoryProvider, artworkColorRepositoryProvider);
  }

  /**
   * Static path that skips the providers. The argument order must match the PlayerViewModel
   * constructor.
   */
  public static PlayerViewModel newInstance(PlaybackRepository playbackRepository,
      ArtworkColorRepository artworkColorRepository) {
    return new PlayerViewModel(playbackRepository, artworkColorRepository);
  }
}
