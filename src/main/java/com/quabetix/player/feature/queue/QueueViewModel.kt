/*
 * Merges the repository's queue and playback streams into one queue screen state, and sends user
 * actions back to the repository. Each emission from either stream rebuilds the state and finds
 * the current position by matching song ids. Actions read the latest cached state, so before the
 * first emission they see the empty default.
 */
package com.quabetix.player.feature.queue

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.repository.PlaybackRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class QueueViewModel @Inject constructor(
    private val playbackRepository: PlaybackRepository
) : ViewModel() {

    val uiState: StateFlow<QueueUiState> = combine(
        playbackRepository.observeQueue(),
        playbackRepository.observePlaybackState()
    ) { queue, playback ->
        val currentIndex = queue.indexOfFirst { item ->
            item.id == playback.currentSong?.id
        }
        QueueUiState(
            queue = queue,
            currentIndex = currentIndex,
            playbackState = playback
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = QueueUiState()
    )

    fun onSongClick(index: Int) {
        val state = uiState.value
        // Taps outside the list are ignored, including any made while the queue is still the empty
        // default.
        if (index !in state.queue.indices) return
        // Rebuilds the whole queue as QueueItems keyed by each song id's value, then restarts
        // playback at the tapped index.
        val queueItems = state.queue.map { song ->
            QueueItem(id = song.id.value, song = song)
        }
        playbackRepository.setQueue(queueItems, startIndex = index)
    }

    fun moveQueueItem(fromIndex: Int, toIndex: Int) {
        playbackRepository.moveQueueItem(fromIndex, toIndex)
    }

    fun removeQueueItem(index: Int) {
        playbackRepository.removeQueueItem(index)
    }

    fun togglePlayPause() {
        if (uiState.value.playbackState.isPlaying) {
            playbackRepository.pause()
        } else {
            playbackRepository.play()
        }
    }

    fun seekTo(positionMs: Long) {
        playbackRepository.seekTo(positionMs)
    }

    fun skipNext() {
        playbackRepository.skipNext()
    }

    fun skipPrevious() {
        playbackRepository.skipPrevious()
    }
}
