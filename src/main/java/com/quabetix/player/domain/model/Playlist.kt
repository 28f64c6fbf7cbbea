package com.quabetix.player.domain.model

import java.time.Instant

data class Playlist(
    val id: PlaylistId,
    val name: String,
    val description: String?,
    val createdAt: Instant,
    val updatedAt: Instant,
    val isSystemPlaylist: Boolean = false,
)

/** A playlist with what its list row shows; the cover is that of its first song. */
data class PlaylistSummary(
    val id: PlaylistId,
    val name: String,
    val description: String?,
    val coverReference: String?,
    val songCount: Int,
    val totalDurationMs: Long,
)

/** One entry of a playlist, at [position] in its order. */
data class PlaylistSong(
    val playlistId: PlaylistId,
    val songId: SongId,
    val position: Int,
)
