/*
 * Turns a content or file Uri into a TrackMetadata by opening it with the platform retriever on
 * the injected IO dispatcher. Each tag is read as trimmed text, and the numeric tags are converted
 * from that text. Missing or blank text tags become null. Year, track and disc numbers keep only
 * their leading digits and must be positive. Any exception from opening or reading yields an
 * all-null TrackMetadata, and the retriever is released in every case.
 */
package com.quabetix.player.data.metadata

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.quabetix.player.core.common.dispatchers.IoDispatcher
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Reads tags with the platform [MediaMetadataRetriever]; a file it cannot open gives empty metadata. */
class MediaMetadataRetrieverExtractor @Inject constructor(
    @ApplicationContext private val context: Context,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) : MetadataExtractor {

    /**
     * Switches to ioDispatcher so the retriever's file reads run off the caller's thread. The
     * result is the value of the try block, or the empty TrackMetadata from the catch.
     */
    override suspend fun extract(uri: Uri): TrackMetadata = withContext(ioDispatcher) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            // Year falls back to the first four characters of the date tag when the year tag has
            // no positive leading number; for example, a date of "20230115" gives 2023. A duration
            // that is not a plain number gives null.
            TrackMetadata(
                title = retriever.text(MediaMetadataRetriever.METADATA_KEY_TITLE),
                artist = retriever.text(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                album = retriever.text(MediaMetadataRetriever.METADATA_KEY_ALBUM),
                albumArtist = retriever.text(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST),
                genre = retriever.text(MediaMetadataRetriever.METADATA_KEY_GENRE),
                year = retriever.leadingNumber(MediaMetadataRetriever.METADATA_KEY_YEAR)
                    ?: retriever.text(MediaMetadataRetriever.METADATA_KEY_DATE)?.take(4)?.toIntOrNull(),
                // Track and disc numbers may come as "3/12"; only the part before the slash counts.
                trackNumber = retriever.leadingNumber(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER),
                discNumber = retriever.leadingNumber(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER),
                durationMs = retriever.text(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull(),
                mimeType = retriever.text(MediaMetadataRetriever.METADATA_KEY_MIMETYPE),
            )
        } catch (e: Exception) {
            // setDataSource throws for unreadable or unsupported files.
            TrackMetadata()
        } finally {
            // release can throw too, and an exception thrown in finally would replace the result;
            // runCatching keeps the metadata or the empty fallback as the returned value.
            runCatching { retriever.release() }
        }
    }

    /**
     * Values that are empty after trimming become null, so no field is ever an empty or
     * whitespace-only string.
     */
    private fun MediaMetadataRetriever.text(key: Int): String? =
        extractMetadata(key)?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Keeps the digits before the first non-digit: "3/12" gives 3 and "07" gives 7. "0" gives null
     * because zero is rejected, "/12" gives null because an empty digit run does not parse, and a
     * digit run too long for Int also gives null.
     */
    private fun MediaMetadataRetriever.leadingNumber(key: Int): Int? =
        text(key)?.takeWhile { it.isDigit() }?.toIntOrNull()?.takeIf { it > 0 }
}
