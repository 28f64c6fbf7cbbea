package com.quabetix.player.home

import com.quabetix.player.core.common.library.mostPlayedSongs
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.feature.home.searchSongs
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules under Home's search and popular songs. */
class HomeRulesTest {
    private fun song(
        title: String,
        artist: String? = null,
        album: String? = null,
        plays: Long = 0,
        lastPlayed: Long? = null,
        favorite: Boolean = false,
    ) = Song(
        id = SongId(title), title = title, artist = artist, album = album, sourceUri = "content://$title",
        playCount = plays, lastPlayedAt = lastPlayed?.let(Instant::ofEpochMilli), isFavorite = favorite,
    )

    private fun List<Song>.titles() = map { it.title }

    @Test
    fun searchMatchesPartOfTitleArtistOrAlbumIgnoringCaseAccentsAndSurroundingSpaces() {
        val songs = listOf(
            song("Canción del Mar", artist = "Ana"),
            song("Noche", artist = "José Núñez"),
            song("Río", album = "ÁLBUM ROJO"),
        )
        assertEquals(listOf("Canción del Mar"), searchSongs(songs, "CANCION").titles())
        assertEquals(listOf("Noche"), searchSongs(songs, "  nunez ").titles())
        assertEquals(listOf("Río"), searchSongs(songs, "álbum r").titles())
        assertEquals(listOf("Canción del Mar", "Noche"), searchSongs(songs, "n").titles())
    }

    @Test
    fun blankOrUnmatchedQueriesFindNothing() {
        val songs = listOf(song("Brisa", artist = "Luna Roja"))
        assertEquals(emptyList<Song>(), searchSongs(songs, "   "))
        assertEquals(emptyList<Song>(), searchSongs(songs, "zzz"))
    }

    @Test
    fun popularSongsRankByPlayCountThenByLatestPlayWithUndatedLastAndLeaveOutUnplayed() {
        val songs = listOf(
            song("never"),
            song("once-undated", plays = 1),
            song("once-old", plays = 1, lastPlayed = 100),
            song("thrice", plays = 3, lastPlayed = 1),
            song("once-new", plays = 1, lastPlayed = 200),
        )
        assertEquals(listOf("thrice", "once-new", "once-old", "once-undated"), mostPlayedSongs(songs).titles())
        assertEquals(listOf("thrice", "once-new"), mostPlayedSongs(songs, limit = 2).titles())
    }

    @Test
    fun withoutPlaysPopularFallsBackToFavouritesThenToTheFirstSongsInTheirOrder() {
        val songs = (1..7).map { song("s$it", favorite = it == 6 || it == 3) }
        assertEquals(listOf("s3", "s6"), mostPlayedSongs(songs).titles())
        val noFavorites = songs.map { it.copy(isFavorite = false) }
        assertEquals(listOf("s1", "s2", "s3", "s4", "s5"), mostPlayedSongs(noFavorites).titles())
        assertEquals(emptyList<Song>(), mostPlayedSongs(noFavorites, limit = 0))
    }
}
