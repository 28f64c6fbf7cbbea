package com.quabetix.player.feature.player

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens

@Composable
private fun AudioEqualizerVisualizer(
    isPlaying: Boolean,
    modifier: Modifier = Modifier,
    color: Color = ReproductorThemeTokens.colors.accent,
    barMaxHeightDp: Int = 12,
    barWidthDp: Int = 3
) {
    // The animations only exist while playing; pausing drops them, and resuming restarts every bar
    // from 3 dp.
    val infiniteTransition = rememberInfiniteTransition(label = "EqualizerTransition")
    
    // Cuatro barras con ritmos asimétricos
    val bar1Height = if (isPlaying) {
        // Targets come out as half the max plus 0, 1, 2, 0 quarters: with the default 12 that is
        // 6, 9, 12 and 6 dp. Durations step by 120 ms (350, 470, 590, 710), so the bars drift out
        // of phase. All bars start from 3 dp, so a max below 6 makes bars 1 and 4 shrink instead
        // of grow.
        infiniteTransition.animateFloat(
            initialValue = 3f,
            targetValue = barMaxHeightDp * 0.5f + (0 % 3) * (barMaxHeightDp * 0.25f),
            animationSpec = infiniteRepeatable(
                animation = tween(350 + 0 * 120, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "BarHeight_0"
        ).value
    } else 3f
    
    val bar2Height = if (isPlaying) {
        infiniteTransition.animateFloat(
            initialValue = 3f,
            targetValue = barMaxHeightDp * 0.5f + (1 % 3) * (barMaxHeightDp * 0.25f),
            animationSpec = infiniteRepeatable(
                animation = tween(350 + 1 * 120, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "BarHeight_1"
        ).value
    } else 3f
    
    val bar3Height = if (isPlaying) {
        infiniteTransition.animateFloat(
            initialValue = 3f,
            targetValue = barMaxHeightDp * 0.5f + (2 % 3) * (barMaxHeightDp * 0.25f),
            animationSpec = infiniteRepeatable(
                animation = tween(350 + 2 * 120, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "BarHeight_2"
        ).value
    } else 3f
    
    val bar4Height = if (isPlaying) {
        infiniteTransition.animateFloat(
            initialValue = 3f,
            targetValue = barMaxHeightDp * 0.5f + (3 % 3) * (barMaxHeightDp * 0.25f),
            animationSpec = infiniteRepeatable(
                animation = tween(350 + 3 * 120, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "BarHeight_3"
        ).value
    } else 3f
    
    val barsHeights = listOf(bar1Height, bar2Height, bar3Height, bar4Height)
    
    // Fixing the row at the max height keeps the tallest bar in bounds, and centring makes the
    // bars grow both up and down.
    Row(
        modifier = modifier.height(barMaxHeightDp.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        barsHeights.forEach { barHeight ->
            Box(
                modifier = Modifier
                    .width(barWidthDp.dp)
                    .height(barHeight.dp)
                    .clip(RoundedCornerShape(1.5.dp))
                    .background(color)
            )
        }
    }
}

@Composable
private fun PlayerControlButton(
    icon: ImageVector,
    contentDescription: String,
    active: Boolean,
    onClick: () -> Unit,
    colors: AppColors,
    sizeDp: Int = 48
) {
    // The same source is passed to IconButton, so its presses drive the scale below.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.90f else 1f,
        animationSpec = tween(120),
        label = "controlButtonScale"
    )

    // Scale is applied before clip and background, so the tint circle shrinks with the press while
    // the layout size stays fixed.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(sizeDp.dp)
            .scale(scale)
            .clip(CircleShape)
            .background(
                if (active) colors.accent.copy(alpha = 0.14f)
                else Color.Transparent
            ),
        interactionSource = interactionSource
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size((sizeDp * 0.46f).dp),
            tint = if (active) colors.accent else colors.textSecondary
        )
    }
}

private fun sleepTimerLabel(state: SleepTimerState): String {
    return when (state) {
        SleepTimerState.Off -> "Temporizador"
        is SleepTimerState.Running -> {
            // Division truncates, so 61,999 ms shows "1:01". A negative remainder is clamped and
            // shows "0:00".
            val secondsTotal = (state.remainingMs / 1000L).coerceAtLeast(0L)
            val minutes = secondsTotal / 60L
            val seconds = secondsTotal % 60L
            "Temporizador · %d:%02d".format(minutes, seconds)
        }
    }
}
