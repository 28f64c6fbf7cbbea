/*
 * Shows a compact playback bar built from a PlaybackState snapshot and reports what the user does
 * only through its callbacks, never changing playback itself. A horizontal drag on the top row
 * slides the row with the finger through an Animatable offset. On release, that offset is compared
 * with a quarter of the row width to choose skip next or skip previous, and the row then animates
 * back to zero. A drag area under the row, shown only when the duration is positive, keeps a local
 * scrub position that replaces the reported position in the fill and the subtitle until release,
 * when onSeek receives it.
 */
package com.quabetix.player.core.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quabetix.player.core.common.format.formatDuration
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.PlaybackState

import kotlinx.coroutines.launch

import java.util.Locale

/**
 * Barra compacta de reproducción: deslizar la fila cambia de canción y
 * la barra inferior permite arrastrar para buscar una posición.
 */
@Composable
fun MiniPlayerBar(
    state: PlaybackState,
    onPlayPauseClick: () -> Unit,
    onPlayerClick: () -> Unit,
    onSeek: (Long) -> Unit,
    onSkipNext: () -> Unit,
    onSkipPrevious: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
    modifier: Modifier = Modifier,
) {
    // A null duration is treated as zero, which hides the seek area below and keeps progress at 0.
    val duration = state.durationMs ?: 0L
    // The scrub flag and scrub position live only in this composable: remember keeps them across
    // recompositions, but they reset if the bar leaves composition. scrubMs holds milliseconds as
    // a Float.
    val isScrubbing = remember { mutableStateOf(false) }
    val scrubMs = remember { mutableFloatStateOf(0f) }

    // While scrubbing, the finger position takes precedence over the reported position, so
    // playback updates do not pull the fill back during a drag.
    val displayPosition = if (isScrubbing.value) scrubMs.floatValue else state.positionMs.toFloat()
    // Example: a position of 90000 ms with a duration of 180000 ms gives 0.5, and a position past
    // the end is clamped to 1.
    val progress = if (duration > 0) (displayPosition / duration.toFloat()).coerceIn(0f, 1f) else 0f

    // Horizontal translation of the row in pixels; it starts at 0 and animates back to 0 after
    // every swipe, whether the swipe ends or is cancelled.
    val swipeOffsetX = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()

    Surface(
        onClick = onPlayerClick,
        modifier = modifier.fillMaxWidth(),
        shape = ReproductorThemeTokens.shapes.medium,
        color = colors.surfaceRaised,
        tonalElevation = 8.dp,
        shadowElevation = 8.dp,
    ) {
        Column {
            // Each drag delta is consumed and added to the offset with snapTo, with no bound, so
            // the row follows the finger immediately. The gesture detector sits before
            // graphicsLayer and padding, so size.width is the full, untranslated row width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .pointerInput(Unit) {
                        // Deslizar a la izquierda salta a la siguiente, a la derecha a la anterior
                        detectHorizontalDragGestures(
                            onDragEnd = {
                                val offset = swipeOffsetX.value
                                val threshold = size.width / 4f
                                when {
                                    // Example: on a 400 px row the threshold is 100 px. An offset
                                    // of -150 px skips next, -80 px only animates back, and an
                                    // offset exactly at the threshold triggers nothing.
                                    offset < -threshold -> onSkipNext()
                                    offset > threshold -> onSkipPrevious()
                                }
                                scope.launch { swipeOffsetX.animateTo(0f) }
                            },
                            onDragCancel = {
                                scope.launch { swipeOffsetX.animateTo(0f) }
                            },
                            onHorizontalDrag = { change, dragAmount ->
                                change.consume()
                                scope.launch { swipeOffsetX.snapTo(swipeOffsetX.value + dragAmount) }
                            },
                        )
                    }
                    .graphicsLayer {
                        // The translation is applied in the graphics layer, so the row moves
                        // visually without a new layout pass.
                        translationX = swipeOffsetX.value
                    }
                    .padding(horizontal = spacing.m, vertical = spacing.s),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Artwork follows the current song's cover reference, and null is passed when
                // there is no song.
                QuabetixArtwork(
                    Modifier
                        .size(42.dp)
                        .clip(ReproductorThemeTokens.shapes.small),
                    coverReference = state.currentSong?.coverReference,
                )

                Spacer(Modifier.width(spacing.m))

                // Cross-fades title and subtitle over 400 ms whenever currentSong changes, such as
                // after a swipe skip. weight(1f) gives this area the width left over by the
                // artwork and the button.
                AnimatedContent(
                    targetState = state.currentSong,
                    modifier = Modifier.weight(1f),
                    transitionSpec = {
                        fadeIn(animationSpec = tween(400)) togetherWith
                            fadeOut(animationSpec = tween(400))
                    },
                    label = "SongMetadataTransition",
                ) { song ->
                    Column {
                        // The title is empty when there is no current song.
                        Text(
                            text = song?.title ?: "",
                            color = colors.textPrimary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = AppType.body.copy(
                                fontWeight = FontWeight.Bold,
                                fontSize = 14.sp,
                            ),
                            softWrap = false,
                        )

                        // While scrubbing, the subtitle shows the scrub position and the total
                        // duration. isScrubbing is not the transition target, so switching into or
                        // out of this mode recomposes without a fade.
                        Text(
                            text = when {
                                isScrubbing.value ->
                                    formatDuration(scrubMs.floatValue.toLong()) +
                                        " / " + formatDuration(duration)
                                // The artist is upper-cased with Locale.ROOT, so the result does
                                // not depend on the device language. A missing artist and a
                                // missing song both show UNKNOWN.
                                song != null -> song.artist?.uppercase(Locale.ROOT) ?: "UNKNOWN"
                                else -> "UNKNOWN"
                            },
                            color = if (isScrubbing.value) colors.accent else colors.textSecondary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = AppType.label.copy(
                                fontSize = 10.sp,
                            ),
                            softWrap = false,
                        )
                    }
                }

                // The icon and its description follow isPlaying, but the same callback runs in
                // both states, so choosing between play and pause is left to the caller.
                IconButton(onClick = onPlayPauseClick) {
                    Icon(
                        imageVector = if (state.isPlaying) {
                            Icons.Rounded.Pause
                        } else {
                            Icons.Rounded.PlayArrow
                        },
                        contentDescription = if (state.isPlaying) "Pausa" else "Reproducir",
                        tint = colors.textPrimary,
                    )
                }
            }

            // The whole scrub area is omitted when there is no positive duration to seek in.
            if (duration > 0) {
                // The track gets thicker while a scrub is in progress.
                val barHeight = if (isScrubbing.value) 5.dp else 3.dp

                // The 22 dp touch area is taller than the visible track. pointerInput is keyed on
                // duration so the handler restarts when the duration changes, because its lambdas
                // capture it. Example: touching at x = 150 on a 300 px box with 180000 ms gives
                // 90000 ms. onSeek fires only when the drag ends, and a cancelled drag clears the
                // flag without seeking.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(22.dp)
                        .pointerInput(duration) {
                            // Arrastrar sobre la barra muestra la posición y busca al soltar
                            detectHorizontalDragGestures(
                                onDragStart = { offset ->
                                    isScrubbing.value = true
                                    scrubMs.floatValue =
                                        (offset.x / size.width).coerceIn(0f, 1f) * duration
                                },
                                onDragEnd = {
                                    onSeek(scrubMs.floatValue.toLong())
                                    isScrubbing.value = false
                                },
                                onDragCancel = {
                                    isScrubbing.value = false
                                },
                                onHorizontalDrag = { change, _ ->
                                    change.consume()
                                    scrubMs.floatValue =
                                        (change.position.x / size.width).coerceIn(0f, 1f) * duration
                                },
                            )
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // The background track uses the outline colour at 20 % alpha and is clipped to
                    // a pill shape.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(barHeight)
                            .clip(CircleShape)
                            .background(colors.outline.copy(alpha = 0.2f)),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The fill width is the progress fraction, anchored at the start, so a
                        // progress of 0.5 covers the left half of the track.
                        Box(
                            Modifier
                                .fillMaxWidth(progress)
                                .fillMaxHeight()
                                .clip(CircleShape)
                                .background(colors.accent),
                        )
                    }
                }
            }
        }
    }
}
