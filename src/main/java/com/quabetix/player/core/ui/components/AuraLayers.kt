package com.quabetix.player.core.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush

/**
 * Groups a center and radius with two brushes and four blobs.
 */
private class AuraLayers(
    val center: Offset,
    val radius: Float,
    val glow: Brush,
    val halo: Brush,
    val blobA: AuraBlob,
    val blobB: AuraBlob,
    val blobC: AuraBlob,
    val blobD: AuraBlob,
)
