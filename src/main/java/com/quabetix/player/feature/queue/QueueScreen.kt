/*
 * Draws the play queue from QueueViewModel's state: a header with the song count, a lazy list of
 * entries inside ListBody, and the playback overlays over the list. Every entry is addressed by
 * its position in uiState.queue: taps, moves and removals all pass indices to the view model, and
 * the current entry is found by comparing the index with uiState.currentIndex, not by song
 * identity. QueueRow only draws one entry and forwards its callbacks, so all queue changes come
 * back through the next uiState emission.
 */
package com.quabetix.player.feature.queue

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material.icons.rounded.RemoveCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.format.formatSongCount
import com.quabetix.player.core.ui.components.DividedRow
import com.quabetix.player.core.ui.components.ListBody
import com.quabetix.player.core.ui.components.PlaybackOverlays
import com.quabetix.player.core.ui.components.ScreenHeader
import com.quabetix.player.core.ui.components.SongCover
import com.quabetix.player.core.ui.components.SongLines
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.Song

/** The play queue, the current song marked: tap plays from that entry; move up/down, remove; the mini player. */
@Composable
fun QueueScreen(
    onBackClick: () -> Unit,
    onPlayerClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: QueueViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the screen is at least STARTED; reading
    // through the delegate gives the latest value on each recomposition.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The theme tokens are read once here and passed explicitly to every component below.
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing

    // innerPadding is handed to ListBody so the first row starts below the header.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            ScreenHeader("COLA", onBackClick, colors, spacing, isBack = true, subtitle = formatSongCount(uiState.queue.size))
        },
        containerColor = colors.background,
    ) { innerPadding ->
        ListBody(
            isLoading = false,
            emptyText = "La cola está vacía".takeIf { uiState.queue.isEmpty() },
            bottomPadding = 140.dp,
            colors = colors,
            modifier = Modifier.padding(innerPadding),
            overlay = {
                PlaybackOverlays(
                    state = uiState.playbackState,
                    onPlayPauseClick = viewModel::togglePlayPause,
                    onPlayerClick = onPlayerClick,
                    onSeek = viewModel::seekTo,
                    onSkipNext = viewModel::skipNext,
                    onSkipPrevious = viewModel::skipPrevious,
                    showQueueFeedback = false,
                    onQueueFeedbackDismiss = {},
                    colors = colors,
                    spacing = spacing,
                )
            },
        ) {
            // No keys: the same song may be queued twice, and entries are addressed by
            // position anyway.
            itemsIndexed(uiState.queue) { index, song ->
                DividedRow(colors, spacing) {
                    // The current mark is by index, so when one song is queued twice only the
                    // entry at currentIndex is marked. canMoveDown: in a queue of three, index 2
                    // gets false; a queue of one disables both arrows. Moves name the neighbouring
                    // index, e.g. entry 1 moving up calls moveQueueItem(1, 0).
                    QueueRow(
                        song = song,
                        isCurrentSong = index == uiState.currentIndex,
                        canMoveUp = index > 0,
                        canMoveDown = index < uiState.queue.size - 1,
                        onClick = { viewModel.onSongClick(index) },
                        onMoveUp = { viewModel.moveQueueItem(index, index - 1) },
                        onMoveDown = { viewModel.moveQueueItem(index, index + 1) },
                        onRemove = { viewModel.removeQueueItem(index) },
                        colors = colors,
                        spacing = spacing,
                    )
                }
            }
        }
    }
}

/**
 * One queue entry: cover, title and subtitle, then move-up, move-down and remove buttons, all
 * driven by its parameters with no state of its own.
 */
@Composable
private fun QueueRow(
    song: Song,
    isCurrentSong: Boolean,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onClick: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onRemove: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    // A click anywhere on the row plays from this entry.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = spacing.l, end = spacing.s, top = spacing.s, bottom = spacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The cover gets isCurrentSong as well, at 48 dp.
        SongCover(song, isCurrentSong, 48.dp, colors)
        Spacer(Modifier.width(spacing.m))
        // The current entry reads "Sonando ahora" in the accent colour; any other shows its
        // artist, or "Artista desconocido" when the artist is null.
        SongLines(
            title = song.title,
            subtitle = if (isCurrentSong) "Sonando ahora" else song.artist ?: "Artista desconocido",
            colors = colors,
            titleColor = if (isCurrentSong) colors.accent else colors.textPrimary,
        )
        // enabled = false blocks the click, but because the icon's tint is set explicitly the
        // button's disabled colour doesn't reach it, so the alpha of 0.3 dims it by hand, e.g. the
        // first row's up arrow.
        IconButton(onClick = onMoveUp, enabled = canMoveUp) {
            Icon(Icons.Rounded.ArrowUpward, "Mover arriba", tint = colors.textSecondary.copy(alpha = if (canMoveUp) 1f else 0.3f))
        }
        // Same dimming for the down arrow, which is disabled on the last row.
        IconButton(onClick = onMoveDown, enabled = canMoveDown) {
            Icon(Icons.Rounded.ArrowDownward, "Mover abajo", tint = colors.textSecondary.copy(alpha = if (canMoveDown) 1f else 0.3f))
        }
        // Remove is always enabled, the current entry included.
        IconButton(onClick = onRemove) {
            Icon(Icons.Rounded.RemoveCircleOutline, "Quitar de la cola", tint = colors.textSecondary)
        }
    }
}
