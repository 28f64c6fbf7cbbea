package com.quabetix.player.data.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** Derived by the scanner; [id] is [CatalogIds.album]. */
@Entity(tableName = "albums", indices = [Index(value = ["title"]), Index(value = ["artist"])])
data class AlbumEntity(
    @PrimaryKey val id: String,
    val title: String,
    val artist: String?,
    val year: Int?,
    val coverUri: String?,
    val songCount: Int,
)
