/*
 * Paints a colored aura behind arbitrary content: fixed gradients while paused, and a breathing,
 * rotating layer while playing. Both paths get their brushes from auraLayers inside drawWithCache,
 * so the gradients are built outside the per-draw lambda and only scale, alpha and rotation change
 * between draws. The playing path samples the PlaybackEnergy fields value and ambient while
 * drawing, and four infinite transitions spin the blobs. Colors pass through vividly first, then
 * lighten and rotateHue derive the blob tones.
 */
package com.quabetix.player.core.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Halo de color detrás de una carátula: un brillo radial, un anillo y cuatro
 * manchas difusas repartidas alrededor del disco.
 * - **Sin música**: gradientes estáticos, sin animación por frame.
 * - **Con música**: la capa respira con la energía de reproducción y las
 *   manchas giran alrededor del centro a velocidades y direcciones distintas.
 *
 * El color se "vivifica" en HSV antes de pintar (saturación y brillo mínimos).
 */
@Composable
fun VinylAura(
    isPlaying: Boolean,
    auraColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // Called outside the branch so the energy holder keeps its remembered state when isPlaying
    // toggles; only the playing path reads it.
    val energy = rememberPlaybackEnergy(isPlaying)
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Leaving this branch disposes ReactiveAura's infinite transition, so the spins restart
        // from their initial angles when playback resumes.
        if (isPlaying) {
            ReactiveAura(auraColor, energy, Modifier.fillMaxSize())
        } else {
            StaticAura(auraColor, Modifier.fillMaxSize())
        }
        // Drawn after the aura so the content sits on top, centered by contentAlignment.
        content()
    }
}

/**
 * The blobs are drawn at 94% of their gradient radius, which trims a little of their transparent
 * fringe, with fixed alphas that multiply the core alphas baked into each brush.
 */
@Composable
private fun StaticAura(color: Color, modifier: Modifier) {
    Box(
        modifier.drawWithCache {
            val layers = auraLayers(size, color)
            onDrawBehind {
                drawCircle(layers.glow, layers.radius, layers.center, alpha = 0.9f)
                drawCircle(layers.halo, layers.radius, layers.center, alpha = 0.9f)
                drawCircle(layers.blobA.brush, layers.blobA.radius * 0.94f, layers.blobA.center, alpha = 0.42f)
                drawCircle(layers.blobB.brush, layers.blobB.radius * 0.94f, layers.blobB.center, alpha = 0.36f)
                drawCircle(layers.blobC.brush, layers.blobC.radius * 0.94f, layers.blobC.center, alpha = 0.32f)
                drawCircle(layers.blobD.brush, layers.blobD.radius * 0.94f, layers.blobD.center, alpha = 0.28f)
            }
        },
    )
}

/**
 * A and C spin 0 to 360 and B and D spin 360 to 0, and D's period is twice A's, so no two blobs
 * stay aligned for long. The jump from the last angle back to the first is invisible because
 * rotation is periodic in 360 degrees.
 */
@Composable
private fun ReactiveAura(color: Color, energy: PlaybackEnergy, modifier: Modifier) {
    val motion = ReproductorThemeTokens.motion
    val transition = rememberInfiniteTransition(label = "VinylAura")
    val spinA by transition.animateFloat(
        initialValue = 0f, targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(motion.durationRotation, easing = LinearEasing)),
        label = "auraSpinA",
    )
    val spinB by transition.animateFloat(
        initialValue = 360f, targetValue = 0f,
        animationSpec = infiniteRepeatable(tween(motion.durationAuroraDrift, easing = LinearEasing)),
        label = "auraSpinB",
    )
    val spinC by transition.animateFloat(
        initialValue = 0f, targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(motion.durationAuroraSway, easing = LinearEasing)),
        label = "auraSpinC",
    )
    val spinD by transition.animateFloat(
        initialValue = 360f, targetValue = 0f,
        animationSpec = infiniteRepeatable(tween(motion.durationRotation * 2, easing = LinearEasing)),
        label = "auraSpinD",
    )

    Box(
        modifier.drawWithCache {
            val layers = auraLayers(size, color)
            onDrawBehind {
                // Read inside the draw lambda, so each draw uses the current energy rather than a
                // value captured at composition.
                val l = energy.value
                val a = energy.ambient
                // Ranges from 0.96 with zero energy to 1.06 at full energy. For l = 0.5 and a =
                // 0.2 it is 0.96 + 0.01 + 0.025 = 0.995.
                val breathScale = 0.96f + a * 0.05f + l * 0.05f
                // This value scales the blob radii. It is 0.88 with zero energy
                // and 1.17 with l = 1 and a = 1.
                val blobScale = 0.88f + l * 0.26f + a * 0.03f
                // At most 9 degrees. It is added to A and C and subtracted from B and D, so energy
                // pushes the two pairs in opposite directions. C and D get 60% of it, so l = 0.5
                // gives A 4.5 degrees and C 2.7 degrees.
                val rotationKick = l * 9f
                val c = layers.center
                // Toda la capa escala con la respiración; cada mancha gira además sobre el centro.
                withTransform({ scale(breathScale, breathScale, c) }) {
                    // With l = 0.5 and a = 0.2 the glow radius is multiplied by 1.042 and its
                    // alpha is 0.58 + 0.048 + 0.1 = 0.728.
                    drawCircle(layers.glow, layers.radius * (1f + 0.06f * a + 0.06f * l), c, 0.58f + 0.24f * a + 0.2f * l)
                    drawCircle(layers.halo, layers.radius * (0.98f + 0.05f * a + 0.08f * l), c, 0.74f + 0.14f * a + 0.14f * l)
                    // Rotating about the layer center moves the blob's circle and its gradient
                    // together, so the blob orbits without distorting.
                    withTransform({ rotate(spinA + rotationKick, c) }) {
                        drawCircle(layers.blobA.brush, layers.blobA.radius * blobScale, layers.blobA.center, 0.26f + 0.1f * a + 0.48f * l)
                    }
                    withTransform({ rotate(spinB - rotationKick, c) }) {
                        drawCircle(layers.blobB.brush, layers.blobB.radius * blobScale, layers.blobB.center, 0.2f + 0.1f * a + 0.44f * l)
                    }
                    withTransform({ rotate(spinC + rotationKick * 0.6f, c) }) {
                        drawCircle(layers.blobC.brush, layers.blobC.radius * blobScale, layers.blobC.center, 0.17f + 0.09f * a + 0.4f * l)
                    }
                    withTransform({ rotate(spinD - rotationKick * 0.6f, c) }) {
                        drawCircle(layers.blobD.brush, layers.blobD.radius * blobScale, layers.blobD.center, 0.18f + 0.09f * a + 0.4f * l)
                    }
                }
            }
        },
    )
}

/**
 * The brush gradient shares this center and radius, so a circle of exactly this radius ends where
 * the gradient reaches transparent.
 */
private class AuraBlob(val brush: Brush, val center: Offset, val radius: Float)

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

/**
 * Construye los gradientes de toda la capa una sola vez por cambio de color o
 * tamaño (caché de [drawWithCache]).
 *
 * Las cuatro manchas se sitúan alrededor del centro a radios y ángulos
 * distintos, para repartir el color por todo el contorno.
 */
private fun auraLayers(size: Size, color: Color): AuraLayers {
    /**
     * Half the smaller side as base radius keeps the glow and halo circles inside the box on both
     * axes.
     */
    val c = Offset(size.width / 2f, size.height / 2f)
    val baseR = size.minDimension / 2f
    val base = vividly(color)
    val lighter = lighten(base, 0.45f)
    /**
     * Hue shifted by 42 degrees, then moved 15% toward white.
     */
    val splitSoft = lighten(rotateHue(base, 42f), 0.15f)

    /**
     * Alpha falls from 0.5 at the center to fully transparent at baseR, giving a soft disc.
     */
    val glow = Brush.radialGradient(
        0f to base.copy(alpha = 0.50f),
        0.55f to base.copy(alpha = 0.34f),
        0.82f to base.copy(alpha = 0.14f),
        1f to Color.Transparent,
        center = c, radius = baseR,
    )
    /**
     * Alpha peaks at 0.6 at 34% of the radius and is lower inside and outside it, which is what
     * makes this layer read as a ring.
     */
    val halo = Brush.radialGradient(
        0f to base.copy(alpha = 0.40f),
        0.34f to base.copy(alpha = 0.60f),
        0.48f to base.copy(alpha = 0.34f),
        0.70f to base.copy(alpha = 0.16f),
        0.88f to base.copy(alpha = 0.06f),
        1f to Color.Transparent,
        center = c, radius = baseR,
    )

    /**
     * Angles are measured from the positive x axis, and because y grows downward, larger angles go
     * clockwise on screen. With c = (100, 100) and r = 40 at 20 degrees the point is about (137.6,
     * 113.7).
     */
    fun orbit(r: Float, deg: Float): Offset {
        val rad = Math.toRadians(deg.toDouble()).toFloat()
        return Offset(c.x + cos(rad) * r, c.y + sin(rad) * r)
    }
    /**
     * Every blob uses the same falloff: core alpha, then 55%, then 20%, then transparent at its
     * radius.
     */
    fun blob(center: Offset, tone: Color, radius: Float, coreAlpha: Float): AuraBlob = AuraBlob(
        brush = Brush.radialGradient(
            0f to tone.copy(alpha = coreAlpha),
            0.4f to tone.copy(alpha = coreAlpha * 0.55f),
            0.72f to tone.copy(alpha = coreAlpha * 0.2f),
            1f to Color.Transparent,
            center = center, radius = radius,
        ),
        center = center, radius = radius,
    )

    /**
     * blobA, the largest blob at 0.82 of baseR, uses the base color. blobD, the smallest, sits
     * closest to the center and uses a hue shifted by -48 degrees, lightened by 28%.
     */
    return AuraLayers(
        center = c, radius = baseR, glow = glow, halo = halo,
        blobA = blob(orbit(baseR * 0.40f, 20f), base, baseR * 0.82f, 0.42f),
        blobB = blob(orbit(baseR * 0.52f, 150f), lighter, baseR * 0.64f, 0.36f),
        blobC = blob(orbit(baseR * 0.60f, 268f), splitSoft, baseR * 0.54f, 0.32f),
        blobD = blob(orbit(baseR * 0.30f, 318f), lighten(rotateHue(base, -48f), 0.28f), baseR * 0.46f, 0.30f),
    )
}

/**
 * Moves each channel toward 1 by the fraction and leaves alpha unchanged, so a red of 0.2 with
 * fraction 0.45 becomes 0.2 + 0.8 × 0.45 = 0.56.
 */
private fun lighten(color: Color, fraction: Float): Color = Color(
    red = color.red + (1f - color.red) * fraction,
    green = color.green + (1f - color.green) * fraction,
    blue = color.blue + (1f - color.blue) * fraction,
    alpha = color.alpha,
)

/** Hue/saturation/value derivados directamente de los canales RGB de [Color]. */
private data class Hsv(val hue: Float, val saturation: Float, val value: Float)

private fun Color.toHsv(): Hsv {
    val max = maxOf(red, green, blue)
    val min = minOf(red, green, blue)
    val delta = max - min
    val hue = when {
        delta == 0f -> 0f
        // Kotlin's % keeps the sign of the dividend, so negative ratios stay negative here and the
        // wrap that follows adds 360. For example, (1, 0, 0.5) gives -30, which becomes 330.
        max == red -> 60f * (((green - blue) / delta) % 6f)
        max == green -> 60f * (((blue - red) / delta) + 2f)
        else -> 60f * (((red - green) / delta) + 4f)
    }.let { if (it < 0f) it + 360f else it }
    // Black has max 0, and this guard keeps the division from running.
    val saturation = if (max == 0f) 0f else delta / max
    return Hsv(hue, saturation, max)
}

private fun hsvToColor(hue: Float, saturation: Float, value: Float, alpha: Float): Color {
    // Wraps any hue, including negatives from rotateHue, into 0 to 360, so 10 - 48 = -38 becomes
    // 322.
    val h = ((hue % 360f) + 360f) % 360f
    val c = value * saturation
    // x is the second-largest channel before the offset. At h = 90 it is c × (1 - |1.5 - 1|) =
    // 0.5c.
    val x = c * (1f - abs((h / 60f) % 2f - 1f))
    val m = value - c
    val (r, g, b) = when {
        h < 60f -> Triple(c, x, 0f)
        h < 120f -> Triple(x, c, 0f)
        h < 180f -> Triple(0f, c, x)
        h < 240f -> Triple(0f, x, c)
        h < 300f -> Triple(x, 0f, c)
        else -> Triple(c, 0f, x)
    }
    // Adding m lifts all three channels so the largest one equals value.
    return Color(alpha = alpha, red = r + m, green = g + m, blue = b + m)
}

/**
 * Fija en HSV una saturación y un brillo mínimos, para que el color no quede
 * apagado al difuminarse en el gradiente.
 */
private fun vividly(color: Color): Color {
    // A gray has hue 0, so it comes out red-tinted. For (0.5, 0.5, 0.5), saturation becomes 0.64
    // and value becomes 0.68, which gives about (0.68, 0.245, 0.245).
    val hsv = color.toHsv()
    val s = hsv.saturation.coerceIn(0.64f, 1f)
    val v = hsv.value.coerceIn(0.68f, 1f)
    return hsvToColor(hsv.hue, s, v, color.alpha)
}

/**
 * Saturation and value are kept, and hsvToColor handles a hue pushed past 360 or below 0.
 */
private fun rotateHue(color: Color, degrees: Float): Color {
    val hsv = color.toHsv()
    return hsvToColor((hsv.hue + degrees), hsv.saturation, hsv.value, color.alpha)
}
