/*
 * Builds HiddenSongsViewModel instances for Dagger. The factory keeps one provider per constructor
 * dependency, and on each get() it asks both providers for a value and hands them to the
 * constructor through newInstance.
 */
package com.quabetix.player.feature.hidden;

import com.quabetix.player.domain.repository.LibraryRepository;
import com.quabetix.player.domain.repository.PlaybackRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HiddenSongsViewModel_Factory implements Factory<HiddenSongsViewModel> {
  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private HiddenSongsViewModel_Factory(Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider) {
    this.libraryRepositoryProvider = libraryRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
  }

  @Override
  public HiddenSongsViewModel get() {
    // Each call builds a new view model. The providers are queried in constructor order: library
    // first, then playback.
    return newInstance(libraryRepositoryProvider.get(), playbackRepositoryProvider.get());
  }

  public static HiddenSongsViewModel_Factory create(
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider) {
    return new HiddenSongsViewModel_Factory(libraryRepositoryProvider, playbackRepositoryProvider);
  }

  /**
   * Static path that bypasses the providers, for callers that already hold both repositories.
   */
  public static HiddenSongsViewModel newInstance(LibraryRepository libraryRepository,
      PlaybackRepository playbackRepository) {
    return new HiddenSongsViewModel(libraryRepository, playbackRepository);
  }
}
