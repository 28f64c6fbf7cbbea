/*
 * Builds AlbumsViewModel instances from a LibraryRepository provider and resolves the repository
 * anew on each get. newInstance is for callers that already hold the repository.
 */
package com.quabetix.player.feature.albums;

import com.quabetix.player.domain.repository.LibraryRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AlbumsViewModel_Factory implements Factory<AlbumsViewModel> {
  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private AlbumsViewModel_Factory(Provider<LibraryRepository> libraryRepositoryProvider) {
    this.libraryRepositoryProvider = libraryRepositoryProvider;
  }

  @Override
  public AlbumsViewModel get() {
    // A new view model per call; this factory keeps no instance.
    return newInstance(libraryRepositoryProvider.get());
  }

  public static AlbumsViewModel_Factory create(
      Provider<LibraryRepository> libraryRepositoryProvider) {
    return new AlbumsViewModel_Factory(libraryRepositoryProvider);
  }

  public static AlbumsViewModel newInstance(LibraryRepository libraryRepository) {
    return new AlbumsViewModel(libraryRepository);
  }
}
