package com.quabetix.player.data.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** One audio file found by the scanner; rows no longer found stay with [isAvailable] false. */
@Entity(
    tableName = "songs",
    indices = [
        Index(value = ["mediaStoreId"], unique = true),
        Index(value = ["uri"]),
        Index(value = ["title"]),
        Index(value = ["artist"]),
        Index(value = ["album"]),
        Index(value = ["albumArtist"]),
        Index(value = ["genre"]),
        Index(value = ["dateAddedEpochMs"]),
        Index(value = ["sourceFolderUri"]),
    ],
)
data class SongEntity(
    @PrimaryKey val id: String,
    val mediaStoreId: Long,
    val uri: String,
    val title: String,
    val artist: String? = null,
    val album: String? = null,
    val albumArtist: String? = null,
    val genre: String? = null,
    val year: Int? = null,
    val trackNumber: Int? = null,
    val discNumber: Int? = null,
    val durationMs: Long? = null,
    val dateAddedEpochMs: Long? = null,
    val dateModifiedEpochMs: Long? = null,
    val mimeType: String? = null,
    val sizeBytes: Long? = null,
    val path: String? = null,
    val playCount: Long = 0,
    val lastPlayedAtEpochMs: Long? = null,
    val isFavorite: Boolean = false,
    val isHidden: Boolean = false,
    val coverUri: String? = null,
    val sourceFolderUri: String? = null,
    val searchKey: String,
    val isAvailable: Boolean = true,
)
