package com.quabetix.player.feature.songs

import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.Song

/**
 * Estado de UI da lista de músicas.
 */
data class SongsUiState(
    val songs: List<Song> = emptyList(),
    val playbackState: PlaybackState = PlaybackState.IDLE,
    val selectedFolders: Set<String> = emptySet(),
    val isLoading: Boolean = true
)
