package com.quabetix.player.feature.playlists

import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId

/**
 * songs are the library songs not yet in the playlist, in library order; selectedIds are the ones
 * picked to be added.
 */
data class AddToPlaylistUiState(
    val isLoading: Boolean = true,
    val songs: List<Song> = emptyList(),
    val selectedIds: Set<SongId> = emptySet(),
)
