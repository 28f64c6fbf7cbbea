/*
 * Supplies Media3PlaybackRepository instances to Dagger from a MusicServiceConnection provider and
 * a LibraryRepository provider. create stores both providers. get resolves them on each call,
 * service connection first, and passes them to newInstance, which invokes the constructor, so
 * every get produces a new repository.
 */
package com.quabetix.player.data.repository;

import com.quabetix.player.domain.repository.LibraryRepository;
import com.quabetix.player.feature.playback.MusicServiceConnection;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class Media3PlaybackRepository_Factory implements Factory<Media3PlaybackRepository> {
  private final Provider<MusicServiceConnection> serviceConnectionProvider;

  /**
   * This is typed as the domain LibraryRepository interface, so whichever implementation the
   * provider returns is handed to the constructor as is.
   */
  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private Media3PlaybackRepository_Factory(
      Provider<MusicServiceConnection> serviceConnectionProvider,
      Provider<LibraryRepository> libraryRepositoryProvider) {
    this.serviceConnectionProvider = serviceConnectionProvider;
    this.libraryRepositoryProvider = libraryRepositoryProvider;
  }

  @Override
  public Media3PlaybackRepository get() {
    return newInstance(serviceConnectionProvider.get(), libraryRepositoryProvider.get());
  }

  public static Media3PlaybackRepository_Factory create(
      Provider<MusicServiceConnection> serviceConnectionProvider,
      Provider<LibraryRepository> libraryRepositoryProvider) {
    return new Media3PlaybackRepository_Factory(serviceConnectionProvider, libraryRepositoryProvider);
  }

  /**
   * Parameter order matches get: service connection first, then library repository.
   */
  public static Media3PlaybackRepository newInstance(MusicServiceConnection serviceConnection,
      LibraryRepository libraryRepository) {
    return new Media3PlaybackRepository(serviceConnection, libraryRepository);
  }
}
