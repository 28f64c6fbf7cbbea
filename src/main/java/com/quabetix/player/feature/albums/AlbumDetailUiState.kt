package com.quabetix.player.feature.albums

import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.Song

/**
 * isLoading stays true until the album, its songs and the playback state have all emitted.
 */
data class AlbumDetailUiState(
    val isLoading: Boolean = true,
    val albumTitle: String = "",
    val artist: String? = null,
    val songs: List<Song> = emptyList(),
    val playbackState: PlaybackState = PlaybackState.IDLE,
)
