/*
 * Turns a press-and-drag across the bar into a seek. The pointer's x position, as a 0..1 fraction
 * of the width, times durationMs goes into scrubbedMs while isScrubbing is true, and onSeek gets
 * that position when the pointer lifts.
 */
package com.quabetix.player.core.ui.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Drag-to-scrub gesture for the mini player bar: press, drag, release to scrub, committing the
 * seek on release.
 */
internal class ScrubGestureHandler(
    private val durationMs: Long,
    private val onSeek: (positionMs: Long) -> Unit,
    private val isScrubbing: MutableState<Boolean>,
    private val scrubbedMs: MutableFloatState,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            // A down that another handler already consumed can still start a scrub.
            val down = awaitFirstDown(requireUnconsumed = false)
            down.consume()
            isScrubbing.value = true
            scrubbedMs.floatValue = (down.position.x / size.width).coerceIn(0f, 1f) * durationMs

            while (true) {
                // Only the first pointer is tracked; if it leaves the event, the last position is
                // committed.
                val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                // For example, x=150 on a width of 300 with a 240000 ms duration gives 120000 ms.
                scrubbedMs.floatValue = (change.position.x / size.width).coerceIn(0f, 1f) * durationMs
                change.consume()
                if (!change.pressed) break
            }

            onSeek(scrubbedMs.floatValue.toLong())
            isScrubbing.value = false
        }
    }
}
