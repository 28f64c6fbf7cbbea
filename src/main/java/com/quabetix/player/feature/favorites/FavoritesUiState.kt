/*
 * Snapshot of the favorites screen: filtered songs, current playback state, and whether data has
 * arrived.
 */
package com.quabetix.player.feature.favorites

import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.Song

data class FavoritesUiState(
    val songs: List<Song> = emptyList(),
    val playbackState: PlaybackState = PlaybackState.IDLE,
    val isLoading: Boolean = true
)
