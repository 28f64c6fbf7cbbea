package com.quabetix.player.feature.playlists

import com.quabetix.player.domain.model.PlaylistSummary

/**
 * isLoading starts true so the screen shows loading rather than the empty state.
 */
data class PlaylistsUiState(
    val isLoading: Boolean = true,
    val playlists: List<PlaylistSummary> = emptyList(),
)
