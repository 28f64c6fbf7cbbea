package com.quabetix.player.feature.home

import com.quabetix.player.data.scanner.LibraryScanMonitor
import com.quabetix.player.domain.model.PlaylistSummary
import com.quabetix.player.domain.model.Song

/** What is in the library, plus the scan status and playlists. */
internal data class CatalogData(
    val songs: List<Song>,
    val selectedFolders: Set<String>,
    val status: LibraryScanMonitor.Status,
    val playlists: List<PlaylistSummary>,
)
