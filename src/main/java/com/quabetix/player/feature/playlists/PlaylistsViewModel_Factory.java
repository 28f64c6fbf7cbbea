package com.quabetix.player.feature.playlists;

import com.quabetix.player.domain.repository.PlaylistRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Supplies PlaylistsViewModel. Its only dependency, PlaylistRepository, is fetched from the
 * provider on each get().
 */
public final class PlaylistsViewModel_Factory implements Factory<PlaylistsViewModel> {
  private final Provider<PlaylistRepository> playlistRepositoryProvider;

  private PlaylistsViewModel_Factory(Provider<PlaylistRepository> playlistRepositoryProvider) {
    this.playlistRepositoryProvider = playlistRepositoryProvider;
  }

  @Override
  public PlaylistsViewModel get() {
    return newInstance(playlistRepositoryProvider.get());
  }

  public static PlaylistsViewModel_Factory create(
      Provider<PlaylistRepository> playlistRepositoryProvider) {
    return new PlaylistsViewModel_Factory(playlistRepositoryProvider);
  }

  /**
   * Builds the view model directly from a repository the caller already holds.
   */
  public static PlaylistsViewModel newInstance(PlaylistRepository playlistRepository) {
    return new PlaylistsViewModel(playlistRepository);
  }
}
