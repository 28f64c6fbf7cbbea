/*
 * Immutable snapshot for the queue screen; currentIndex stays -1 until a queue song matches the
 * playing one.
 */
package com.quabetix.player.feature.queue

import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.Song

data class QueueUiState(
    val queue: List<Song> = emptyList(),
    val currentIndex: Int = -1,
    val playbackState: PlaybackState = PlaybackState.IDLE
)
