package com.quabetix.player.feature.artists

import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.Song

/**
 * isLoading stays true until the artist, its songs and the playback state have all emitted.
 */
data class ArtistDetailUiState(
    val isLoading: Boolean = true,
    val artistName: String = "",
    val songs: List<Song> = emptyList(),
    val playbackState: PlaybackState = PlaybackState.IDLE,
)
