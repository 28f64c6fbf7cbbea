/*
 * Builds SongsViewModel from five dependencies: the library, playback, favorites and folder
 * repositories plus the scan scheduler. Each is held as a provider. The create method stores the
 * providers unresolved. Every get resolves all five and hands them to newInstance, so each call
 * constructs a new view model.
 */
package com.quabetix.player.feature.songs;

import com.quabetix.player.data.scanner.LibraryScanScheduler;
import com.quabetix.player.domain.repository.FavoritesRepository;
import com.quabetix.player.domain.repository.LibraryFolderRepository;
import com.quabetix.player.domain.repository.LibraryRepository;
import com.quabetix.player.domain.repository.PlaybackRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SongsViewModel_Factory implements Factory<SongsViewModel> {
  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private final Provider<LibraryFolderRepository> folderRepositoryProvider;

  private final Provider<LibraryScanScheduler> scanSchedulerProvider;

  /**
   * The constructor is private, so callers must go through create. It only assigns fields, and
   * nothing is resolved yet.
   */
  private SongsViewModel_Factory(Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<LibraryFolderRepository> folderRepositoryProvider,
      Provider<LibraryScanScheduler> scanSchedulerProvider) {
    this.libraryRepositoryProvider = libraryRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.folderRepositoryProvider = folderRepositoryProvider;
    this.scanSchedulerProvider = scanSchedulerProvider;
  }

  @Override
  public SongsViewModel get() {
    // The five providers are read in the order library, playback, favorites, folders, scheduler.
    // That order matches newInstance's parameters. If a provider's get throws, no view model is
    // built.
    return newInstance(libraryRepositoryProvider.get(), playbackRepositoryProvider.get(), favoritesRepositoryProvider.get(), folderRepositoryProvider.get(), scanSchedulerProvider.get());
  }

  /**
   * Keeps references to the providers exactly as passed and performs no validation.
   */
  public static SongsViewModel_Factory create(
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<LibraryFolderRepository> folderRepositoryProvider,
      Provider<LibraryScanScheduler> scanSchedulerProvider) {
    return new SongsViewModel_Factory(libraryRepositoryProvider, playbackRepositoryProvider, favoritesRepositoryProvider, folderRepositoryProvider, scanSchedulerProvider);
  }

  /**
   * Static, so a caller that already holds all five dependencies can build the view model directly
   * without providers.
   */
  public static SongsViewModel newInstance(LibraryRepository libraryRepository,
      PlaybackRepository playbackRepository, FavoritesRepository favoritesRepository,
      LibraryFolderRepository folderRepository, LibraryScanScheduler scanScheduler) {
    return new SongsViewModel(libraryRepository, playbackRepository, favoritesRepository, folderRepository, scanScheduler);
  }
}
