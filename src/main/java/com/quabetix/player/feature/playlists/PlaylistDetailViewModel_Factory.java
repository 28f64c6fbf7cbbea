/*
 * Builds PlaylistDetailViewModel objects for Dagger from five providers, one per constructor
 * argument. On each get() every provider is called once and the results go to newInstance().
 * Whether a repository is shared or new each time is decided by the code that supplies these
 * providers, not here. The constructor is private, so factories are made only through create().
 */
package com.quabetix.player.feature.playlists;

import androidx.lifecycle.SavedStateHandle;

import com.quabetix.player.domain.repository.FavoritesRepository;
import com.quabetix.player.domain.repository.LibraryRepository;
import com.quabetix.player.domain.repository.PlaybackRepository;
import com.quabetix.player.domain.repository.PlaylistRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlaylistDetailViewModel_Factory implements Factory<PlaylistDetailViewModel> {
  /**
   * All five provider fields are set once in the constructor, in constructor-argument order, and
   * never reassigned.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<PlaylistRepository> playlistRepositoryProvider;

  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<FavoritesRepository> favoritesRepositoryProvider;

  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private PlaylistDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<LibraryRepository> libraryRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.playlistRepositoryProvider = playlistRepositoryProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.favoritesRepositoryProvider = favoritesRepositoryProvider;
    this.libraryRepositoryProvider = libraryRepositoryProvider;
  }

  @Override
  public PlaylistDetailViewModel get() {
    // Arguments follow the PlaylistDetailViewModel constructor: handle, PlaylistRepository,
    // PlaybackRepository, FavoritesRepository, LibraryRepository. Adding a dependency there needs
    // a new field, a create() parameter and an argument in this call.
    return newInstance(savedStateHandleProvider.get(), playlistRepositoryProvider.get(), playbackRepositoryProvider.get(), favoritesRepositoryProvider.get(), libraryRepositoryProvider.get());
  }

  /**
   * Takes the providers in the same order as the fields and the constructor.
   */
  public static PlaylistDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<FavoritesRepository> favoritesRepositoryProvider,
      Provider<LibraryRepository> libraryRepositoryProvider) {
    return new PlaylistDetailViewModel_Factory(savedStateHandleProvider, playlistRepositoryProvider, playbackRepositoryProvider, favoritesRepositoryProvider, libraryRepositoryProvider);
  }

  /**
   * This method is static, so callers that already hold the dependencies can build the ViewModel
   * without going through any Provider.
   */
  public static PlaylistDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      PlaylistRepository playlistRepository, PlaybackRepository playbackRepository,
      FavoritesRepository favoritesRepository, LibraryRepository libraryRepository) {
    return new PlaylistDetailViewModel(savedStateHandle, playlistRepository, playbackRepository, favoritesRepository, libraryRepository);
  }
}
