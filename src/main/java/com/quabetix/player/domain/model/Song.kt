package com.quabetix.player.domain.model

import java.time.Instant

/**
 * One audio file of the library. [sourceUri] is the playable content URI; [coverReference] is
 * what the artwork loader is given.
 */
data class Song(
    val id: SongId,
    val title: String,
    val artist: String? = null,
    val album: String? = null,
    val albumArtist: String? = null,
    val genre: String? = null,
    val year: Int? = null,
    val trackNumber: Int? = null,
    val durationMs: Long? = null,
    val sourceUri: String,
    val coverReference: String? = null,
    val sourceFolderUri: String? = null,
    val mimeType: String? = null,
    val sizeBytes: Long? = null,
    val path: String? = null,
    val playCount: Long = 0,
    val lastPlayedAt: Instant? = null,
    val isFavorite: Boolean = false,
    val isHidden: Boolean = false,
)
