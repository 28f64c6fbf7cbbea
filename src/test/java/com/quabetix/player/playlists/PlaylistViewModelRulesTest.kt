/*
 * Tests the playlist view models directly on Room repositories over an in-memory AppDatabase, with
 * four songs upserted before each test. playlist() creates a Rock playlist and adds the given
 * songs in order, and order() reads the stored song ids back in playlist order. Each view model
 * gets a SavedStateHandle holding the playlist id. Outcomes that should change are polled with
 * AppHarness.waitFor. Outcomes where nothing should change get a fixed settle() before the check.
 */
package com.quabetix.player.playlists

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.quabetix.player.AppHarness
import com.quabetix.player.data.database.AppDatabase
import com.quabetix.player.data.database.entity.SongEntity
import com.quabetix.player.data.repository.InMemoryPlaybackRepository
import com.quabetix.player.data.repository.RoomFavoritesRepository
import com.quabetix.player.data.repository.RoomLibraryRepository
import com.quabetix.player.data.repository.RoomPlaylistRepository
import com.quabetix.player.domain.model.PlaylistId
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.feature.playlists.AddToPlaylistViewModel
import com.quabetix.player.feature.playlists.PlaylistDetailViewModel
import com.quabetix.player.feature.playlists.PlaylistsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The playlist view models' own rules, on the app's Room schema (in memory). */
@RunWith(RobolectricTestRunner::class)
class PlaylistViewModelRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    private val playlists = RoomPlaylistRepository(db, db.playlistDao())
    private val library = RoomLibraryRepository(db.libraryDao())
    private val songs = listOf("Amanecer", "Brisa", "Cometa", "Delta").mapIndexed { i, title ->
        SongEntity("s$i", i.toLong(), "file:///s$i.wav", title, durationMs = 40_000, searchKey = title.lowercase())
    }

    init {
        // JUnit builds a new instance, and so a new in-memory database, for each test, so every
        // test starts with just these four songs.
        runBlocking { db.libraryDao().upsertSongs(songs) }
    }

    private fun playlist(vararg songIds: String) = runBlocking {
        playlists.createPlaylist("Rock", "Guitarras").also { id -> songIds.forEach { playlists.addSong(id, SongId(it)) } }
    }

    private fun order(id: PlaylistId) = runBlocking { playlists.getSongs(id).map { it.songId.value } }

    /**
     * The view models receive the id under the key playlistId.
     */
    private fun handle(id: PlaylistId) = SavedStateHandle(mapOf("playlistId" to id.value))

    /** Lets the view models' coroutines and Room's threads run for a while. */
    private fun settle() = AppHarness.advance(300)

    @Test
    fun createAndEditTrimTheNameRefuseABlankOneAndStoreABlankDescriptionAsNull() {
        val vm = PlaylistsViewModel(playlists)
        // The blank name is refused, so only the second call creates a playlist: its name is
        // trimmed to Rock and its all-space description is stored as null.
        vm.createPlaylist("   ", "nada")
        vm.createPlaylist("  Rock ", "   ")
        AppHarness.waitFor { vm.uiState.value.playlists.isNotEmpty() }
        // Gives a refused first call time to show up before single() is checked.
        settle()
        val rock = vm.uiState.value.playlists.single()
        assertEquals("Rock" to null, rock.name to rock.description)

        // A blank name cancels the whole edit, so Guitarras is not applied either.
        vm.editPlaylist(rock.id, " ", "Guitarras")
        settle()
        assertEquals("Rock" to null, vm.uiState.value.playlists.single().let { it.name to it.description })
        vm.editPlaylist(rock.id, " Roca ", " Guitarras ")
        // Waits for the trimmed description, then checks that the name was trimmed too.
        AppHarness.waitFor { vm.uiState.value.playlists.single().description == "Guitarras" }
        assertEquals("Roca", vm.uiState.value.playlists.single().name)
    }

    @Test
    fun detailMovesWithinTheListOnlyAndPastUnavailableSongs() {
        val id = playlist("s0", "s1", "s2")
        val vm = PlaylistDetailViewModel(handle(id), playlists, InMemoryPlaybackRepository(), RoomFavoritesRepository(db.favoritesDao()), library)
        AppHarness.waitFor { vm.uiState.value.songs.size == 3 }
        // Both targets fall outside positions 0 to 2 of the three songs, so the test expects
        // neither call to move anything.
        vm.moveSong(SongId("s1"), -1)
        vm.moveSong(SongId("s1"), 3)
        settle()
        assertEquals(listOf("s0", "s1", "s2"), order(id))

        // Brisa leaves the device: the list shows Amanecer, Cometa; "move down" swaps those two.
        runBlocking { db.libraryDao().upsertSongs(listOf(songs[1].copy(isAvailable = false))) }
        AppHarness.waitFor { vm.uiState.value.songs.size == 2 }
        // Position 1 counts within the two songs shown, not the three stored.
        vm.moveSong(SongId("s0"), 1)
        AppHarness.waitFor { vm.uiState.value.songs.map { it.title } == listOf("Cometa", "Amanecer") }
        // After the move, the stored positions still run from 0 with no gaps.
        assertEquals(listOf(0, 1, 2), runBlocking { playlists.getSongs(id).map { it.position } })
    }

    @Test
    fun detailEditsByTheSameRulesAndDeleteTakesTheEntriesWithIt() {
        val id = playlist("s0", "s1")
        val vm = PlaylistDetailViewModel(handle(id), playlists, InMemoryPlaybackRepository(), RoomFavoritesRepository(db.favoritesDao()), library)
        AppHarness.waitFor { vm.uiState.value.songs.size == 2 }
        // The same rules as PlaylistsViewModel apply: a blank name leaves the playlist unchanged,
        // a padded name is trimmed and a blank description becomes null.
        vm.updateDetails("  ", "otra")
        settle()
        assertEquals("Guitarras", vm.uiState.value.playlist?.description)
        vm.updateDetails(" Roca ", "  ")
        AppHarness.waitFor { vm.uiState.value.playlist?.description == null }
        assertEquals("Roca", vm.uiState.value.playlist?.name)

        // Deleting also removes the playlist's song entries, so order() finds none for the old id.
        vm.deletePlaylist()
        AppHarness.waitFor { vm.uiState.value.playlist == null && vm.uiState.value.songs.isEmpty() }
        assertEquals(emptyList<String>(), order(id))
    }

    @Test
    fun addOffersOnlySongsNotInThePlaylistAndAddsThePickedOnesOnceInLibraryOrder() {
        val id = playlist("s1")
        val vm = AddToPlaylistViewModel(handle(id), library, playlists)
        AppHarness.waitFor { !vm.uiState.value.isLoading }
        // Brisa is already in the playlist, so it is left out of the offer.
        assertEquals(listOf("Amanecer", "Cometa", "Delta"), vm.uiState.value.songs.map { it.title })

        var done = 0
        // With nothing picked, the callback is expected not to run; done ends at 1, counted only
        // from the later taps.
        vm.addSelected { done++ } // nothing picked yet
        val (amanecer, cometa, delta) = vm.uiState.value.songs
        // Cometa is toggled twice and ends unselected, leaving Delta and Amanecer picked, in that
        // tap order.
        listOf(delta, amanecer, cometa, cometa).forEach(vm::toggleSelection)
        vm.addSelected { done++ }
        vm.addSelected { done++ } // a second tap finds the selection cleared
        AppHarness.waitFor { vm.uiState.value.songs.map { it.title } == listOf("Cometa") }
        settle()
        assertEquals(1, done)
        // s1 was there first; the picked songs follow once each in library order, s0 before s3,
        // not in the order they were tapped.
        assertEquals(listOf("s1", "s0", "s3"), order(id))
    }
}
