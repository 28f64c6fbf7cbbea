/*
 * Checks the Room favourites and playlist repositories against an in-memory database. Each test
 * body runs inside withSongs, which first seeds four songs: one unavailable and one hidden. Both
 * repositories then read the same rows, and the database is closed after each test. The favourites
 * test expects a toggle to return the new state, and the favourites list to leave out hidden and
 * unavailable songs. The playlist test expects dense zero-based positions through add, move and
 * remove. What the playlist plays and sums drops only the unavailable song.
 */
package com.quabetix.player.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.quabetix.player.data.database.AppDatabase
import com.quabetix.player.data.database.entity.SongEntity
import com.quabetix.player.data.repository.RoomFavoritesRepository
import com.quabetix.player.data.repository.RoomPlaylistRepository
import com.quabetix.player.domain.model.SongId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The favourites and playlist repositories on the real schema: the rules the list screens rest on. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()
    private val favorites = RoomFavoritesRepository(db.favoritesDao())
    private val playlists = RoomPlaylistRepository(db, db.playlistDao())

    /**
     * mediaStoreId is the first character's code, so each one-letter id gets its own number: "a"
     * gives 97, "b" 98. Every song lasts 1000 ms, which the playlist total below adds up.
     */
    private fun song(id: String, available: Boolean = true, hidden: Boolean = false) = SongEntity(
        id = id, mediaStoreId = id[0].code.toLong(), uri = "content://media/$id", title = id,
        durationMs = 1_000, isAvailable = available, isHidden = hidden, searchKey = id,
    )

    // "c" is no longer on the device; "d" was hidden.
    private fun withSongs(block: suspend () -> Unit) = runBlocking {
        db.libraryDao().upsertSongs(listOf(song("a"), song("b"), song("c", available = false), song("d", hidden = true)))
        block()
    }

    /**
     * Pairs each entry's song id with its stored position, in the order getSongs returns them.
     */
    private suspend fun entries(id: com.quabetix.player.domain.model.PlaylistId) =
        playlists.getSongs(id).map { it.songId.value to it.position }

    @After
    fun close() = db.close()

    @Test
    fun favouriteToggleReturnsTheNewStateAndFavouritesListOnlyVisibleSongs() = withSongs {
        assertTrue(favorites.toggleFavorite(SongId("a")))
        assertFalse(favorites.toggleFavorite(SongId("a")))
        assertTrue(favorites.toggleFavorite(SongId("b")))
        assertTrue(favorites.toggleFavorite(SongId("d")))
        assertTrue(favorites.toggleFavorite(SongId("c")))
        // An id with no song row is expected to report false and add nothing to the favourites.
        assertFalse(favorites.toggleFavorite(SongId("unknown")))
        // Four songs are marked at this point, because "a" was toggled twice and is off again.
        // Only "b" is listed, since "d" is hidden and "c" is unavailable.
        assertEquals(setOf(SongId("b")), favorites.observeFavorites().first())
    }

    @Test
    fun playlistIsCreatedEditedAndKeepsDensePositions() = withSongs {
        // The name is padded and the description blank; the summary below expects the renamed,
        // trimmed values.
        val id = playlists.createPlaylist("  Mezcla ", "   ")
        playlists.renamePlaylist(id, "Viaje")
        playlists.updateDescription(id, " Para la ruta ")
        // The second "a" is not added again: the entries stop at four, with positions 0 to 3.
        listOf("a", "b", "c", "d", "a").forEach { playlists.addSong(id, SongId(it)) }
        assertEquals(listOf("a" to 0, "b" to 1, "c" to 2, "d" to 3), entries(id))
        // Moving "d" to 0 shifts the others down one. Moving "a" to 99 puts it last at 3, so an
        // index past the end is clamped.
        playlists.moveSong(id, SongId("d"), 0)
        playlists.moveSong(id, SongId("a"), 99)
        assertEquals(listOf("d" to 0, "b" to 1, "c" to 2, "a" to 3), entries(id))
        // Removing "b" closes the gap: "c" goes from 2 to 1 and "a" from 3 to 2.
        playlists.removeSong(id, SongId("b"))
        assertEquals(listOf("d" to 0, "c" to 1, "a" to 2), entries(id))
        // The songs flow drops unavailable "c" but keeps hidden "d", unlike favourites.
        assertEquals(listOf("d", "a"), playlists.observeSongs(id).first().map { it.title })
        // The summary counts "d" and "a": 2 songs at 1000 ms each gives 2000.
        val summary = playlists.observePlaylistSummaries().first().single()
        assertEquals(listOf("Viaje", "Para la ruta", 2, 2_000L),
            listOf(summary.name, summary.description, summary.songCount, summary.totalDurationMs))
    }
}
