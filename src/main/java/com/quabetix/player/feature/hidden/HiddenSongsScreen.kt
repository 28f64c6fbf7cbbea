/*
 * Lists songs hidden from the library. Each row has a tap-to-play area, a queue button and a
 * restore button, and the header has an action that restores every hidden song at once. Rows are
 * drawn by HiddenSongRow rather than songItems, so there is no favourite toggle or long-press
 * sheet here. Data comes from HiddenSongsViewModel.uiState. Restores go to the view model, and the
 * list shrinks when uiState emits again.
 */
package com.quabetix.player.feature.hidden

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.PlaylistAdd
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.Song

/** Songs hidden from the library: restore one, restore all, play. Reached from Settings. */
@Composable
fun HiddenSongsScreen(
    onBackClick: () -> Unit,
    onPlayerClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HiddenSongsViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    var showQueueFeedback by remember { mutableStateOf(false) }
    // count sets both the header subtitle and whether restoring all is possible. With zero songs
    // the button is disabled and drawn in the secondary text colour.
    val count = uiState.songs.size

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            ScreenHeader(
                "OCULTAS", onBackClick, colors, spacing, isBack = true, subtitle = formatSongCount(count),
                subtitleEnd = {
                    TextButton(onClick = viewModel::restoreAll, enabled = count > 0) {
                        // The colour is chosen here from count because an explicit color on Text
                        // replaces the content colour TextButton would otherwise dim when
                        // disabled.
                        Text(
                            text = "RESTAURAR TODAS",
                            color = if (count > 0) colors.accent else colors.textSecondary,
                            style = AppType.label,
                        )
                    }
                },
            )
        },
        containerColor = colors.background,
    ) { innerPadding ->
        ListBody(
            isLoading = uiState.isLoading,
            emptyText = "No hay canciones ocultas".takeIf { uiState.songs.isEmpty() },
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
                    showQueueFeedback = showQueueFeedback,
                    onQueueFeedbackDismiss = { showQueueFeedback = false },
                    colors = colors,
                    spacing = spacing,
                )
            },
        ) {
            // Each row is wrapped in DividedRow. The current song is found by comparing ids with
            // the playback state, so a hidden song that is playing is still marked.
            items(uiState.songs, key = { it.id.value }) { song ->
                DividedRow(colors, spacing) {
                    // The queue callback both queues the song and raises the confirmation. The tap
                    // uses the one-argument onSongClick, as on the other song screens.
                    HiddenSongRow(
                        song = song,
                        isCurrentSong = uiState.playbackState.currentSong?.id == song.id,
                        onClick = { viewModel.onSongClick(song) },
                        onAddToQueue = { viewModel.addToQueue(song); showQueueFeedback = true },
                        onRestore = { viewModel.restoreSong(song) },
                        colors = colors,
                        spacing = spacing,
                    )
                }
            }
        }
    }
}

/** A hidden song: tap plays it; the buttons queue it or bring it back to the library. */
@Composable
private fun HiddenSongRow(
    song: Song,
    isCurrentSong: Boolean,
    onClick: () -> Unit,
    onAddToQueue: () -> Unit,
    onRestore: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    // The whole row is clickable and plays the song. The two icon buttons take their own taps, so
    // pressing them does not also start playback.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = spacing.l, vertical = spacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // isCurrentSong lets SongCover mark the song that is playing, at the same 56 dp size used
        // for covers elsewhere.
        SongCover(song, isCurrentSong, 56.dp, colors)
        Spacer(Modifier.width(spacing.m))
        // A null artist shows the unknown-artist label, as on the other screens.
        SongLines(song.title, song.artist ?: "Artista desconocido", colors)
        IconButton(onClick = onAddToQueue) {
            Icon(Icons.AutoMirrored.Rounded.PlaylistAdd, "Añadir a la cola", tint = colors.textSecondary)
        }
        // The restore icon uses the accent colour, while the queue icon uses the secondary text
        // colour.
        IconButton(onClick = onRestore) {
            Icon(Icons.Rounded.Visibility, "Restaurar", tint = colors.accent)
        }
    }
}
