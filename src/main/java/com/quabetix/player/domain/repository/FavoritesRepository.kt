/*
 * Declares favorite-song storage keyed by SongId. It offers a Flow of the whole favorite set, a
 * suspending membership check, and suspending add, remove and toggle calls.
 */
package com.quabetix.player.domain.repository

import com.quabetix.player.domain.model.SongId
import kotlinx.coroutines.flow.Flow

interface FavoritesRepository {
    fun observeFavorites(): Flow<Set<SongId>>
    suspend fun isFavorite(songId: SongId): Boolean
    suspend fun addFavorite(songId: SongId)
    suspend fun removeFavorite(songId: SongId)
    suspend fun toggleFavorite(songId: SongId): Boolean
}
