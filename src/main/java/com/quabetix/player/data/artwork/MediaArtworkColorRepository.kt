/*
 * Looks up a dominant ARGB color for an artwork reference, which can be a URI string or an
 * absolute file path, and caches the result in memory. A cache miss decodes a downsampled bitmap
 * through the content resolver on the IO dispatcher. The pixels are then reduced to one color on
 * the default dispatcher. Both hits and failures are stored in the shared LRU cache, so each
 * reference is decoded at most once while it stays cached.
 */
package com.quabetix.player.data.artwork

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.LruCache
import com.quabetix.player.core.common.color.dominantColorFromPixels
import com.quabetix.player.core.common.dispatchers.DefaultDispatcher
import com.quabetix.player.core.common.dispatchers.IoDispatcher
import com.quabetix.player.domain.repository.ArtworkColorRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import android.content.Context

@Singleton
class MediaArtworkColorRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher
) : ArtworkColorRepository {

    /**
     * Keyed by the trimmed reference; holds either an ARGB int or NO_COLOR. Every access is
     * synchronized on the cache itself because callers can run concurrently.
     */
    private val cache = LruCache<String, Int>(MAX_CACHE_ENTRIES)

    override suspend fun dominantColorFor(artworkReference: String?): Int? {
        // Null, empty or whitespace-only references return null without touching the cache.
        val reference = artworkReference?.trim().orEmpty()
        if (reference.isEmpty()) {
            return null
        }

        val cachedValue = synchronized(cache) {
            cache.get(reference)
        }
        if (cachedValue != null) {
            // A cached NO_COLOR marks an earlier failure and is returned as null.
            return cachedValue.takeIf { it != NO_COLOR }
        }

        val pixels = withContext(ioDispatcher) {
            decodePixels(reference)
        }

        val color = if (pixels == null) {
            NO_COLOR
        } else {
            withContext(defaultDispatcher) {
                dominantColorFromPixels(pixels)?.toArgb()
            } ?: NO_COLOR
        }

        // Failures are cached as NO_COLOR so the artwork is not decoded again.
        synchronized(cache) {
            cache.put(reference, color)
        }

        return color.takeIf { it != NO_COLOR }
    }

    private fun decodePixels(reference: String): IntArray? {
        val uri = reference.toUri() ?: return null
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // First pass only reads the image dimensions.
        runCatching {
            resolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input, null, bounds)
            }
        }

        // Any failure in the first pass, including a swallowed exception or a null stream, leaves
        // the dimensions non-positive and ends the lookup here.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }

        // Reopens the stream because the first pass consumed it. ARGB_8888 makes getPixels return
        // full 32-bit colors.
        val bitmap = runCatching {
            resolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(
                    input,
                    null,
                    BitmapFactory.Options().apply {
                        inSampleSize = calculateInSampleSize(
                            sourceWidth = bounds.outWidth,
                            sourceHeight = bounds.outHeight
                        )
                        inPreferredConfig = Bitmap.Config.ARGB_8888
                    }
                )
            }
        }.getOrNull() ?: return null

        return try {
            val width = bitmap.width
            val height = bitmap.height
            if (width <= 0 || height <= 0) {
                null
            } else {
                // Row-major buffer with a stride of width, so the pixel at (x, y) is at index y *
                // width + x.
                IntArray(width * height).also { pixels ->
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
                }
            }
        } finally {
            // Recycled on every path; the pixels were already copied into the array.
            bitmap.recycle()
        }
    }

    /**
     * Halves until another halving would drop below 64. For example, 1000x800 gives 1000, 500,
     * 250, 125, then stops, returning 8 and decoding to about 125x100.
     */
    private fun calculateInSampleSize(sourceWidth: Int, sourceHeight: Int): Int {
        var sampleSize = 1
        var largestDimension = maxOf(sourceWidth, sourceHeight)
        while (largestDimension / 2 >= TARGET_SAMPLE_SIZE) {
            largestDimension /= 2
            sampleSize *= 2
        }
        return sampleSize
    }

    /**
     * Strings with a scheme are parsed as URIs, and absolute paths become file URIs.
     */
    private fun String.toUri(): Uri? = when {
        contains("://") -> Uri.parse(this)
        startsWith("/") -> Uri.fromFile(File(this))
        else -> Uri.parse(this)
    }

    private companion object {
        const val MAX_CACHE_ENTRIES = 64
        const val TARGET_SAMPLE_SIZE = 64
        const val NO_COLOR = 0
    }
}
