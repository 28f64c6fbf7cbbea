/*
 * Immutable snapshot of the artists screen, starting empty and loading.
 */
package com.quabetix.player.feature.artists

import com.quabetix.player.domain.model.Artist

data class ArtistsUiState(
    val artists: List<Artist> = emptyList(),
    val isLoading: Boolean = true
)
