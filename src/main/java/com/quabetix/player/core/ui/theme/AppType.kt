/*
 * Holds five fixed text styles as read-only properties of a singleton, each setting family,
 * weight, size, letter spacing and line height, so callers pick a style by role.
 */
package com.quabetix.player.core.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Type scale. The app uses the device's default sans-serif family. The
 * [timer] style is monospace with tabular figures so timer text never
 * reflows as digits change.
 */
object AppType {
    /**
     * Negative letter spacing tightens the 40sp display text, and its line height of 46sp leaves
     * 6sp beyond the font size.
     */
    val display = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Light,
        fontSize = 40.sp,
        letterSpacing = (-0.5).sp,
        lineHeight = 46.sp,
    )

    val title = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.SemiBold,
        fontSize = 20.sp,
        letterSpacing = 0.2.sp,
        lineHeight = 26.sp,
    )

    val body = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Normal,
        fontSize = 15.sp,
        letterSpacing = 0.1.sp,
        lineHeight = 21.sp,
    )

    /**
     * Label is the smallest style but has the widest letter spacing, 1.2sp, twelve times the
     * body's 0.1sp.
     */
    val label = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        letterSpacing = 1.2.sp,
        lineHeight = 16.sp,
    )

    /**
     * Only this style sets fontFeatureSettings, and it is the only one in the Monospace family.
     */
    val timer = TextStyle(
        fontFamily = FontFamily.Monospace,
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        letterSpacing = 0.5.sp,
        lineHeight = 18.sp,
        fontFeatureSettings = "tnum",
    )
}
