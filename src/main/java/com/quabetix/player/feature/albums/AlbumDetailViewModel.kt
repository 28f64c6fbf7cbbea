/*
 * Builds the album detail screen's state from three streams: the album, its songs and the playback
 * state. They are combined so that a change in any of them produces a new AlbumDetailUiState. The
 * state is shared eagerly from creation, so uiState.value already holds data when the click
 * handlers read it. Song clicks pass the currently shown list to the shared song-list behaviour.
 */
package com.quabetix.player.feature.albums

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.quabetix.player.core.ui.SongListViewModel
import com.quabetix.player.domain.model.AlbumId
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.repository.FavoritesRepository
import com.quabetix.player.domain.repository.LibraryRepository
import com.quabetix.player.domain.repository.PlaybackRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class AlbumDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    libraryRepository: LibraryRepository,
    playbackRepository: PlaybackRepository,
    favoritesRepository: FavoritesRepository,
) : SongListViewModel(libraryRepository, playbackRepository, favoritesRepository) {

    // The navigation route argument "albumId".
    private val albumId = AlbumId(checkNotNull(savedStateHandle.get<String>("albumId")))

    /**
     * A null album still ends loading; it shows the fallback title with no artist, alongside
     * whatever songs the album id matches.
     */
    val uiState: StateFlow<AlbumDetailUiState> = combine(
        libraryRepository.observeAlbum(albumId),
        libraryRepository.observeAlbumSongs(albumId),
        playbackRepository.observePlaybackState(),
    ) { album, songs, playback ->
        AlbumDetailUiState(
            isLoading = false,
            albumTitle = album?.title ?: "Álbum desconocido",
            artist = album?.artist,
            songs = songs,
            playbackState = playback,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = AlbumDetailUiState(),
    )

    /**
     * This is read from the latest combined state, so it is false until the streams have emitted,
     * because the initial state holds PlaybackState.IDLE.
     */
    override val isPlaying get() = uiState.value.playbackState.isPlaying

    /** Plays the album's songs as the queue, starting at [song]. */
    fun onSongClick(song: Song) = onSongClick(song, uiState.value.songs)
}
