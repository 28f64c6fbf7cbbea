package com.quabetix.player.data.metadata

import android.net.Uri

/**
 * Service for extracting metadata from audio files.
 */
interface MetadataExtractor {
    suspend fun extract(uri: Uri): TrackMetadata
}
