/*
 * Backs the artist detail page. It reads the artist id from the navigation arguments and combines
 * the artist, its songs and the playback state into one ArtistDetailUiState. The shared song
 * actions come from SongListViewModel. isPlaying is overridden to read the current state, and the
 * one-argument onSongClick supplies the artist's loaded songs as the queue.
 */
package com.quabetix.player.feature.artists

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.quabetix.player.core.ui.SongListViewModel
import com.quabetix.player.domain.model.ArtistId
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

/**
 * Creating this view model without an "artistId" entry in the SavedStateHandle throws
 * IllegalStateException from checkNotNull.
 */
@HiltViewModel
class ArtistDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    libraryRepository: LibraryRepository,
    playbackRepository: PlaybackRepository,
    favoritesRepository: FavoritesRepository,
) : SongListViewModel(libraryRepository, playbackRepository, favoritesRepository) {

    // The navigation route argument "artistId".
    private val artistId = ArtistId(checkNotNull(savedStateHandle.get<String>("artistId")))

    /**
     * A null artist still gives a loaded state: the fallback name shows with whatever songs the
     * repository emits. Eager sharing starts the combination when the view model is created.
     */
    val uiState: StateFlow<ArtistDetailUiState> = combine(
        libraryRepository.observeArtist(artistId),
        libraryRepository.observeArtistSongs(artistId),
        playbackRepository.observePlaybackState(),
    ) { artist, songs, playback ->
        ArtistDetailUiState(
            isLoading = false,
            artistName = artist?.name ?: "Artista desconocido",
            songs = songs,
            playbackState = playback,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = ArtistDetailUiState(),
    )

    /**
     * This reads uiState.value, so before the first combined emission it returns whatever
     * PlaybackState.IDLE reports.
     */
    override val isPlaying get() = uiState.value.playbackState.isPlaying

    /** Plays the artist's songs as the queue, starting at [song]. */
    fun onSongClick(song: Song) = onSongClick(song, uiState.value.songs)
}
