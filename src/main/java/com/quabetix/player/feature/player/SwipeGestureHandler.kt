/*
 * Turns horizontal drags on the player into song skips. Drag events move a shared animatable
 * offset, and on release that offset decides between previous, next or springing back. The dragged
 * song id is set at drag start and cleared here on bounce back or cancel. After a skip it is
 * handed to recenterAfterSkippedSwipe.
 */
package com.quabetix.player.feature.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.quabetix.player.domain.model.PlaybackState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SwipeGestureHandler(
    private val playerState: State<PlaybackState>,
    private val draggedSongId: MutableState<String?>,
    private val scope: CoroutineScope,
    private val swipeOffsetX: Animatable<Float, AnimationVector1D>,
    private val widthPx: Float,
    private val viewModel: PlayerViewModel,
    private val isNext: MutableState<Boolean>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectHorizontalDragGestures(
            onDragStart = { 
                draggedSongId.value = playerState.value.currentSong?.id?.value
            },
            onDragEnd = {
                this@SwipeGestureHandler.scope.launch {
                    // The threshold applies to the damped offset. A single 200-pixel drag gives
                    // 160, which exceeds 150 and selects the previous song.
                    if (swipeOffsetX.value > 150f) {
                        // Swipe right -> previous
                        isNext.value = false
                        // animateTo suspends until the 250 ms tween ends, so the card is fully off
                        // screen before skipPrevious runs.
                        swipeOffsetX.animateTo(widthPx, tween(250, easing = FastOutLinearInEasing))
                        viewModel.skipPrevious()
                        recenterAfterSkippedSwipe(swipeOffsetX, draggedSongId)
                    } else if (swipeOffsetX.value < -150f) {
                        // Swipe left -> next
                        isNext.value = true
                        swipeOffsetX.animateTo(-widthPx, tween(250, easing = FastOutLinearInEasing))
                        viewModel.skipNext()
                        recenterAfterSkippedSwipe(swipeOffsetX, draggedSongId)
                    } else {
                        // Bounce Back (Spring)
                        swipeOffsetX.animateTo(0f, spring(dampingRatio = 0.75f))
                        draggedSongId.value = null
                    }
                }
            },
            onDragCancel = {
                this@SwipeGestureHandler.scope.launch {
                    // Uses the default animation spec rather than the tuned spring in onDragEnd.
                    swipeOffsetX.animateTo(0f)
                    draggedSongId.value = null
                }
            },
            onHorizontalDrag = { change, dragAmount ->
                this@SwipeGestureHandler.scope.launch {
                    // Each drag event adds 80% of its movement to the offset without animation, in
                    // its own launched coroutine.
                    swipeOffsetX.snapTo(swipeOffsetX.value + dragAmount * 0.8f)
                }
            }
        )
    }
}
