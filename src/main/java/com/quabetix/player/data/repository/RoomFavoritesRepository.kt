/*
 * Adapts FavoritesDao to FavoritesRepository, wrapping raw id strings in SongId. observeFavorites
 * keeps the DAO's order in a LinkedHashSet and drops repeated ids.
 */
package com.quabetix.player.data.repository

import com.quabetix.player.data.database.dao.FavoritesDao
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.domain.repository.FavoritesRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class RoomFavoritesRepository @Inject constructor(
    private val favoritesDao: FavoritesDao,
) : FavoritesRepository {
    override fun observeFavorites(): Flow<Set<SongId>> =
        favoritesDao.observeFavoriteIds().map { ids -> ids.mapTo(LinkedHashSet()) { SongId(it) } }

    /**
     * A null result from the DAO counts as not favourite.
     */
    override suspend fun isFavorite(songId: SongId): Boolean =
        favoritesDao.isFavorite(songId.value) == true

    /**
     * Adding and removing both go through setFavorite with an explicit flag, so repeating either
     * call has no further effect.
     */
    override suspend fun addFavorite(songId: SongId) {
        favoritesDao.setFavorite(songId.value, true)
    }

    override suspend fun removeFavorite(songId: SongId) {
        favoritesDao.setFavorite(songId.value, false)
    }

    /** Flips the flag, then reads it back; an unknown id reads as not favourite. */
    override suspend fun toggleFavorite(songId: SongId): Boolean {
        // The returned value is read back by a separate DAO call after the toggle.
        favoritesDao.toggle(songId.value)
        return isFavorite(songId)
    }
}
