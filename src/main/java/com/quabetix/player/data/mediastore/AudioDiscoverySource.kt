package com.quabetix.player.data.mediastore

/**
 * Finds the audio files the library is built from. Tags a source cannot give are null; the
 * scanner fills them from the file itself.
 */
interface AudioDiscoverySource {
    /** The device's audio plus the audio under each of [folders] (document tree URIs). */
    suspend fun discover(folders: Set<String>): List<DiscoveredAudio>
}

/**
 * One audio file as its source describes it. [mediaStoreId] is stable and unique: MediaStore's
 * _ID for device audio, a negative hash of the document for files found in a folder tree.
 */
data class DiscoveredAudio(
    val mediaStoreId: Long,
    val uri: String,
    val displayName: String?,
    val title: String? = null,
    val artist: String? = null,
    val album: String? = null,
    val albumArtist: String? = null,
    val genre: String? = null,
    val year: Int? = null,
    val trackNumber: Int? = null,
    val discNumber: Int? = null,
    val durationMs: Long? = null,
    val dateAddedEpochMs: Long? = null,
    val dateModifiedEpochMs: Long? = null,
    val mimeType: String? = null,
    val sizeBytes: Long? = null,
    val path: String? = null,
    val coverUri: String? = null,
    val sourceFolderUri: String? = null,
)
