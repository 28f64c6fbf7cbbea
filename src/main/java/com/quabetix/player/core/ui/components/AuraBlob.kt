package com.quabetix.player.core.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush

/**
 * Holds a brush together with a center offset and radius.
 */
internal class AuraBlob(
    val brush: Brush,
    val center: Offset,
    val radius: Float,
)
