package com.quabetix.player.core.ui.theme

import androidx.compose.ui.graphics.Color

/** Dark palette. */
val DarkAppColors = AppColors(
    background = Color(0xFF05070A),
    surface = Color(0xFF0E1118),
    surfaceVariant = Color(0xFF171B26),
    outline = Color(0xFF252A38),
    textPrimary = Color(0xFFFFFFFF),
    textSecondary = Color(0xFF9499A1),
    primary = Color(0xFF2E5BFF),
    secondary = Color(0xFF8A2BE2),
    timerTrack = Color(0xFF1A3BB0),
    danger = Color(0xFFFF5252),
)

/** Light palette. */
val LightAppColors = AppColors(
    background = Color(0xFFF7F8FA),
    surface = Color(0xFFFFFFFF),
    surfaceVariant = Color(0xFFEDEFF3),
    outline = Color(0xFFD0D4DC),
    textPrimary = Color(0xFF0B0E14),
    textSecondary = Color(0xFF5A606B),
    primary = Color(0xFF2E5BFF),
    secondary = Color(0xFF8A2BE2),
    timerTrack = Color(0xFF1A3BB0),
    danger = Color(0xFFD32F2F),
)

/** Fallback colour for the aura. */
val auraFallbackColor = Color(0xFFC62828)
