/*
 * Genre keyed by GenreId, with songCount defaulting to zero when omitted.
 */
package com.quabetix.player.domain.model

data class Genre(
    val id: GenreId,
    val name: String,
    val songCount: Int = 0,
)
