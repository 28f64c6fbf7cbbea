package com.quabetix.player.core.common.library

import com.quabetix.player.domain.model.Song

/**
 * Selecciona las canciones con más reproducciones acumuladas. El último acceso
 * sólo resuelve empates. Si todavía no hubo reproducciones, se muestran
 * favoritos (o, sin favoritos, las primeras canciones) en vez de dejar vacía la sección.
 */
fun mostPlayedSongs(songs: List<Song>, limit: Int = 5): List<Song> {
    if (limit <= 0 || songs.isEmpty()) return emptyList()
    // A missing lastPlayedAt sorts as Long.MIN_VALUE, so among equal counts undated songs go last.
    val played = songs.filter { it.playCount > 0 }
        .sortedWith(compareByDescending<Song> { it.playCount }
            .thenByDescending { it.lastPlayedAt?.toEpochMilli() ?: Long.MIN_VALUE })
    return when {
        played.isNotEmpty() -> played.take(limit)
        // Fallbacks keep input order, with no ranking.
        songs.any { it.isFavorite } -> songs.filter { it.isFavorite }.take(limit)
        else -> songs.take(limit)
    }
}
