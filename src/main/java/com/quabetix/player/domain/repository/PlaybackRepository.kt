/*
 * Declares playback control: it reports state as a Flow and as a one-time suspending read, and it
 * manages the queue. Transport, shuffle, repeat and queue-edit calls are plain non-suspending
 * functions.
 */
package com.quabetix.player.domain.repository

import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.RepeatMode
import com.quabetix.player.domain.model.Song
import kotlinx.coroutines.flow.Flow

interface PlaybackRepository {
    fun observePlaybackState(): Flow<PlaybackState>
    suspend fun getCurrentState(): PlaybackState
    /**
     * Because startIndex defaults to 0, callers that omit it start at the first item.
     */
    fun setQueue(items: List<QueueItem>, startIndex: Int = 0)
    fun play()
    fun pause()
    fun seekTo(positionMs: Long)
    fun skipNext()
    fun skipPrevious()
    fun setShuffleEnabled(enabled: Boolean)
    fun setRepeatMode(mode: RepeatMode)
    /**
     * The queue is observed as Song values, while setQueue takes QueueItem values.
     */
    fun observeQueue(): Flow<List<Song>>
    fun addSongToQueue(song: Song)
    fun removeQueueItem(index: Int)
    fun moveQueueItem(fromIndex: Int, toIndex: Int)
    fun applyEqualizerBands(bands: List<Float>, preset: String)
}
