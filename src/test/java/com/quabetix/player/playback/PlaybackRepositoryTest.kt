/*
 * Runs Media3PlaybackRepository against the real playback service, which PlaybackHost installs.
 * The audio is three generated two-second tone files, with matching rows in an in-memory database
 * read through RoomLibraryRepository. setUp installs the host and seeds the rows before the
 * repository is built, so plays recorded while playing land on those rows. The helpers block on
 * the repository's suspend calls and flows, and play sets a queue and waits until the chosen song
 * is current and playing. The tests cover starting a queue at an index, where added songs are
 * inserted, and how an unplayable file is reported and then skipped.
 */
package com.quabetix.player.playback

import android.net.Uri
import androidx.room.Room
import com.quabetix.player.AppHarness
import com.quabetix.player.AppHarness.waitFor
import com.quabetix.player.core.common.audio.PlaybackRhythm
import com.quabetix.player.data.database.AppDatabase
import com.quabetix.player.data.database.entity.SongEntity
import com.quabetix.player.data.repository.Media3PlaybackRepository
import com.quabetix.player.data.repository.RoomLibraryRepository
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.feature.playback.MusicServiceConnection
import com.quabetix.player.stubs.PlaybackHost
import com.quabetix.player.stubs.WavFiles
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Media3PlaybackRepository through MusicServiceConnection to the real PlaybackService. */
@RunWith(RobolectricTestRunner::class)
class PlaybackRepositoryTest {
    private val dir = Files.createTempDirectory("music").toFile()
    private val db = Room.inMemoryDatabaseBuilder(AppHarness.app, AppDatabase::class.java).build()
    private val library = RoomLibraryRepository(db.libraryDao())
    private lateinit var repo: Media3PlaybackRepository
    /**
     * The ids are s0 to s2 in list order. durationMs 2000 matches the 2.0 s tone written for each
     * file.
     */
    private val songs = listOf("Amanecer" to 440.0, "Brisa" to 523.0, "Cometa" to 659.0).mapIndexed { i, (title, hz) ->
        val file = WavFiles.writeTone(File(dir, "$title.wav"), 2.0, hz)
        Song(SongId("s$i"), title, durationMs = 2_000, sourceUri = Uri.fromFile(file).toString())
    }

    @Before
    fun setUp() {
        PlaybackHost.install(AppHarness.app)
        runBlocking {
            // Rows are positional: id, then mediaStoreId from the title length (Amanecer 8, Brisa
            // 5, Cometa 6), then the uri and title.
            db.libraryDao().upsertSongs(songs.map { SongEntity(it.id.value, it.title.length.toLong(), it.sourceUri, it.title, searchKey = it.title) })
        }
        // The repository is built only after the host is installed and the rows exist.
        repo = Media3PlaybackRepository(MusicServiceConnection(AppHarness.app), library)
    }

    @After
    fun tearDown() = PlaybackHost.uninstall()

    private fun state() = runBlocking { repo.getCurrentState() }
    private fun queueTitles() = runBlocking { repo.observeQueue().first() }.map { it.title }
    /**
     * single fails unless the library lists the song exactly once.
     */
    private fun playCount(song: Song) = runBlocking { library.observeSongs().first() }.single { it.id == song.id }.playCount
    private fun play(vararg queue: Song, start: Int = 0) {
        repo.setQueue(queue.mapIndexed { i, song -> QueueItem("q$i", song) }, start)
        // Waits on Song equality, so the current song must match the queued one field for field.
        waitFor { state().isPlaying && state().currentSong == queue[start] }
    }

    @Test
    fun playsTheQueueFeedsTheRhythmAndRecordsThePlay() {
        play(*songs.toTypedArray(), start = 1)
        // Waits for more than 200 ms of position and a nonzero rhythm level, so audio has flowed
        // through PlaybackRhythm.
        waitFor { state().positionMs > 200 && PlaybackRhythm.currentLevel() > 0f }
        waitFor { playCount(songs[1]) == 1L }
        // The queue started at Brisa, so Amanecer before it was never played and counts 0.
        assertEquals(0L, playCount(songs[0]))
    }

    @Test
    fun addedSongsGoAfterTheCurrentOneThenAfterTheLastAdded() {
        play(songs[0], songs[1], songs[2])
        // With Amanecer current at 0, the added Cometa goes to 1 and the added Amanecer to 2,
        // after the last added. The original Brisa and Cometa move to 3 and 4.
        repo.addSongToQueue(songs[2])
        repo.addSongToQueue(songs[0])
        waitFor { queueTitles().size == 5 }
        assertEquals(listOf("Amanecer", "Cometa", "Amanecer", "Brisa", "Cometa"), queueTitles())
    }

    @Test
    fun aFileThatCannotBePlayedGivesTheErrorAndSkippingPlaysOn() {
        // Plain text under an .mp3 name cannot be decoded.
        val broken = File(dir, "roto.mp3").apply { writeText("esto no es audio") }
        val brokenSong = Song(SongId("roto"), "roto", sourceUri = Uri.fromFile(broken).toString())
        // No start index is passed, and the broken item comes first in the queue.
        repo.setQueue(listOf(QueueItem("a", brokenSong), QueueItem("b", songs[0])))
        waitFor { state().errorMessage != null }
        assertEquals("No se puede reproducir «roto»: el formato no es compatible", state().errorMessage)
        repo.skipNext()
        waitFor { state().isPlaying && state().currentSong == songs[0] }
        // The error clears once the next song is playing.
        assertEquals(null, state().errorMessage)
    }
}
