/*
 * Runs the scanner as the app builds it over the sample music files, writing into an in-memory
 * database, and checks how repeated scans merge with what is stored. The scanner and the
 * repositories share one libraryDao and one LibraryScanMonitor, and the folder preferences are
 * shared too. After each scan call returns, rows and status are read straight back. The tests
 * expect a rescan to keep row ids and user state while a file disappears and comes back. They also
 * expect a selected folder tree to become every song's source, and a broken database to surface
 * both as a thrown exception and as a Failed status.
 */
package com.quabetix.player.data

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.quabetix.player.AppHarness
import com.quabetix.player.data.database.AppDatabase
import com.quabetix.player.data.mediastore.MediaStoreSource
import com.quabetix.player.data.metadata.MediaMetadataRetrieverExtractor
import com.quabetix.player.data.repository.MusicFolderPreferences
import com.quabetix.player.data.repository.RoomFavoritesRepository
import com.quabetix.player.data.repository.RoomLibraryRepository
import com.quabetix.player.data.scanner.DefaultLibraryScanner
import com.quabetix.player.data.scanner.LibraryScanMonitor
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.stubs.Stubs
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How a rescan merges with what the library holds: the scanner as the app builds it, on a real database. */
@RunWith(RobolectricTestRunner::class)
class ScanMergeTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The sample folder sits in a fresh temp directory and is passed to Stubs.install while the
     * fields initialise, before the database and scanner below are built.
     */
    private val music = AppHarness.sampleMusic(File(Files.createTempDirectory("lib").toFile(), "music"))
        .also { Stubs.install(app, it) }
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    private val folders = MusicFolderPreferences(app)
    private val library = RoomLibraryRepository(db.libraryDao())
    private val monitor = LibraryScanMonitor()
    /**
     * The scanner writes through the same libraryDao the assertions read, reports to the monitor
     * checked after each scan, and reads the folder preferences set in the second test.
     */
    private val scanner = DefaultLibraryScanner(
        app, MediaStoreSource(app, Dispatchers.IO), db.libraryDao(),
        MediaMetadataRetrieverExtractor(app, Dispatchers.IO), monitor, folders, Dispatchers.IO,
    )

    /**
     * Rows are keyed by title, so sample titles must be unique. getAllSongs still returns
     * unavailable rows, which observeSongs leaves out below.
     */
    private suspend fun rows() = db.libraryDao().getAllSongs().associateBy { it.title }

    @After
    fun close() = db.close()

    @Test
    fun rescanKeepsIdsAndUserStateAndMarksMissingSongsUnavailable() = runBlocking {
        scanner.scan()
        // Four sample files give a completed count of 4.
        assertEquals(LibraryScanMonitor.Status.Completed(4), monitor.status.value)
        // Ids are captured by title so every later scan can be compared against them.
        val ids = rows().mapValues { it.value.id }
        // User state goes on three different songs: a favourite, a hidden flag and one recorded
        // play.
        RoomFavoritesRepository(db.favoritesDao()).toggleFavorite(SongId(ids.getValue("Amanecer")))
        library.setSongHidden(SongId(ids.getValue("Brisa")), true)
        library.recordPlay(SongId(ids.getValue("Cometa")))
        val tres = File(music, "tres.wav")
        // The bytes are kept so the identical file can be written back before the third scan.
        val bytes = tres.readBytes()
        tres.delete()
        scanner.scan()
        // A deleted file does not remove its row: ids match the first scan.
        assertEquals(ids, rows().mapValues { it.value.id })
        assertEquals(false, rows().getValue("Cometa").isAvailable)
        // Brisa is hidden and Cometa unavailable, so only two songs stay listed.
        assertEquals(listOf("Amanecer", "sin_etiquetas"), library.observeSongs().first().map { it.title })
        // The album and artist lists are expected to hold only what the two listed songs carry.
        assertEquals(listOf("Horizonte"), library.observeAlbums().first().map { it.title })
        assertEquals(listOf("Luna Roja"), library.observeArtists().first().map { it.name })

        tres.writeBytes(bytes)
        // The restored file is found again and matched to its old row.
        scanner.scan()
        val back = rows()
        assertEquals(ids, back.mapValues { it.value.id })
        // Cometa is available again, and the favourite, hidden flag and the single play from
        // recordPlay all survived two rescans.
        assertEquals(listOf(true, true, true, 1L), listOf(back.getValue("Cometa").isAvailable,
            back.getValue("Amanecer").isFavorite, back.getValue("Brisa").isHidden, back.getValue("Cometa").playCount))
    }

    @Test
    fun aFolderThatMediaStoreListsOnlyBecomesItsSongsSource() = runBlocking {
        scanner.scan()
        val ids = rows().mapValues { it.value.id }
        // This is the tree URI of the same folder the stubbed MediaStore already lists, so the
        // same files are reached both ways.
        val folder = Stubs.treeUri(music).toString()
        folders.setSelectedFolders(setOf(folder))
        scanner.scan()
        assertEquals(ids, rows().mapValues { it.value.id })
        // Ids are unchanged, yet every row now carries the selected folder as its source, so the
        // folder wins over MediaStore for these files.
        assertEquals(listOf(folder), rows().values.map { it.sourceFolderUri }.distinct())
    }

    @Test
    fun aFailedScanIsReported() {
        // Raw SQL through openHelper drops the table beneath Room, so the scan's writes fail.
        db.openHelper.writableDatabase.execSQL("DROP TABLE songs")
        assertThrows(Exception::class.java) { runBlocking { scanner.scan() } }
        // The failure is expected on the monitor as well as thrown from scan.
        assertTrue(monitor.status.value is LibraryScanMonitor.Status.Failed)
    }
}
