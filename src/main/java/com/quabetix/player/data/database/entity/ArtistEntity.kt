package com.quabetix.player.data.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** Derived by the scanner; [id] is [CatalogIds.artist]. */
@Entity(tableName = "artists", indices = [Index(value = ["name"])])
data class ArtistEntity(
    @PrimaryKey val id: String,
    val name: String,
    val songCount: Int,
    val albumCount: Int,
)
