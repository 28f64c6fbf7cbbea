/*
 * Builds HomeViewModel instances for Dagger from eight providers, one per constructor dependency:
 * a Context; the library, playback, favorites, folder and playlist repositories; and the library
 * scan scheduler and monitor. create() captures the providers once. Each get() then draws a value
 * from every provider and passes them to newInstance, which calls the constructor with the same
 * argument order. Adding, removing or reordering a HomeViewModel constructor parameter needs
 * matching changes in the fields, the private constructor, create(), get() and newInstance.
 */
package com.quabetix.player.feature.home;

import android.content.Context;

import com.quabetix.player.data.scanner.LibraryScanMonitor;
import com.quabetix.player.data.scanner.LibraryScanScheduler;
import com.quabetix.player.domain.repository.FavoritesRepository;
import com.quabetix.player.domain.repository.LibraryFolderRepository;
import com.quabetix.player.domain.repository.LibraryRepository;
import com.quabetix.player.domain.repository.PlaybackRepository;
import com.quabetix.player.domain.repository.PlaylistRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * Context is the first constructor argument. Every provider field here is final and is set only
   * in the constructor.
   */
  private final Provider<Context> contextProvider;

  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<LibraryScanScheduler> scanSchedulerProvider;

  private final Provider<LibraryScanMonitor> scanMonitorProvider;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private final Provider<LibraryFolderRepository> folderRepositoryProvider;

  private final Provider<PlaylistRepository> playlistRepositoryProvider;

  /**
   * Private, so instances come only from create(). It stores each provider without calling it, so
   * no dependency is resolved until get() runs.
   */
  private HomeViewModel_Factory(Provider<Context> contextProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<LibraryScanScheduler> scanSchedulerProvider,
      Provider<LibraryScanMonitor> scanMonitorProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<LibraryFolderRepository> folderRepositoryProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.libraryRepositoryProvider = libraryRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.scanSchedulerProvider = scanSchedulerProvider;
    this.scanMonitorProvider = scanMonitorProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.folderRepositoryProvider = folderRepositoryProvider;
    this.playlistRepositoryProvider = playlistRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Java evaluates the arguments left to right, so the providers are called in the listed order.
    // Each call yields a new HomeViewModel.
    return newInstance(contextProvider.get(), libraryRepositoryProvider.get(), playbackRepositoryProvider.get(), scanSchedulerProvider.get(), scanMonitorProvider.get(), favoritesRepositoryProvider.get(), folderRepositoryProvider.get(), playlistRepositoryProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<Context> contextProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<LibraryScanScheduler> scanSchedulerProvider,
      Provider<LibraryScanMonitor> scanMonitorProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<LibraryFolderRepository> folderRepositoryProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider) {
    return new HomeViewModel_Factory(contextProvider, libraryRepositoryProvider, playbackRepositoryProvider, scanSchedulerProvider, scanMonitorProvider, favoritesRepositoryProvider, folderRepositoryProvider, playlistRepositoryProvider);
  }

  /**
   * All eight parameters are passed by position, so this order must match the HomeViewModel
   * constructor exactly. Swapping two parameters of the same type would still compile.
   */
  public static HomeViewModel newInstance(Context context, LibraryRepository libraryRepository,
      PlaybackRepository playbackRepository, LibraryScanScheduler scanScheduler,
      LibraryScanMonitor scanMonitor, FavoritesRepository favoritesRepository,
      LibraryFolderRepository folderRepository, PlaylistRepository playlistRepository) {
    return new HomeViewModel(context, libraryRepository, playbackRepository, scanScheduler, scanMonitor, favoritesRepository, folderRepository, playlistRepository);
  }
}
