/*
 * Builds AddToPlaylistViewModel objects for Dagger from three providers, one for each constructor
 * argument. Each get() asks every provider for a value and passes the three values to
 * newInstance(). The constructor is private, so create() is the only way to make the factory.
 */
package com.quabetix.player.feature.playlists;

import androidx.lifecycle.SavedStateHandle;

import com.quabetix.player.domain.repository.LibraryRepository;
import com.quabetix.player.domain.repository.PlaylistRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddToPlaylistViewModel_Factory implements Factory<AddToPlaylistViewModel> {
  /**
   * The handle is read from this provider on each get() and is not cached here, so each build
   * receives whatever the provider yields at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private final Provider<PlaylistRepository> playlistRepositoryProvider;

  private AddToPlaylistViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.libraryRepositoryProvider = libraryRepositoryProvider;
    this.playlistRepositoryProvider = playlistRepositoryProvider;
  }

  @Override
  public AddToPlaylistViewModel get() {
    // Values are fetched in constructor order: handle, LibraryRepository, PlaylistRepository. A
    // new constructor parameter needs a field, a create() parameter and an argument here.
    return newInstance(savedStateHandleProvider.get(), libraryRepositoryProvider.get(), playlistRepositoryProvider.get());
  }

  public static AddToPlaylistViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider) {
    return new AddToPlaylistViewModel_Factory(savedStateHandleProvider, libraryRepositoryProvider, playlistRepositoryProvider);
  }

  public static AddToPlaylistViewModel newInstance(SavedStateHandle savedStateHandle,
      LibraryRepository libraryRepository, PlaylistRepository playlistRepository) {
    return new AddToPlaylistViewModel(savedStateHandle, libraryRepository, playlistRepository);
  }
}
