package com.quabetix.player.feature.home

import com.quabetix.player.domain.model.Song
import java.text.Normalizer

private val combiningMarks = Regex("\\p{Mn}+")

/** Lower-cased text without accents, so "Canción" and "cancion" compare equal. */
internal fun normalizeForSearch(text: String): String =
    combiningMarks.replace(Normalizer.normalize(text, Normalizer.Form.NFD), "").lowercase()

/**
 * Songs whose title, artist or album contain [query], compared the way the scan builds the songs'
 * search key (lower-cased, accents stripped). A blank query matches nothing.
 */
internal fun searchSongs(songs: List<Song>, query: String): List<Song> {
    val needle = normalizeForSearch(query.trim())
    if (needle.isEmpty()) return emptyList()
    return songs.filter { song ->
        normalizeForSearch(listOfNotNull(song.title, song.artist, song.album).joinToString(" "))
            .contains(needle)
    }
}
