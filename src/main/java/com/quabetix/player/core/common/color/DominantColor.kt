package com.quabetix.player.core.common.color

import kotlin.math.roundToInt

/** An opaque colour as 8-bit channels. */
data class RgbColor(val red: Int, val green: Int, val blue: Int) {
    fun toArgb(): Int = (0xFF shl 24) or (red shl 16) or (green shl 8) or blue
}

/**
 * The colour most of the image is made of. Pixels with less than half opacity are skipped; the
 * others fall into one of [HUE_BUCKETS] hue sectors, or into a neutral bucket when they are too
 * dark or too grey to have a hue. The most populated hue sector wins if it holds at least
 * [MIN_HUE_SHARE] of the usable pixels, so a coloured cover on a plain background still yields its
 * colour; otherwise the neutral bucket wins (if it has any pixel). The result is the average of
 * the winning bucket. Returns null when no pixel is usable.
 */
fun dominantColorFromPixels(pixels: IntArray): RgbColor? {
    val count = IntArray(HUE_BUCKETS + 1)
    val red = LongArray(HUE_BUCKETS + 1)
    val green = LongArray(HUE_BUCKETS + 1)
    val blue = LongArray(HUE_BUCKETS + 1)
    var usable = 0
    for (pixel in pixels) {
        if ((pixel ushr 24) < 128) continue
        val r = (pixel shr 16) and 0xFF
        val g = (pixel shr 8) and 0xFF
        val b = pixel and 0xFF
        val bucket = hueBucket(r, g, b)
        count[bucket]++
        red[bucket] += r.toLong()
        green[bucket] += g.toLong()
        blue[bucket] += b.toLong()
        usable++
    }
    if (usable == 0) return null
    val bestHue = (0 until HUE_BUCKETS).maxBy { count[it] }
    val winner = if (count[bestHue] >= usable * MIN_HUE_SHARE || count[NEUTRAL] == 0) bestHue else NEUTRAL
    val n = count[winner].toDouble()
    return RgbColor(
        (red[winner] / n).roundToInt(),
        (green[winner] / n).roundToInt(),
        (blue[winner] / n).roundToInt(),
    )
}

private const val HUE_BUCKETS = 12
private const val NEUTRAL = HUE_BUCKETS
private const val MIN_HUE_SHARE = 0.1

/** The hue sector (0 until [HUE_BUCKETS]) of a colour, or [NEUTRAL] for dark or grey colours. */
private fun hueBucket(r: Int, g: Int, b: Int): Int {
    val max = maxOf(r, g, b)
    val min = minOf(r, g, b)
    val delta = max - min
    // Below value 40 or saturation 0.2 the hue is not perceptible.
    if (max < 40 || delta < max * 0.2f) return NEUTRAL
    val hue = when (max) {
        r -> 60f * (((g - b).toFloat() / delta).mod(6f))
        g -> 60f * ((b - r).toFloat() / delta + 2f)
        else -> 60f * ((r - g).toFloat() / delta + 4f)
    }
    return (hue / (360f / HUE_BUCKETS)).toInt().coerceIn(0, HUE_BUCKETS - 1)
}
