package com.quabetix.player.data.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** Derived by the scanner; [id] is [CatalogIds.genre]. */
@Entity(tableName = "genres", indices = [Index(value = ["name"])])
data class GenreEntity(
    @PrimaryKey val id: String,
    val name: String,
    val songCount: Int,
)
