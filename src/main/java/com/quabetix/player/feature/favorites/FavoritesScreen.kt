package com.quabetix.player.feature.favorites

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.format.formatSongCount
import com.quabetix.player.core.ui.components.LoadingState
import com.quabetix.player.core.ui.components.MiniPlayerBar
import com.quabetix.player.core.ui.components.QueueFeedbackOverlay
import com.quabetix.player.core.ui.components.SongActionsSheet
import com.quabetix.player.core.ui.components.SongListItem
import com.quabetix.player.core.ui.components.songActions
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.Song

/** The favourite songs: play, unfavourite, hide, queue. */
@Composable
fun FavoritesScreen(
    onMenuClick: () -> Unit,
    onPlayerClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: FavoritesViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    var showQueueFeedback by remember { mutableStateOf(false) }
    var actionSong by remember { mutableStateOf<Song?>(null) }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            FavoritesHeader(count = uiState.songs.size, onMenuClick = onMenuClick, colors = colors, spacing = spacing)
        },
        containerColor = colors.background,
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            when {
                uiState.isLoading -> LoadingState(colors)
                uiState.songs.isEmpty() -> Text(
                    text = "Aún no tienes favoritos",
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
                            SongListItem(
                                song = song,
                                isCurrentSong = uiState.playbackState.currentSong?.id == song.id,
                                onClick = { viewModel.onSongClick(song) },
                                onLongPress = { actionSong = song },
                                onAddToQueue = { viewModel.addToQueue(song); showQueueFeedback = true },
                                onToggleFavorite = { viewModel.toggleFavorite(song) },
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

    actionSong?.let { song ->
        SongActionsSheet(
            song = song,
            actions = songActions(
                song = song,
                onPlay = { viewModel.onSongClick(song) },
                onAddToQueue = { viewModel.addToQueue(song); showQueueFeedback = true },
                onToggleFavorite = { viewModel.toggleFavorite(song) },
                onHide = { viewModel.hideSong(song) },
            ),
            onDismiss = { actionSong = null },
        )
    }
}

@Composable
private fun FavoritesHeader(count: Int, onMenuClick: () -> Unit, colors: AppColors, spacing: AppSpacing) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = spacing.l, vertical = spacing.m),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onMenuClick) {
            Icon(Icons.Rounded.Menu, "Abrir menú", tint = colors.textSecondary)
        }
        Spacer(Modifier.width(spacing.s))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "FAVORITOS",
                color = colors.textPrimary,
                style = AppType.display.copy(fontSize = 24.sp),
                fontWeight = FontWeight.Light,
                letterSpacing = 4.sp,
            )
            Text(
                text = formatSongCount(count),
                color = colors.textSecondary.copy(alpha = 0.8f),
                style = AppType.label.copy(fontSize = 10.sp),
                letterSpacing = 1.sp,
            )
        }
    }
}
