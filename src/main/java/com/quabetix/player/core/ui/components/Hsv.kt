package com.quabetix.player.core.ui.components

/**
 * Hue, saturation and value as plain floats; no range is enforced here.
 */
private data class Hsv(
    val hue: Float,
    val saturation: Float,
    val value: Float,
)
