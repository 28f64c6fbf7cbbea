/*
 * Declares the Room database over the song, album, artist, genre, playlist and playlist-entry
 * tables at schema version 6, without exporting a schema file. The three abstract accessors are
 * how the data layer reaches its DAOs. The library DAO serves songs and the derived catalog, the
 * playlist DAO serves playlists and their entries, and the favourites DAO reads song favourites.
 */
package com.quabetix.player.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.quabetix.player.data.database.dao.FavoritesDao
import com.quabetix.player.data.database.dao.LibraryDao
import com.quabetix.player.data.database.dao.PlaylistDao
import com.quabetix.player.data.database.entity.AlbumEntity
import com.quabetix.player.data.database.entity.ArtistEntity
import com.quabetix.player.data.database.entity.GenreEntity
import com.quabetix.player.data.database.entity.PlaylistEntity
import com.quabetix.player.data.database.entity.PlaylistSongEntity
import com.quabetix.player.data.database.entity.SongEntity

/** The schema is implemented by the checked-in [AppDatabase_Impl]; keep both in step. */
@Database(
    entities = [
        SongEntity::class,
        AlbumEntity::class,
        ArtistEntity::class,
        GenreEntity::class,
        PlaylistEntity::class,
        PlaylistSongEntity::class,
    ],
    version = 6,
    exportSchema = false,
)
/**
 * Room supplies the concrete subclass; callers obtain DAOs only through these methods.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun libraryDao(): LibraryDao
    abstract fun playlistDao(): PlaylistDao
    abstract fun favoritesDao(): FavoritesDao
}
