/*
 * Builds ArtistDetailViewModel instances from four providers: a SavedStateHandle and the library,
 * playback and favorites repositories. create wraps the providers once. Each get call then pulls
 * one value from every provider and passes them to newInstance, which calls the constructor
 * directly. newInstance can also be called on its own when the four dependencies are already at
 * hand.
 */
package com.quabetix.player.feature.artists;

import androidx.lifecycle.SavedStateHandle;

import com.quabetix.player.domain.repository.FavoritesRepository;
import com.quabetix.player.domain.repository.LibraryRepository;
import com.quabetix.player.domain.repository.PlaybackRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ArtistDetailViewModel_Factory implements Factory<ArtistDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  /**
   * Private, so instances come only through create.
   */
  private ArtistDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.libraryRepositoryProvider = libraryRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
  }

  @Override
  public ArtistDetailViewModel get() {
    // Every provider is asked again on each call, so whether two view models share a repository
    // depends on how that provider is scoped. The values are read in constructor order.
    return newInstance(savedStateHandleProvider.get(), libraryRepositoryProvider.get(), playbackRepositoryProvider.get(), favoritesRepositoryProvider.get());
  }

  public static ArtistDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider) {
    return new ArtistDetailViewModel_Factory(savedStateHandleProvider, libraryRepositoryProvider, playbackRepositoryProvider, favoritesRepositoryProvider);
  }

  /**
   * Keeps construction in one place. get funnels through here, so a change to the constructor's
   * parameters needs a matching change in this method, in get and in create.
   */
  public static ArtistDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      LibraryRepository libraryRepository, PlaybackRepository playbackRepository,
      FavoritesRepository favoritesRepository) {
    return new ArtistDetailViewModel(savedStateHandle, libraryRepository, playbackRepository, favoritesRepository);
  }
}
