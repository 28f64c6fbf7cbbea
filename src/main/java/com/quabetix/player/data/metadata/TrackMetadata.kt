package com.quabetix.player.data.metadata

/** Tags read from one audio file; a field is null when the file does not carry it. */
data class TrackMetadata(
    val title: String? = null,
    val artist: String? = null,
    val album: String? = null,
    val albumArtist: String? = null,
    val genre: String? = null,
    val year: Int? = null,
    val trackNumber: Int? = null,
    val discNumber: Int? = null,
    val durationMs: Long? = null,
    val mimeType: String? = null,
)
