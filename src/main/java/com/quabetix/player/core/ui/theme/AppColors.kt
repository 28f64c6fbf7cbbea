package com.quabetix.player.core.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * App palette. The constructor takes the base colours (see [DarkAppColors] and [LightAppColors]);
 * the screens read them through the role names below.
 */
@Immutable
class AppColors(
    val background: Color,
    val surface: Color,
    val surfaceVariant: Color,
    val outline: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val primary: Color,
    val secondary: Color,
    val timerTrack: Color,
    val danger: Color,
) {
    /** Cards, sheets, dialogs and artwork placeholders. */
    val surfaceRaised: Color get() = surfaceVariant

    /** Buttons, progress, selection. */
    val accent: Color get() = primary

    /** Violet: artist lines and labels. */
    val accentSecondary: Color get() = secondary

    /** Darker accent for tracks and dimmed accent areas. */
    val accentDim: Color get() = timerTrack

    /** Destructive text and icons. */
    val onError: Color get() = danger

    /** Content drawn on [accent]. */
    val onAccent: Color get() = Color.White
}
