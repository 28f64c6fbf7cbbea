package com.quabetix.player.core.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * [PointerInputEventHandler] that detects horizontal swipe gestures on the Mini-Player.
 *
 *  1. **Unidirectional on action** — only swipe-right triggers [onSkipPrevious];
 *     only swipe-left triggers [onSkipNext]. The mirror direction has NO action.
 *  2. **Settling Policy** — passive-release snap (below threshold) uses a 0.75 bounce damping
 *     ratio (subtle overshoot).
 *
 * Input smoothing:
 *  - A 0.8× response factor is applied to all positional deltas.
 */
internal class MiniPlayerSwipeHandler(
    private val scope: CoroutineScope,
    private val swipeOffsetX: Animatable<Float, AnimationVector1D>,
    private val onSkipPrevious: () -> Unit,
    private val onSkipNext: () -> Unit,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectHorizontalDragGestures(
            onDragStart = { },

            onHorizontalDrag = { _, dragAmount ->
                // NOTE: Do NOT call change.consume() here!

                scope.launch {
                    // A 0.8 factor means the offset moves 80 px for every 100 px of finger travel,
                    // so reaching the 150 trigger takes about 188 px of actual drag.
                    val dampenedDelta = dragAmount * 0.8f // Damping factor
                    // Each drag event launches its own coroutine, and the value is read when it
                    // runs. snapTo also cancels any spring still settling from an earlier release.
                    swipeOffsetX.snapTo(swipeOffsetX.value + dampenedDelta)
                }
            },

            onDragEnd = {
                scope.launch {
                    val currentOffsetX = swipeOffsetX.value
                    val triggerDisplacement = 150f

                    when {
                        // The comparison is strict, so an offset of exactly 150 falls through to
                        // the settle branch.
                        currentOffsetX > triggerDisplacement -> {
                            // Trigger: Skip to Previous track
                            onSkipPrevious()
                            // The skip callback has already fired at this point, so the track
                            // change is not held back by the 150 ms fly-out.
                            launch {
                                swipeOffsetX.animateTo(
                                    targetValue = 800f, // Fly right & out
                                    animationSpec = tween(
                                        durationMillis = 150,
                                        easing = LinearOutSlowInEasing
                                    )
                                )
                                // Jumping to the opposite edge makes the card slide back in from
                                // the other side, not retrace its exit path.
                                swipeOffsetX.snapTo(-800f) // Wrap edge
                                swipeOffsetX.animateTo(
                                    targetValue = 0f,
                                    animationSpec = spring(stiffness = 10000f)
                                )
                            }
                        }
                        currentOffsetX < -triggerDisplacement -> {
                            // Trigger: Skip to Next track
                            onSkipNext()
                            launch {
                                swipeOffsetX.animateTo(
                                    targetValue = -800f, // Fly left & out
                                    animationSpec = tween(
                                        durationMillis = 150,
                                        easing = LinearOutSlowInEasing
                                    )
                                )
                                swipeOffsetX.snapTo(800f) // Wrap edge
                                swipeOffsetX.animateTo(
                                    targetValue = 0f,
                                    animationSpec = spring(stiffness = 10000f)
                                )
                            }
                        }
                        else -> {
                            // Settling Policy: Passive Release Snap (0.75 — Subtle Bounce).
                            swipeOffsetX.animateTo(
                                targetValue = 0f,
                                animationSpec = spring(dampingRatio = 0.75f)
                            )
                        }
                    }
                }
            },

            onDragCancel = {
                scope.launch {
                    // A cancelled drag always returns to 0 with the default spring and never
                    // triggers a skip.
                    swipeOffsetX.animateTo(0f)
                }
            }
        )
    }
}
