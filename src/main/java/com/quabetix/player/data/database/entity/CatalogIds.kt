package com.quabetix.player.data.database.entity

import java.util.Locale

/**
 * Ids of the derived catalog rows (albums, artists, genres). The scanner writes rows with these ids
 * and the library repository finds an album's or artist's songs by computing them again.
 */
object CatalogIds {
    fun album(title: String, artist: String?): String =
        "album:" + norm(title) + "|" + norm(artist.orEmpty())

    fun artist(name: String): String = "artist:" + norm(name)

    fun genre(name: String): String = "genre:" + norm(name)

    private fun norm(text: String): String = text.trim().lowercase(Locale.ROOT)
}
