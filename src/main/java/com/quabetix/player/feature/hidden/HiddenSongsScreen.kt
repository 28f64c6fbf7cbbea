package com.quabetix.player.feature.hidden

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.PlaylistAdd
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.format.formatSongCount
import com.quabetix.player.core.ui.components.LoadingState
import com.quabetix.player.core.ui.components.MiniPlayerBar
import com.quabetix.player.core.ui.components.QuabetixArtwork
import com.quabetix.player.core.ui.components.QueueFeedbackOverlay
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

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            HiddenSongsHeader(
                count = uiState.songs.size,
                onBackClick = onBackClick,
                onRestoreAllClick = viewModel::restoreAll,
                colors = colors,
                spacing = spacing,
            )
        },
        containerColor = colors.background,
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            when {
                uiState.isLoading -> LoadingState(colors)
                uiState.songs.isEmpty() -> Text(
                    text = "No hay canciones ocultas",
                    color = colors.textSecondary,
                    style = AppType.body,
                    modifier = Modifier.align(Alignment.Center),
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 140.dp),
                ) {
                    items(uiState.songs, key = { it.id.value }) { song ->
                        Column {
                            HiddenSongRow(
                                song = song,
                                isCurrentSong = uiState.playbackState.currentSong?.id == song.id,
                                onClick = { viewModel.onSongClick(song) },
                                onAddToQueue = { viewModel.addToQueue(song); showQueueFeedback = true },
                                onRestore = { viewModel.restoreSong(song) },
                                colors = colors,
                                spacing = spacing,
                            )
                            HorizontalDivider(
                                modifier = Modifier.padding(horizontal = spacing.l),
                                thickness = 0.5.dp,
                                color = colors.outline.copy(alpha = 0.5f),
                            )
                        }
                    }
                }
            }
            if (uiState.playbackState.currentSong != null) {
                MiniPlayerBar(
                    state = uiState.playbackState,
                    onPlayPauseClick = viewModel::togglePlayPause,
                    onPlayerClick = onPlayerClick,
                    onSeek = viewModel::seekTo,
                    onSkipNext = viewModel::skipNext,
                    onSkipPrevious = viewModel::skipPrevious,
                    colors = colors,
                    spacing = spacing,
                    modifier = Modifier.align(Alignment.BottomCenter).padding(spacing.m),
                )
            }
            QueueFeedbackOverlay(visible = showQueueFeedback, onDismiss = { showQueueFeedback = false })
        }
    }
}

@Composable
private fun HiddenSongsHeader(
    count: Int,
    onBackClick: () -> Unit,
    onRestoreAllClick: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = spacing.l, vertical = spacing.m),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBackClick) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Volver", tint = colors.textSecondary)
        }
        Spacer(Modifier.width(spacing.s))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "OCULTAS",
                color = colors.textPrimary,
                style = AppType.display.copy(fontSize = 24.sp),
                fontWeight = FontWeight.Light,
                letterSpacing = 4.sp,
            )
            // The button shares the count's line, so the title keeps the header's full width.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = formatSongCount(count),
                    color = colors.textSecondary.copy(alpha = 0.8f),
                    style = AppType.label.copy(fontSize = 10.sp),
                    letterSpacing = 1.sp,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = onRestoreAllClick, enabled = count > 0) {
                    Text(
                        text = "RESTAURAR TODAS",
                        color = if (count > 0) colors.accent else colors.textSecondary,
                        style = AppType.label,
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
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = spacing.l, vertical = spacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Surface(
            modifier = Modifier.size(56.dp),
            shape = ReproductorThemeTokens.shapes.medium,
            color = colors.surfaceRaised,
            border = BorderStroke(1.dp, if (isCurrentSong) colors.accent else colors.outline),
        ) {
            QuabetixArtwork(
                modifier = Modifier.fillMaxSize(),
                contentDescription = "Carátula: ${song.title}",
                coverReference = song.coverReference,
            )
        }
        Spacer(Modifier.width(spacing.m))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = song.title,
                color = colors.textPrimary,
                style = AppType.body.copy(fontWeight = FontWeight.Bold),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = song.artist ?: "Artista desconocido",
                color = colors.textSecondary,
                style = AppType.body.copy(fontSize = 13.sp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        IconButton(onClick = onAddToQueue) {
            Icon(Icons.AutoMirrored.Rounded.PlaylistAdd, "Añadir a la cola", tint = colors.textSecondary)
        }
        IconButton(onClick = onRestore) {
            Icon(Icons.Rounded.Visibility, "Restaurar", tint = colors.accent)
        }
    }
}
