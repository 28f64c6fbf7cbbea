package com.quabetix.player.feature.player

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.quabetix.player.core.ui.theme.AppColors

/**
 * Vertical dB fader (-15..15 dB): draws a track, a filled level bar and a
 * thumb; the value is set by dragging or tapping along the fader.
 */
@Composable
private fun VerticalFader(
    value: Float,
    onValueChange: (Float) -> Unit,
    colors: AppColors,
    modifier: Modifier = Modifier
) {
    // The pointerInput blocks are keyed on Unit and never restart, so they read the newest
    // callback through this state rather than the one captured at the first composition.
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    val faderHeight = 130.dp
    val faderWidth = 36.dp
    val density = LocalDensity.current

    Box(
        modifier = modifier
            .width(faderWidth)
            .height(faderHeight)
            .clipToBounds()
            .pointerInput(Unit) {
                val h = with(density) { faderHeight.toPx() }
                detectVerticalDragGestures { change, _ ->
                    change.consume()
                    // Pointer y grows downward, so the top edge maps to 1 and the bottom to 0. For
                    // example, y = h/4 gives f = 0.75 and 7.5 dB.
                    val f = (1f - change.position.y / h).coerceIn(0f, 1f)
                    // Maps 0..1 linearly onto -15..15 dB.
                    val db = f * 30f - 15f
                    currentOnValueChange(db.coerceIn(-15f, 15f))
                }
            }
            .pointerInput(Unit) {
                val h = with(density) { faderHeight.toPx() }
                // A tap jumps straight to the tapped level, using the same mapping as dragging.
                detectTapGestures { offset ->
                    val f = (1f - offset.y / h).coerceIn(0f, 1f)
                    val db = f * 30f - 15f
                    currentOnValueChange(db.coerceIn(-15f, 15f))
                }
            },
        contentAlignment = Alignment.BottomCenter
    ) {
        Box(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(2.dp))
                .background(colors.outline.copy(alpha = 0.3f))
                .align(Alignment.Center)
        )
        // This is the inverse of the gesture mapping. For example, 0 dB gives 0.5, and
        // out-of-range values are pinned to the ends.
        val fraction = ((value + 15f) / 30f).coerceIn(0f, 1f)
        Box(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight(fraction)
                .clip(RoundedCornerShape(2.dp))
                .background(colors.accent)
                .align(Alignment.BottomCenter)
        )
        // Thumb's top offset in px: 0 at full level, track height minus thumb size at minimum
        val thumbOffsetY = remember(fraction) {
            // At density 1 with fraction 0.5: 130 - 20 - 110 * 0.5 = 55 px.
            val h = with(density) { faderHeight.toPx() }
            val thumbH = with(density) { 20.dp.toPx() }
            (h - thumbH - (h - thumbH) * fraction).toInt()
        }
        // Drawn last so it sits above the fill. It is aligned to the top because the offset counts
        // down from the top.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset { IntOffset(0, thumbOffsetY) }
                .size(20.dp)
                .shadow(4.dp, CircleShape)
                .clip(CircleShape)
                .background(colors.textPrimary)
                .border(BorderStroke(2.dp, colors.accent), CircleShape)
        )
    }
}
