package com.quabetix.player.core.ui.theme

import androidx.compose.ui.graphics.Shape

/** Shape scales. */
data class AppShapes(
    val small: Shape,
    val medium: Shape,
    val large: Shape,
)
