package com.quabetix.player.feature.albums

import com.quabetix.player.domain.model.Album

/**
 * isLoading starts true so the screen shows loading rather than an empty list.
 */
data class AlbumsUiState(
    val albums: List<Album> = emptyList(),
    val isLoading: Boolean = true,
)
