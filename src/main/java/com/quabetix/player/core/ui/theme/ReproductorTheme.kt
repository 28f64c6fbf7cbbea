/*
 * Builds the app theme from a ThemeMode. It picks the dark or light AppColors, derives a Material
 * 3 colour scheme and a horizontal gradient from them, and publishes these with fixed spacing,
 * shapes and motion through static composition locals. ReproductorThemeTokens reads those locals,
 * so any composable under ReproductorTheme sees the chosen palette. Outside one, the locals fall
 * back to the dark palette and the defaults. Material components get the same colours through
 * MaterialTheme, which is set up inside the providers.
 */
package com.quabetix.player.core.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

/**
 * Steps grow 4, 8, 12, 16 and 24 dp, and are read by name (for example, spacing.l is 16 dp).
 */
private val DefaultSpacing = AppSpacing(xs = 4.dp, s = 8.dp, m = 12.dp, l = 16.dp, xl = 24.dp)

/**
 * The small 8 dp corner is the one the metadata pills in song rows use.
 */
private val DefaultShapes = AppShapes(
    small = RoundedCornerShape(8.dp),
    medium = RoundedCornerShape(14.dp),
    large = RoundedCornerShape(24.dp),
)

// Full-turn periods of the aura blobs (VinylAura); distinct periods keep them from lining up.
private val DefaultMotion = AppMotion(
    durationRotation = 18_000,
    durationAuroraDrift = 26_000,
    durationAuroraSway = 34_000,
)

/**
 * Static locals suit values that change only when the theme switches. A new value recomposes
 * everything under the provider instead of tracking each reader.
 */
private val LocalAppColors = staticCompositionLocalOf { DarkAppColors }
private val LocalAppSpacing = staticCompositionLocalOf { DefaultSpacing }
private val LocalAppShapes = staticCompositionLocalOf { DefaultShapes }
private val LocalAppMotion = staticCompositionLocalOf { DefaultMotion }
/**
 * The default gradient is built from the dark palette, matching the default of LocalAppColors.
 */
private val LocalPrimaryGradient = staticCompositionLocalOf { primaryGradientOf(DarkAppColors) }

/** Accent blue to violet, left to right. */
private fun primaryGradientOf(colors: AppColors): Brush =
    Brush.horizontalGradient(listOf(colors.primary, colors.secondary))

/** The theme values of the nearest [ReproductorTheme]; readable from any composable. */
object ReproductorThemeTokens {
    // Each getter only reads a composition local and emits no UI, which is what
    // @ReadOnlyComposable allows.
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalAppColors.current
    val spacing: AppSpacing
        @Composable @ReadOnlyComposable get() = LocalAppSpacing.current
    val shapes: AppShapes
        @Composable @ReadOnlyComposable get() = LocalAppShapes.current
    val motion: AppMotion
        @Composable @ReadOnlyComposable get() = LocalAppMotion.current
    val primaryGradient: Brush
        @Composable @ReadOnlyComposable get() = LocalPrimaryGradient.current
}

/**
 * App theme: [LightAppColors] or [DarkAppColors] by [themeMode] ([ThemeMode.SYSTEM] follows the
 * device), provided through [ReproductorThemeTokens] and as the Material 3 colour scheme.
 */
@Composable
fun ReproductorTheme(themeMode: ThemeMode, content: @Composable () -> Unit) {
    // SYSTEM reads isSystemInDarkTheme during composition, so a change to the device's dark mode
    // recomposes this and switches palettes.
    val dark = when (themeMode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
    }
    val colors = if (dark) DarkAppColors else LightAppColors
    // Keyed on colors, which is always one of two fixed palettes, so the scheme is rebuilt only
    // when the palette switches. dark is not a key, but it always changes together with colors.
    val colorScheme = remember(colors) {
        if (dark) {
            // Both branches map the same roles. Roles not listed take the defaults of
            // darkColorScheme or lightColorScheme respectively.
            darkColorScheme(
                primary = colors.accent, onPrimary = colors.onAccent, secondary = colors.accentSecondary,
                background = colors.background, onBackground = colors.textPrimary,
                surface = colors.surface, onSurface = colors.textPrimary,
                surfaceVariant = colors.surfaceVariant, onSurfaceVariant = colors.textSecondary,
                outline = colors.outline, error = colors.danger,
            )
        } else {
            lightColorScheme(
                primary = colors.accent, onPrimary = colors.onAccent, secondary = colors.accentSecondary,
                background = colors.background, onBackground = colors.textPrimary,
                surface = colors.surface, onSurface = colors.textPrimary,
                surfaceVariant = colors.surfaceVariant, onSurfaceVariant = colors.textSecondary,
                outline = colors.outline, error = colors.danger,
            )
        }
    }
    // Remembered on the same key, so the Brush stays the same object across recompositions with
    // one palette.
    val gradient = remember(colors) { primaryGradientOf(colors) }
    CompositionLocalProvider(
        LocalAppColors provides colors,
        LocalAppSpacing provides DefaultSpacing,
        LocalAppShapes provides DefaultShapes,
        LocalAppMotion provides DefaultMotion,
        LocalPrimaryGradient provides gradient,
    ) {
        // MaterialTheme sits inside the providers, so content sees both the app tokens and the
        // Material colour scheme.
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}
