/*
 * Bridges PlaybackRepository calls to a Media3 controller. Each command is handed to
 * MusicServiceConnection.runWhenConnected, and controller events come back through the listener
 * into the state and queue StateFlows. The init block follows the connection's controller flow,
 * moves the listener to each new controller and publishes at once, then asks the connection to
 * connect. songsByMediaId is filled by setQueue and addSongToQueue and trimmed by removeQueueItem;
 * publishQueue and publishState use it to turn player mediaIds back into Songs. While the player
 * is playing, a polling job republishes state every 500 ms so the position advances.
 */
package com.quabetix.player.data.repository

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.RepeatMode
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.repository.LibraryRepository
import com.quabetix.player.domain.repository.PlaybackRepository
import com.quabetix.player.feature.playback.MusicServiceConnection
import java.io.File
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Plays through the MediaController of [MusicServiceConnection]; the player itself lives in
 * PlaybackService. Each queue entry's mediaId is its [QueueItem.id], so two entries of one song
 * stay apart; the Song behind each mediaId is kept in [songsByMediaId]. One listener on the
 * controller publishes the state and the queue, and records a play in the library once each time
 * a newly reached entry actually starts playing. Everything that touches the controller or the
 * map runs on the main thread.
 */
@Singleton
class Media3PlaybackRepository @Inject constructor(
    private val serviceConnection: MusicServiceConnection,
    private val libraryRepository: LibraryRepository,
) : PlaybackRepository {

    /**
     * SupervisorJob keeps a failing child from cancelling the controller collection or the
     * polling. Main.immediate runs work at once when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val state = MutableStateFlow(PlaybackState.IDLE)
    private val queue = MutableStateFlow<List<Song>>(emptyList())
    /**
     * Keyed by mediaId, not song id. Items whose mediaId is missing here are dropped from the
     * published queue and show no current song.
     */
    private val songsByMediaId = HashMap<String, Song>()

    // Index of the entry added last by addSongToQueue, -1 when none since the queue was set.
    private var lastQueuedIndex = -1
    // mediaId of the entry reached last whose play is not recorded yet.
    private var unrecordedMediaId: String? = null
    /**
     * Holds at most one polling loop; it is null or cancelled while not playing.
     */
    private var positionPolling: Job? = null
    /**
     * Kept so the listener can be removed from the old controller when the connection hands out a
     * new one or null.
     */
    private var listenedController: MediaController? = null

    private val listener = object : Player.Listener {
        // Only marks the new entry; publishState records the play once the entry is actually
        // playing, so an entry skipped over while paused is not counted.
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            unrecordedMediaId = mediaItem?.mediaId
        }

        override fun onEvents(player: Player, events: Player.Events) {
            // The queue is rebuilt only on timeline changes, while state is republished for every
            // batch of events.
            if (events.contains(Player.EVENT_TIMELINE_CHANGED)) publishQueue(player)
            publishState(player)
        }
    }

    init {
        scope.launch {
            serviceConnection.controller.collect { controller ->
                listenedController?.removeListener(listener)
                listenedController = controller
                // A null controller means disconnected: polling stops, but the state and queue
                // keep their last values.
                if (controller != null) {
                    controller.addListener(listener)
                    publishQueue(controller)
                    publishState(controller)
                } else {
                    positionPolling?.cancel()
                }
            }
        }
        // The controller that the connection produces arrives through the collector launched
        // above.
        serviceConnection.connect()
    }

    override fun observePlaybackState(): Flow<PlaybackState> = state.asStateFlow()

    /**
     * Refreshes from the live controller before reading, so the position is current rather than up
     * to 500 ms old; without a controller the last published state is returned.
     */
    override suspend fun getCurrentState(): PlaybackState = withContext(Dispatchers.Main.immediate) {
        serviceConnection.controller.value?.let { publishState(it) }
        state.value
    }

    override fun setQueue(items: List<QueueItem>, startIndex: Int) = command { controller ->
        songsByMediaId.clear()
        // Mappings from the old queue were dropped just above, and every mediaId of the new queue
        // is added back below.
        lastQueuedIndex = -1
        // An empty list returns early because coerceIn(0, -1) below would throw; the player is
        // cleared and stopped instead.
        if (items.isEmpty()) {
            controller.clearMediaItems()
            controller.stop()
            return@command
        }
        val mediaItems = items.map { item ->
            // Entries that share an id (e.g. a song queued twice under its song id) get a suffix.
            var mediaId = item.id
            // The first entry keeps its id, and each later duplicate gets the id plus "#" and a
            // random UUID until the result is unused.
            while (songsByMediaId.containsKey(mediaId)) mediaId = "${item.id}#${UUID.randomUUID()}"
            songsByMediaId[mediaId] = item.song
            item.song.toMediaItem(mediaId)
        }
        // For example, startIndex 10 on 4 items starts at index 3.
        val start = startIndex.coerceIn(0, mediaItems.lastIndex)
        // Set here too, because replacing the queue with an equal current item is no transition.
        unrecordedMediaId = mediaItems[start].mediaId
        // Starts the chosen entry at position 0, then prepares and plays, so a non-empty setQueue
        // always starts playback.
        controller.setMediaItems(mediaItems, start, 0L)
        controller.prepare()
        controller.play()
    }

    override fun play() = command { controller ->
        // After an error or at the end, the player has to be prepared or rewound first.
        when (controller.playbackState) {
            Player.STATE_IDLE -> controller.prepare()
            Player.STATE_ENDED -> controller.seekToDefaultPosition()
        }
        controller.play()
    }

    override fun pause() = command { it.pause() }

    /**
     * Negative positions become 0; the upper bound is left to the player.
     */
    override fun seekTo(positionMs: Long) = command { it.seekTo(positionMs.coerceAtLeast(0L)) }

    /**
     * Wrapping, shuffle order and restart-versus-previous follow the player's own rules for
     * seekToNext and seekToPrevious.
     */
    override fun skipNext() = command { it.seekToNext(); it.prepareIfIdle() }

    override fun skipPrevious() = command { it.seekToPrevious(); it.prepareIfIdle() }

    // After an error the player stays idle with that error: the entry skipped to needs a prepare.
    private fun MediaController.prepareIfIdle() {
        if (playbackState == Player.STATE_IDLE && mediaItemCount > 0) prepare()
    }

    /**
     * Shuffle only changes the player's play order; publishQueue still lists items in their stored
     * order.
     */
    override fun setShuffleEnabled(enabled: Boolean) = command { it.shuffleModeEnabled = enabled }

    override fun setRepeatMode(mode: RepeatMode) = command {
        it.repeatMode = when (mode) {
            RepeatMode.OFF -> Player.REPEAT_MODE_OFF
            RepeatMode.ALL -> Player.REPEAT_MODE_ALL
            RepeatMode.ONE -> Player.REPEAT_MODE_ONE
        }
    }

    override fun observeQueue(): Flow<List<Song>> = queue.asStateFlow()

    override fun addSongToQueue(song: Song) = command { controller ->
        val mediaId = UUID.randomUUID().toString()
        songsByMediaId[mediaId] = song
        val item = song.toMediaItem(mediaId)
        // On an empty player the song becomes the only item and is prepared but not started.
        if (controller.mediaItemCount == 0) {
            controller.setMediaItems(listOf(item))
            controller.prepare()
            lastQueuedIndex = 0
            return@command
        }
        // Otherwise the insert point comes from QueueInsertIndexCalculator with the controller's
        // current index and item count.
        val index = QueueInsertIndexCalculator.calculate(
            currentIndex = controller.currentMediaItemIndex,
            lastQueuedIndex = lastQueuedIndex,
            itemCount = controller.mediaItemCount,
        )
        controller.addMediaItem(index, item)
        lastQueuedIndex = index
    }

    override fun removeQueueItem(index: Int) = command { controller ->
        if (index !in 0 until controller.mediaItemCount) return@command
        // The mapping is removed while the index still points at the item, before the item itself
        // is removed.
        songsByMediaId.remove(controller.getMediaItemAt(index).mediaId)
        controller.removeMediaItem(index)
        // Removing at or before the last-queued entry moves the mark down one, so it keeps
        // pointing at the same entry.
        if (index <= lastQueuedIndex) lastQueuedIndex--
    }

    override fun moveQueueItem(fromIndex: Int, toIndex: Int) = command { controller ->
        val count = controller.mediaItemCount
        if (fromIndex !in 0 until count || toIndex !in 0 until count || fromIndex == toIndex) return@command
        controller.moveMediaItem(fromIndex, toIndex)
        // The mark follows its entry. With lastQueuedIndex 2, moving 0 to 4 makes it 1, and moving
        // 4 to 1 makes it 3.
        lastQueuedIndex = when {
            lastQueuedIndex == fromIndex -> toIndex
            fromIndex < lastQueuedIndex && toIndex >= lastQueuedIndex -> lastQueuedIndex - 1
            fromIndex > lastQueuedIndex && toIndex <= lastQueuedIndex -> lastQueuedIndex + 1
            else -> lastQueuedIndex
        }
    }

    override fun applyEqualizerBands(bands: List<Float>, preset: String) {
        // Sent through the service connection rather than the controller, converted to a
        // FloatArray along with the preset name.
        serviceConnection.sendEqualizerBands(bands.toFloatArray(), preset)
    }

    /**
     * Each command body receives its controller from runWhenConnected.
     */
    private fun command(block: (MediaController) -> Unit) = serviceConnection.runWhenConnected(block)

    private fun publishQueue(player: Player) {
        // Items without a mapping are skipped, so the published list can be shorter than the
        // player's item count, and its indexes can then differ from the player's.
        queue.value = (0 until player.mediaItemCount).mapNotNull { index ->
            songsByMediaId[player.getMediaItemAt(index).mediaId]
        }
    }

    private fun publishState(player: Player) {
        val mediaId = player.currentMediaItem?.mediaId
        val song = mediaId?.let(songsByMediaId::get)
        // The player's duration is used when known; C.TIME_UNSET or a negative value falls back to
        // the song's stored durationMs.
        val duration = player.duration.takeIf { it != C.TIME_UNSET && it >= 0 } ?: song?.durationMs
        state.value = PlaybackState(
            currentSong = song,
            isPlaying = player.isPlaying,
            positionMs = player.currentPosition.coerceAtLeast(0L),
            durationMs = duration,
            shuffleEnabled = player.shuffleModeEnabled,
            repeatMode = when (player.repeatMode) {
                // Any other repeat value is reported as OFF.
                Player.REPEAT_MODE_ONE -> RepeatMode.ONE
                Player.REPEAT_MODE_ALL -> RepeatMode.ALL
                else -> RepeatMode.OFF
            },
            errorMessage = player.playerError?.toMessage(song?.title),
        )
        if (player.isPlaying) {
            // A play is recorded only when the playing entry is the one marked by the last
            // transition or setQueue. The mark is cleared first, so later publishes while that
            // entry keeps playing do not record it again.
            if (mediaId != null && mediaId == unrecordedMediaId && song != null) {
                unrecordedMediaId = null
                // Runs on the IO dispatcher. runCatching swallows a failure, and because the mark
                // is already cleared, it is not retried.
                scope.launch(Dispatchers.IO) { runCatching { libraryRepository.recordPlay(song.id) } }
            }
            // A new loop starts only if none is running, so repeated publishes while playing do
            // not stack loops.
            if (positionPolling?.isActive != true) {
                positionPolling = scope.launch {
                    while (true) {
                        delay(POSITION_POLL_MS)
                        // The loop ends when one of its own publishes sees the player stopped and
                        // cancels the job.
                        publishState(player)
                    }
                }
            }
        } else {
            positionPolling?.cancel()
            positionPolling = null
        }
    }

    /**
     * Carries the song's URI and tags on the item; the mediaId is the queue entry's id, not the
     * song id.
     */
    private fun Song.toMediaItem(mediaId: String): MediaItem = MediaItem.Builder()
        .setMediaId(mediaId)
        .setUri(sourceUri)
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(title)
                .setArtist(artist)
                .setAlbumTitle(album)
                .setAlbumArtist(albumArtist)
                .setGenre(genre)
                .setTrackNumber(trackNumber)
                .setReleaseYear(year)
                .setDurationMs(durationMs)
                .setArtworkUri(coverReference?.toArtworkUri())
                .build()
        )
        .build()

    private fun String.toArtworkUri(): Uri? = when {
        isBlank() -> null
        startsWith("/") -> Uri.fromFile(File(this))
        else -> Uri.parse(this)
    }

    private fun PlaybackException.toMessage(title: String?): String {
        // Error codes are grouped by thousands: 2xxx input/output, 3xxx parsing, 4xxx decoding,
        // 5xxx audio output.
        val reason = when (errorCode / 1000) {
            // For example, error code 2005 divides to 2 and gets the read-failure reason.
            2 -> "no se pudo leer el archivo"
            3, 4 -> "el formato no es compatible"
            5 -> "falló la salida de audio"
            else -> "error de reproducción"
        }
        // With a title the message names the song; without one the shorter form is used.
        return if (title != null) "No se puede reproducir «$title»: $reason" else "No se puede reproducir: $reason"
    }

    private companion object {
        /**
         * Interval of the position refresh while playing.
         */
        const val POSITION_POLL_MS = 500L
    }
}
