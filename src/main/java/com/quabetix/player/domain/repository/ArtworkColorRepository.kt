/*
 * Declares a suspending lookup that may return an Int color, or null, for an artwork reference
 * that may itself be null.
 */
package com.quabetix.player.domain.repository

interface ArtworkColorRepository {
    suspend fun dominantColorFor(artworkReference: String?): Int?
}
