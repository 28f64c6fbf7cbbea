package com.quabetix.player.feature.queue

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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material.icons.rounded.RemoveCircleOutline
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.format.formatSongCount
import com.quabetix.player.core.ui.components.QuabetixArtwork
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.Song

/** The play queue, the current song marked: tap plays from that entry; move up/down, remove. */
@Composable
fun QueueScreen(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: QueueViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { QueueHeader(count = uiState.queue.size, onBackClick = onBackClick, colors = colors, spacing = spacing) },
        containerColor = colors.background,
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            if (uiState.queue.isEmpty()) {
                Text(
                    text = "La cola está vacía",
                    color = colors.textSecondary,
                    style = AppType.body,
                    modifier = Modifier.align(Alignment.Center),
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = spacing.xl),
                ) {
                    // No keys: the same song may be queued twice, and entries are addressed by
                    // position anyway.
                    itemsIndexed(uiState.queue) { index, song ->
                        Column {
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
                            HorizontalDivider(
                                modifier = Modifier.padding(horizontal = spacing.l),
                                thickness = 0.5.dp,
                                color = colors.outline.copy(alpha = 0.5f),
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun QueueHeader(count: Int, onBackClick: () -> Unit, colors: AppColors, spacing: AppSpacing) {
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
        Column {
            Text(
                text = "COLA",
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
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = spacing.l, end = spacing.s, top = spacing.s, bottom = spacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Surface(
            modifier = Modifier.size(48.dp),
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
                color = if (isCurrentSong) colors.accent else colors.textPrimary,
                style = AppType.body.copy(fontWeight = FontWeight.Bold),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = if (isCurrentSong) "Sonando ahora" else song.artist ?: "Artista desconocido",
                color = colors.textSecondary,
                style = AppType.body.copy(fontSize = 13.sp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        IconButton(onClick = onMoveUp, enabled = canMoveUp) {
            Icon(Icons.Rounded.ArrowUpward, "Mover arriba", tint = colors.textSecondary.copy(alpha = if (canMoveUp) 1f else 0.3f))
        }
        IconButton(onClick = onMoveDown, enabled = canMoveDown) {
            Icon(Icons.Rounded.ArrowDownward, "Mover abajo", tint = colors.textSecondary.copy(alpha = if (canMoveDown) 1f else 0.3f))
        }
        IconButton(onClick = onRemove) {
            Icon(Icons.Rounded.RemoveCircleOutline, "Quitar de la cola", tint = colors.textSecondary)
        }
    }
}
