/*
 * Checks the plain functions behind Home's search and popular songs on in-memory Song lists, with
 * no app or database involved. The helper makes each song's id equal to its title, so results are
 * compared by title. The expected rules are as follows. Search ignores accents and case, and a
 * blank query finds nothing. Popular songs rank by play count, then by latest play, with undated
 * plays last and unplayed songs dropped. A limit cuts the list, and with no plays at all the
 * favourites are returned in list order.
 */
package com.quabetix.player.home

import com.quabetix.player.core.common.library.mostPlayedSongs
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.feature.home.searchSongs
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules under Home's search and popular songs that LibraryScreensTest's Home test does not walk. */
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
    fun searchIgnoresTheSongsAccentsAndABlankQueryFindsNothing() {
        val songs = listOf(song("Canción del Mar", artist = "Ana"), song("Noche", artist = "José Núñez"))
        // The upper-case query without an accent still finds "Canción", so both case and accents
        // are folded.
        assertEquals(listOf("Canción del Mar"), searchSongs(songs, "CANCION").titles())
        // The query matches the artist field as well as the title.
        assertEquals(listOf("Noche"), searchSongs(songs, "nunez").titles())
        // A whitespace-only query returns an empty list rather than every song.
        assertEquals(emptyList<Song>(), searchSongs(songs, "   "))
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
        // thrice leads on 3 plays despite its oldest date. Among the single plays, 200 comes
        // before 100 and the undated one is last, and never is left out.
        assertEquals(listOf("thrice", "once-new", "once-old", "once-undated"), mostPlayedSongs(songs).titles())
        assertEquals(listOf("thrice", "once-new"), mostPlayedSongs(songs, limit = 2).titles())
    }

    @Test
    fun withoutPlaysPopularFallsBackToFavouritesInTheirOrder() {
        // Only s3 and s6 are favourites, and no song has plays, so the fallback applies.
        val songs = (1..7).map { song("s$it", favorite = it == 6 || it == 3) }
        assertEquals(listOf("s3", "s6"), mostPlayedSongs(songs).titles())
        // A limit of 0 yields nothing even through the fallback.
        assertEquals(emptyList<Song>(), mostPlayedSongs(songs, limit = 0))
    }
}
