package com.quabetix.player.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.quabetix.player.data.database.entity.AlbumEntity
import com.quabetix.player.data.database.entity.ArtistEntity
import com.quabetix.player.data.database.entity.GenreEntity
import com.quabetix.player.data.database.entity.SongEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface LibraryDao {
    /** Same filter and order as [FavoritesDao.observeFavoriteIds]. */
    @Query("SELECT * FROM songs WHERE isAvailable = 1 AND isHidden = 0 ORDER BY title COLLATE NOCASE")
    fun observeVisibleSongs(): Flow<List<SongEntity>>

    @Query("SELECT * FROM songs WHERE isAvailable = 1 AND isHidden = 1 ORDER BY title COLLATE NOCASE")
    fun observeHiddenSongs(): Flow<List<SongEntity>>

    @Query("SELECT * FROM artists ORDER BY name COLLATE NOCASE")
    fun observeArtists(): Flow<List<ArtistEntity>>

    @Query("SELECT * FROM albums ORDER BY title COLLATE NOCASE")
    fun observeAlbums(): Flow<List<AlbumEntity>>

    /** Every row, unavailable and hidden ones too, so a scan can merge with what is stored. */
    @Query("SELECT * FROM songs")
    suspend fun getAllSongs(): List<SongEntity>

    /** Overwrites every column of a row with the same id, so callers merge user state first. */
    @Upsert
    suspend fun upsertSongs(songs: List<SongEntity>)

    @Query("UPDATE songs SET isAvailable = 0 WHERE id IN (:ids)")
    suspend fun markUnavailableChunk(ids: List<String>)

    @Transaction
    suspend fun markUnavailable(ids: List<String>) {
        ids.chunked(MAX_BOUND_IDS).forEach { markUnavailableChunk(it) }
    }

    @Query("UPDATE songs SET isHidden = :hidden WHERE id = :id")
    suspend fun setHidden(id: String, hidden: Boolean)

    @Query("UPDATE songs SET playCount = playCount + 1, lastPlayedAtEpochMs = :nowMs WHERE id = :id")
    suspend fun recordPlay(id: String, nowMs: Long)

    @Query("DELETE FROM albums")
    suspend fun deleteAlbums()

    @Query("DELETE FROM artists")
    suspend fun deleteArtists()

    @Query("DELETE FROM genres")
    suspend fun deleteGenres()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAlbums(albums: List<AlbumEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertArtists(artists: List<ArtistEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGenres(genres: List<GenreEntity>)

    /** Replaces the derived catalog in one transaction, so observers never see it half built. */
    @Transaction
    suspend fun replaceCatalog(
        albums: List<AlbumEntity>,
        artists: List<ArtistEntity>,
        genres: List<GenreEntity>,
    ) {
        deleteAlbums()
        deleteArtists()
        deleteGenres()
        insertAlbums(albums)
        insertArtists(artists)
        insertGenres(genres)
    }

    companion object {
        /** Below SQLite's old limit of 999 bound variables per statement. */
        const val MAX_BOUND_IDS: Int = 500
    }
}
