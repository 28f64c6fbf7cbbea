package com.quabetix.player.feature.player

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.domain.model.Song
import kotlinx.coroutines.delay
import kotlin.math.abs

// Brings the artwork back to the centre when a swipe did not lead to a track change.
internal suspend fun recenterAfterSkippedSwipe(
    swipeOffsetX: Animatable<Float, AnimationVector1D>,
    draggedSongId: MutableState<String?>,
) {
    delay(350L)
    if (draggedSongId.value == null) return
    swipeOffsetX.animateTo(0f, spring(dampingRatio = 0.75f))
    draggedSongId.value = null
}

// Ignores repeated back presses while the screen is already being dismissed.
internal fun handleBackClick(onBackClick: () -> Unit, isDismissing: MutableState<Boolean>) {
    if (!isDismissing.value) {
        isDismissing.value = true
        onBackClick()
    }
}

@Composable
internal fun SleepTimerText(colors: AppColors, sleepTimer: State<SleepTimerState>) {
    Text(
        text = sleepTimerLabel(sleepTimer.value),
        color = colors.textPrimary,
        style = AppType.body,
    )
}

// After a manual swipe the old artwork only fades out, since it has already been dragged away.
internal fun AnimatedContentTransitionScope<*>.playerScreenContentTransition(
    swipeOffsetX: Animatable<Float, AnimationVector1D>,
    draggedSongId: MutableState<String?>,
    isNext: MutableState<Boolean>,
): ContentTransform {
    val isManualSkip = draggedSongId.value != null && abs(swipeOffsetX.value) > 100f

    return if (isNext.value) {
        (slideInHorizontally(initialOffsetX = { width -> width }) + fadeIn(tween(400))) togetherWith
            if (isManualSkip) {
                fadeOut(tween(300))
            } else {
                (slideOutHorizontally(targetOffsetX = { width -> -width }) + fadeOut(tween(300)))
            }
    } else {
        (slideInHorizontally(initialOffsetX = { width -> -width }) + fadeIn(tween(400))) togetherWith
            if (isManualSkip) {
                fadeOut(tween(300))
            } else {
                (slideOutHorizontally(targetOffsetX = { width -> width }) + fadeOut(tween(300)))
            }
    }
}

// Only the artwork of the song being dragged follows the finger.
internal fun GraphicsLayerScope.applySwipeTranslation(
    song: Song?,
    swipeOffsetX: Animatable<Float, AnimationVector1D>,
    draggedSongId: MutableState<String?>,
) {
    if (song?.id?.value == draggedSongId.value) {
        translationX = swipeOffsetX.value
    }
}

internal fun finishSeek(
    viewModel: PlayerViewModel,
    isDragging: MutableState<Boolean>,
    sliderValue: MutableFloatState,
) {
    isDragging.value = false
    viewModel.seekTo(sliderValue.floatValue.toLong())
}

internal fun skipToPrevious(
    viewModel: PlayerViewModel,
    isNext: MutableState<Boolean>,
    draggedSongId: MutableState<String?>,
) {
    isNext.value = false
    draggedSongId.value = null
    viewModel.skipPrevious()
}

internal fun skipToNext(
    viewModel: PlayerViewModel,
    isNext: MutableState<Boolean>,
    draggedSongId: MutableState<String?>,
) {
    isNext.value = true
    draggedSongId.value = null
    viewModel.skipNext()
}

@Composable
internal fun EqualizerSheetContent(
    colors: AppColors,
    spacing: AppSpacing,
    viewModel: PlayerViewModel,
    showEqualizerSheet: MutableState<Boolean>,
) {
    val onApplyBands = remember(viewModel) {
        { bands: List<Float>, preset: String -> viewModel.applyEqualizerBands(bands, preset) }
    }
    val onClose = remember {
        { showEqualizerSheet.value = false }
    }
    EqualizerContent(
        colors = colors,
        spacing = spacing,
        onApplyBands = onApplyBands,
        onClose = onClose,
    )
}
