/*
 * Artist with its ID, name and counts, both counts defaulting to zero.
 */
package com.quabetix.player.domain.model

data class Artist(
    val id: ArtistId,
    val name: String,
    val songCount: Int = 0,
    val albumCount: Int = 0,
)
