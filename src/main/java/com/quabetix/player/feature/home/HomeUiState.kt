package com.quabetix.player.feature.home

import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.PlaylistSummary
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId

/**
 * Single immutable snapshot of the Home screen state; never mutated in place.
 *
 * [songs] is the full library; [songCount] is its size.
 */
data class HomeUiState(
    val hasPermission: Boolean = false,
    val scanStatus: ScanDisplayStatus = ScanDisplayStatus.Idle,
    val songs: List<Song> = emptyList(),
    val selectedFolders: Set<String> = emptySet(),
    val favoriteIds: Set<SongId> = emptySet(),
    val playbackState: PlaybackState = PlaybackState.IDLE,
    // Home search bar.
    val isSearchActive: Boolean = false,
    val searchQuery: String = "",
    val searchResults: List<Song> = emptyList(),
    // Home "Playlists" section.
    val playlists: List<PlaylistSummary> = emptyList(),
    // Home folder grid.
    val folders: List<HomeFolder> = emptyList(),
    // Popular songs shown on Home.
    val popularSongs: List<Song> = emptyList(),
) {
    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * toString and copy, and can never disagree with songs; it is read from songs.size on every
     * access.
     */
    val songCount: Int get() = songs.size
}
