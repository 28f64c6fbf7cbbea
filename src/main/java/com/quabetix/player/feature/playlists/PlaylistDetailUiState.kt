package com.quabetix.player.feature.playlists

import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.Playlist
import com.quabetix.player.domain.model.Song

/**
 * playlist is null once loaded when no playlist has the id (e.g. after it was deleted); songs are
 * in playlist order.
 */
data class PlaylistDetailUiState(
    val isLoading: Boolean = true,
    val playlist: Playlist? = null,
    val songs: List<Song> = emptyList(),
    val playbackState: PlaybackState = PlaybackState.IDLE,
)
