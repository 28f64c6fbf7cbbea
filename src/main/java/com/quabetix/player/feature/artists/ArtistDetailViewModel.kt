package com.quabetix.player.feature.artists

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.domain.model.ArtistId
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.repository.FavoritesRepository
import com.quabetix.player.domain.repository.LibraryRepository
import com.quabetix.player.domain.repository.PlaybackRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ArtistDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val libraryRepository: LibraryRepository,
    private val playbackRepository: PlaybackRepository,
    private val favoritesRepository: FavoritesRepository,
) : ViewModel() {

    // The navigation route argument "artistId".
    private val artistId = ArtistId(checkNotNull(savedStateHandle.get<String>("artistId")))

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

    /** Plays the artist's songs as the queue, starting at [song]. */
    fun onSongClick(song: Song) {
        val songs = uiState.value.songs
        val startIndex = songs.indexOf(song).coerceAtLeast(0)
        playbackRepository.setQueue(songs.map { QueueItem(UUID.randomUUID().toString(), it) }, startIndex)
    }

    fun addToQueue(song: Song) = playbackRepository.addSongToQueue(song)

    fun toggleFavorite(song: Song) {
        viewModelScope.launch { favoritesRepository.toggleFavorite(song.id) }
    }

    fun hideSong(song: Song) {
        viewModelScope.launch { libraryRepository.setSongHidden(song.id, true) }
    }

    fun togglePlayPause() {
        if (uiState.value.playbackState.isPlaying) playbackRepository.pause()
        else playbackRepository.play()
    }

    fun seekTo(positionMs: Long) = playbackRepository.seekTo(positionMs)
    fun skipNext() = playbackRepository.skipNext()
    fun skipPrevious() = playbackRepository.skipPrevious()
}
