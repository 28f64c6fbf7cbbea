/*
 * Builds ArtistsViewModel instances from a single LibraryRepository provider. create stores the
 * provider, and get resolves it on each call and hands the result to newInstance. newInstance
 * calls the constructor directly.
 */
package com.quabetix.player.feature.artists;

import com.quabetix.player.domain.repository.LibraryRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ArtistsViewModel_Factory implements Factory<ArtistsViewModel> {
  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private ArtistsViewModel_Factory(Provider<LibraryRepository> libraryRepositoryProvider) {
    this.libraryRepositoryProvider = libraryRepositoryProvider;
  }

  @Override
  public ArtistsViewModel get() {
    // The provider is queried anew every time, so sharing of the repository follows its binding's
    // scope.
    return newInstance(libraryRepositoryProvider.get());
  }

  public static ArtistsViewModel_Factory create(
      Provider<LibraryRepository> libraryRepositoryProvider) {
    return new ArtistsViewModel_Factory(libraryRepositoryProvider);
  }

  public static ArtistsViewModel newInstance(LibraryRepository libraryRepository) {
    return new ArtistsViewModel(libraryRepository);
  }
}
