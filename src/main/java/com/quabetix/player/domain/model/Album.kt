/*
 * The album value that the library repository emits to album screens.
 */
package com.quabetix.player.domain.model

data class Album(
    val id: AlbumId,
    val title: String,
    val artist: String?,
    val year: Int?,
    val coverReference: String?,
    val songCount: Int,
)
