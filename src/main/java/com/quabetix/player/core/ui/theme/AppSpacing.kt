package com.quabetix.player.core.ui.theme

import androidx.compose.ui.unit.Dp

/** Spacing scale. */
data class AppSpacing(
    val xs: Dp,
    val s: Dp,
    val m: Dp,
    val l: Dp,
    val xl: Dp,
)
