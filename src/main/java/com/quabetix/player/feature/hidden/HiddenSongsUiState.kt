/*
 * Holds the hidden-songs screen state, which starts loading with no songs until data arrives.
 */
package com.quabetix.player.feature.hidden

import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.Song

data class HiddenSongsUiState(
    val songs: List<Song> = emptyList(),
    val playbackState: PlaybackState = PlaybackState.IDLE,
    val isLoading: Boolean = true
)
