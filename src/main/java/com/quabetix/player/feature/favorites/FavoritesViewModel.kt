/*
 * Merges library songs, favorite IDs and playback state into one screen state, and forwards user
 * actions to the playback, favorites and library repositories. toggleFavorite and hideSong do not
 * edit the state themselves; any effect reaches the list only when the observed flows emit again.
 * onSongClick and togglePlayPause read the last combined state.
 */
package com.quabetix.player.feature.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.repository.FavoritesRepository
import com.quabetix.player.domain.repository.LibraryRepository
import com.quabetix.player.domain.repository.PlaybackRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FavoritesViewModel @Inject constructor(
    private val libraryRepository: LibraryRepository,
    private val playbackRepository: PlaybackRepository,
    private val favoritesRepository: FavoritesRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(FavoritesUiState())
    val uiState: StateFlow<FavoritesUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // combine waits until all three flows have emitted once, then recombines on any later
            // emission, and each result replaces the whole state.
            combine(
                libraryRepository.observeSongs(),
                favoritesRepository.observeFavorites(),
                playbackRepository.observePlaybackState()
            ) { songs, favorites, playback ->
                FavoritesUiState(
                    songs = songs.filter { it.id in favorites },
                    playbackState = playback,
                    isLoading = false
                )
            }.collect { state -> _uiState.update { state } }
        }
    }

    fun onSongClick(song: Song) {
        val songs = uiState.value.songs
        // A song not in the current list gives -1, which is raised to 0 so playback starts at the
        // first favorite; clicking the third song gives 2.
        val index = songs.indexOf(song).coerceAtLeast(0)
        // Each queue entry gets a fresh random UUID, so entries stay distinct even if a song
        // appears twice.
        val items = songs.map { QueueItem(UUID.randomUUID().toString(), it) }
        playbackRepository.setQueue(items, index)
    }

    fun toggleFavorite(song: Song) {
        viewModelScope.launch { favoritesRepository.toggleFavorite(song.id) }
    }

    fun hideSong(song: Song) {
        viewModelScope.launch { libraryRepository.setSongHidden(song.id, true) }
    }

    fun addToQueue(song: Song) = playbackRepository.addSongToQueue(song)

    fun togglePlayPause() {
        if (uiState.value.playbackState.isPlaying) playbackRepository.pause()
        else playbackRepository.play()
    }

    fun seekTo(positionMs: Long) = playbackRepository.seekTo(positionMs)
    fun skipNext() = playbackRepository.skipNext()
    fun skipPrevious() = playbackRepository.skipPrevious()
}
