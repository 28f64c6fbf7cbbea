/*
 * Builds AlbumDetailViewModel instances for Dagger from four providers: a SavedStateHandle and
 * three repositories. create stores the providers, get resolves all four in constructor order on
 * each call, and newInstance is the direct path when the values are already in hand. Each get
 * yields a new view model, and this factory keeps no instance of its own.
 */
package com.quabetix.player.feature.albums;

import androidx.lifecycle.SavedStateHandle;

import com.quabetix.player.domain.repository.FavoritesRepository;
import com.quabetix.player.domain.repository.LibraryRepository;
import com.quabetix.player.domain.repository.PlaybackRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AlbumDetailViewModel_Factory implements Factory<AlbumDetailViewModel> {
  /**
   * Resolved on every get, so each view model receives the handle the provider offers for that
   * request rather than one fixed when the factory was made.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  /**
   * Private; callers go through create, and nothing is resolved here.
   */
  private AlbumDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.libraryRepositoryProvider = libraryRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
  }

  @Override
  public AlbumDetailViewModel get() {
    // Resolution order matches the constructor: saved state first, then the library, playback and
    // favorites repositories.
    return newInstance(savedStateHandleProvider.get(), libraryRepositoryProvider.get(), playbackRepositoryProvider.get(), favoritesRepositoryProvider.get());
  }

  public static AlbumDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider) {
    return new AlbumDetailViewModel_Factory(savedStateHandleProvider, libraryRepositoryProvider, playbackRepositoryProvider, favoritesRepositoryProvider);
  }

  /**
   * Parameter order must match AlbumDetailViewModel's constructor, since get forwards its values
   * in this order.
   */
  public static AlbumDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      LibraryRepository libraryRepository, PlaybackRepository playbackRepository,
      FavoritesRepository favoritesRepository) {
    return new AlbumDetailViewModel(savedStateHandle, libraryRepository, playbackRepository, favoritesRepository);
  }
}
