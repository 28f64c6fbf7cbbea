/*
 * Builds FavoritesViewModel instances from providers of the library, playback and favorites
 * repositories. create captures the three providers. Each get call resolves all three in
 * constructor order and passes them to newInstance, which invokes the constructor directly.
 */
package com.quabetix.player.feature.favorites;

import com.quabetix.player.domain.repository.FavoritesRepository;
import com.quabetix.player.domain.repository.LibraryRepository;
import com.quabetix.player.domain.repository.PlaybackRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FavoritesViewModel_Factory implements Factory<FavoritesViewModel> {
  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private FavoritesViewModel_Factory(Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider) {
    this.libraryRepositoryProvider = libraryRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
  }

  @Override
  public FavoritesViewModel get() {
    // A fresh lookup per call, so repository sharing between instances depends on each provider's
    // scope.
    return newInstance(libraryRepositoryProvider.get(), playbackRepositoryProvider.get(), favoritesRepositoryProvider.get());
  }

  public static FavoritesViewModel_Factory create(
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider) {
    return new FavoritesViewModel_Factory(libraryRepositoryProvider, playbackRepositoryProvider, favoritesRepositoryProvider);
  }

  /**
   * Also usable without providers. A change to the constructor's parameter list must be mirrored
   * here, in get and in create.
   */
  public static FavoritesViewModel newInstance(LibraryRepository libraryRepository,
      PlaybackRepository playbackRepository, FavoritesRepository favoritesRepository) {
    return new FavoritesViewModel(libraryRepository, playbackRepository, favoritesRepository);
  }
}
