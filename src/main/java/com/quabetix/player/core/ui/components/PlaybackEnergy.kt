package com.quabetix.player.core.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.quabetix.player.core.common.audio.PlaybackRhythm

/**
 * Continuous "breathing energy" value: a layered, eased synthetic breath built from two looping
 * phases. When a live level is available from [PlaybackRhythm], it is blended with the synthetic
 * breath, and the result is follower-smoothed with asymmetric attack/release so a strong hit
 * blooms and lets go in a swell instead of flashing on the raw signal.
 */
class PlaybackEnergy(
    private val fast: State<Float>,
    private val slow: State<Float>,
    private val playing: Boolean,
) {
    private companion object {
        // Resting value when not playing, and the floor for the blended live signal.
        const val RESTING = 0.12f
        // Asymmetric follower (render-frame-rate independent): fast attack so a hit blooms
        // immediately, slower release so it breathes out in a swell instead of snapping dark.
        const val ATTACK_TAU = 0.05   // seconds — rise
        const val RELEASE_TAU = 0.22  // seconds — fall
        // Single frame step at ~60fps, used to seed the smoother on the first read.
        const val FRAME_NANOS = 16_000_000L
        const val MAX_STEP_SECONDS = 0.05 // clamp long frames (jank/pause) to keep it stable
        // Range of the always-on ambient breath.
        const val AMBIENT_FLOOR = 0.35f
        /**
         * Floor plus span is 1, so ambient runs from 0.35 to 1.0.
         */
        const val AMBIENT_SPAN = 0.65f
    }

    private var smoothed = RESTING
    // Zero until the first read, which seeds it one nominal frame back.
    private var lastNanos = 0L

    /** The value to paint — the fluid breath, smoothed frame-rate-independently each render frame. */
    val value: Float
        get() {
            val target = if (!playing) RESTING else blend()

            val now = System.nanoTime()
            // Seeding one frame back makes the first read step by 0.016 s instead of zero.
            if (lastNanos == 0L) lastNanos = now - FRAME_NANOS
            // After a pause of a second, the clamp keeps the step at 0.05 s, so attack moves at
            // most about 63% of the gap.
            val dtSeconds = ((now - lastNanos) / 1_000_000_000.0).coerceIn(0.0, MAX_STEP_SECONDS)
            lastNanos = now

            val tau = if (target > smoothed) ATTACK_TAU else RELEASE_TAU
            // Per-frame blend weight is 1 - e^(-dt/tau). At dt 0.016 s it is about 0.27 on attack
            // and 0.07 on release.
            val alpha = (1.0 - kotlin.math.exp(-dtSeconds / tau)).toFloat()
            smoothed += (target - smoothed) * alpha
            return smoothed.coerceIn(0f, 1f)
        }

    /**
     * A gentle, always-on ambient breath driven only by the [slow] phase, so the light never fully
     * dies. Eased at the source, so it never needs smoothing.
     */
    val ambient: Float
        get() = AMBIENT_FLOOR + AMBIENT_SPAN * slow.value

    private fun blend(): Float {
        // The weights sum to 1, so breath runs from 0.18 to 1.0.
        val breath = 0.18f + 0.55f * fast.value + 0.27f * slow.value
        val live = PlaybackRhythm.currentLevel()
        // Example: live 0.5 and breath 0.6 give 0.132 + 0.475 = 0.607.
        return if (live > 0f) (breath * 0.22f + live * 0.95f).coerceIn(RESTING, 1f) else breath
    }
}

@Composable
fun rememberPlaybackEnergy(isPlaying: Boolean): PlaybackEnergy {
    val transition = rememberInfiniteTransition(label = "PlaybackEnergy")
    val fast = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1300, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "energyFast",
    )
    val slow = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 4800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "energySlow",
    )

    // Keyed on isPlaying, so a play/pause toggle builds a new instance with the follower reset to
    // RESTING.
    return remember(fast, slow, isPlaying) { PlaybackEnergy(fast, slow, isPlaying) }
}
