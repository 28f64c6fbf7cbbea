/*
 * Implements PlaybackRepository with no player behind it, holding the queue and a PlaybackState in
 * two StateFlows plus two plain index fields. Every mutating method is @Synchronized, so an index
 * and the flows change together. moveTo is the only path that changes which entry is current, and
 * it rebuilds song, duration and position from that entry. The queue edits shift currentIndex and
 * lastQueuedIndex so both keep pointing at the same entries after inserts, removals and moves.
 */
package com.quabetix.player.data.repository

import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.RepeatMode
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.repository.PlaybackRepository
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

/**
 * A queue and a play state held in memory, with no audio: play and pause only flip isPlaying,
 * skipping moves the current index (wrapping only with repeat ALL), and the position moves only
 * by seekTo. Shuffle is a flag; the queue order stays as set.
 */
class InMemoryPlaybackRepository @Inject constructor() : PlaybackRepository {
    private val state = MutableStateFlow(PlaybackState.IDLE)
    private val queue = MutableStateFlow<List<QueueItem>>(emptyList())
    /**
     * -1 means no entry is current; otherwise it indexes queue.value and matches
     * state.currentSong.
     */
    private var currentIndex = -1
    /**
     * Index of the entry added last by addSongToQueue, reset to -1 by setQueue. It feeds
     * QueueInsertIndexCalculator and is shifted like currentIndex.
     */
    private var lastQueuedIndex = -1

    override fun observePlaybackState(): Flow<PlaybackState> = state.asStateFlow()

    override suspend fun getCurrentState(): PlaybackState = state.value

    @Synchronized
    override fun setQueue(items: List<QueueItem>, startIndex: Int) {
        queue.value = items
        lastQueuedIndex = -1
        // startIndex is clamped: 7 on a 3-item queue starts at 2, and -1 starts at 0. An empty
        // queue leaves nothing current and not playing.
        moveTo(if (items.isEmpty()) -1 else startIndex.coerceIn(0, items.lastIndex), playing = items.isNotEmpty())
    }

    @Synchronized
    override fun play() {
        // Without a current song this does nothing, so isPlaying is only set true while a song is
        // set; it also clears any earlier error.
        if (state.value.currentSong != null) state.value = state.value.copy(isPlaying = true, errorMessage = null)
    }

    @Synchronized
    override fun pause() {
        state.value = state.value.copy(isPlaying = false)
    }

    @Synchronized
    override fun seekTo(positionMs: Long) {
        // With no known duration, only negative positions are corrected: seekTo(-5) gives 0, and
        // seekTo(9_000) on a 5_000 ms song gives 5_000.
        val duration = state.value.durationMs ?: Long.MAX_VALUE
        state.value = state.value.copy(positionMs = positionMs.coerceIn(0L, duration))
    }

    @Synchronized
    override fun skipNext() {
        val size = queue.value.size
        // At the last entry nothing happens unless repeat is ALL; RepeatMode ONE behaves like OFF
        // here. The playing flag carries over.
        when {
            currentIndex + 1 < size -> moveTo(currentIndex + 1, state.value.isPlaying)
            size > 0 && state.value.repeatMode == RepeatMode.ALL -> moveTo(0, state.value.isPlaying)
        }
    }

    @Synchronized
    override fun skipPrevious() {
        val size = queue.value.size
        when {
            // Like a player: past the first seconds, "previous" restarts the current song.
            state.value.positionMs > RESTART_THRESHOLD_MS || size == 0 -> seekTo(0L)
            currentIndex > 0 -> moveTo(currentIndex - 1, state.value.isPlaying)
            // On the first entry, previous wraps to the last entry only with repeat ALL; otherwise
            // the first entry restarts from 0.
            state.value.repeatMode == RepeatMode.ALL -> moveTo(size - 1, state.value.isPlaying)
            else -> seekTo(0L)
        }
    }

    @Synchronized
    override fun setShuffleEnabled(enabled: Boolean) {
        state.value = state.value.copy(shuffleEnabled = enabled)
    }

    @Synchronized
    override fun setRepeatMode(mode: RepeatMode) {
        state.value = state.value.copy(repeatMode = mode)
    }

    /**
     * The per-entry ids are dropped, so a song queued twice appears twice with nothing to tell the
     * copies apart.
     */
    override fun observeQueue(): Flow<List<Song>> = queue.map { items -> items.map(QueueItem::song) }

    @Synchronized
    override fun addSongToQueue(song: Song) {
        val items = queue.value
        // The insert position comes from QueueInsertIndexCalculator using the current and
        // last-queued indexes; each new entry gets a fresh random id.
        val index = QueueInsertIndexCalculator.calculate(currentIndex, lastQueuedIndex, items.size)
        queue.value = items.toMutableList().apply { add(index, QueueItem(UUID.randomUUID().toString(), song)) }
        lastQueuedIndex = index
        // With nothing current, the added song becomes current but stays paused.
        if (currentIndex < 0) moveTo(index, playing = false)
    }

    @Synchronized
    override fun removeQueueItem(index: Int) {
        val items = queue.value
        if (index !in items.indices) return
        queue.value = items.toMutableList().apply { removeAt(index) }
        // Removing at or before the last-queued entry moves the mark down one; removing that entry
        // itself leaves the mark on the entry before it, or -1.
        if (index <= lastQueuedIndex) lastQueuedIndex--
        when {
            // Removing before the current entry only shifts its index, so the same song and
            // position remain. Removing the current entry when it is the only one moves to index
            // -1 and clears the song.
            index < currentIndex -> currentIndex--
            // The current song itself is gone: the next one (or the new last one) takes its place.
            index == currentIndex -> moveTo(minOf(index, queue.value.lastIndex), state.value.isPlaying)
        }
    }

    @Synchronized
    override fun moveQueueItem(fromIndex: Int, toIndex: Int) {
        val items = queue.value
        if (fromIndex !in items.indices || toIndex !in items.indices || fromIndex == toIndex) return
        // removeAt followed by add puts the item at toIndex of the final list: moving from 1 to 3
        // on [a,b,c,d] gives [a,c,d,b].
        queue.value = items.toMutableList().apply { add(toIndex, removeAt(fromIndex)) }
        // Both marks follow their entries, so the current song and later inserts are unaffected by
        // the move.
        currentIndex = shiftedIndex(currentIndex, fromIndex, toIndex)
        lastQueuedIndex = shiftedIndex(lastQueuedIndex, fromIndex, toIndex)
    }

    /**
     * There is no audio here, so equalizer settings are ignored.
     */
    override fun applyEqualizerBands(bands: List<Float>, preset: String) = Unit

    /**
     * Position resets to 0 and duration comes from the song's own durationMs; isPlaying stays
     * false when the index has no song.
     */
    private fun moveTo(index: Int, playing: Boolean) {
        currentIndex = index
        val song = queue.value.getOrNull(index)?.song
        state.value = state.value.copy(
            currentSong = song,
            isPlaying = playing && song != null,
            positionMs = 0L,
            durationMs = song?.durationMs,
            errorMessage = null,
        )
    }

    /**
     * Maps an index to where its entry sits after the move. For a move from 1 to 3: 1 becomes 3, 2
     * becomes 1, 3 becomes 2, 0 stays 0, and -1 stays -1.
     */
    private fun shiftedIndex(index: Int, fromIndex: Int, toIndex: Int): Int = when {
        index == fromIndex -> toIndex
        fromIndex < index && toIndex >= index -> index - 1
        fromIndex > index && toIndex <= index -> index + 1
        else -> index
    }

    private companion object {
        /**
         * Strictly above 3_000 ms, previous restarts the song; at exactly 3_000 it still moves
         * back.
         */
        const val RESTART_THRESHOLD_MS = 3_000L
    }
}
