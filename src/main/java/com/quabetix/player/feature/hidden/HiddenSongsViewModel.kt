/*
 * Drives the hidden-songs screen by merging the library's hidden-song stream with playback state
 * into one UI state, and by passing restore and playback commands to the repositories. The
 * collector in init replaces the whole state on each emission, so isLoading stays true only until
 * both flows have emitted at least once. restoreAll, onSongClick and togglePlayPause read the last
 * collected snapshot rather than asking the repositories again.
 */
package com.quabetix.player.feature.hidden

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.Song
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
class HiddenSongsViewModel @Inject constructor(
    private val libraryRepository: LibraryRepository,
    private val playbackRepository: PlaybackRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(HiddenSongsUiState())
    val uiState: StateFlow<HiddenSongsUiState> = _uiState.asStateFlow()

    init {
        // Runs for the ViewModel's lifetime and is cancelled with viewModelScope.
        viewModelScope.launch {
            combine(
                libraryRepository.observeHiddenSongs(),
                playbackRepository.observePlaybackState()
            ) { songs, playback ->
                HiddenSongsUiState(
                    songs = songs,
                    playbackState = playback,
                    isLoading = false
                )
            }.collect { newState ->
                _uiState.update { newState }
            }
        }
    }

    fun restoreSong(song: Song) {
        viewModelScope.launch {
            libraryRepository.setSongHidden(song.id, false)
        }
    }

    fun restoreAll() {
        viewModelScope.launch {
            // Reads the song list once and unhides each song in list order, so songs hidden after
            // that read are left hidden.
            uiState.value.songs.forEach { song ->
                libraryRepository.setSongHidden(song.id, false)
            }
        }
    }

    fun onSongClick(song: Song) {
        val allSongs = uiState.value.songs
        // A song missing from the list gives -1, which becomes 0; with three songs, a missing song
        // starts playback at the first.
        val index = allSongs.indexOf(song).coerceAtLeast(0)
        // Every queue entry gets a fresh id so duplicates of a song stay distinct
        val queueItems = allSongs.map { s ->
            QueueItem(
                id = UUID.randomUUID().toString(),
                song = s
            )
        }
        playbackRepository.setQueue(queueItems, index)
    }

    fun addToQueue(song: Song) {
        playbackRepository.addSongToQueue(song)
    }

    fun togglePlayPause() {
        // Chooses pause or play from the last collected playback state.
        if (uiState.value.playbackState.isPlaying) playbackRepository.pause()
        else playbackRepository.play()
    }

    fun seekTo(positionMs: Long) = playbackRepository.seekTo(positionMs)

    fun skipNext() = playbackRepository.skipNext()

    fun skipPrevious() = playbackRepository.skipPrevious()
}
