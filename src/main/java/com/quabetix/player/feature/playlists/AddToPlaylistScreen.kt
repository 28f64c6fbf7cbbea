package com.quabetix.player.feature.playlists

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.ui.components.LoadingState
import com.quabetix.player.core.ui.components.QuabetixArtwork
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.Song

/**
 * Picks library songs that are not yet in the playlist; the confirm button adds them and goes
 * back.
 */
@Composable
fun AddToPlaylistScreen(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AddToPlaylistViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    val selectedCount = uiState.selectedIds.size

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            AddToPlaylistHeader(
                selectedCount = selectedCount,
                onBackClick = onBackClick,
                colors = colors,
                spacing = spacing,
            )
        },
        bottomBar = {
            Button(
                onClick = { viewModel.addSelected(onDone = onBackClick) },
                enabled = selectedCount > 0,
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = spacing.l, vertical = spacing.m),
                shape = ReproductorThemeTokens.shapes.medium,
                colors = ButtonDefaults.buttonColors(containerColor = colors.accent, contentColor = Color.White),
            ) {
                Text(
                    text = if (selectedCount > 0) "AÑADIR ($selectedCount)" else "AÑADIR",
                    style = AppType.label,
                )
            }
        },
        containerColor = colors.background,
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            when {
                uiState.isLoading -> LoadingState(colors)
                uiState.songs.isEmpty() -> Text(
                    text = "No hay más canciones para añadir",
                    color = colors.textSecondary,
                    style = AppType.body,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.Center).padding(spacing.xl),
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = spacing.l),
                ) {
                    items(uiState.songs, key = { it.id.value }) { song ->
                        PickableSongRow(
                            song = song,
                            selected = song.id in uiState.selectedIds,
                            onToggle = { viewModel.toggleSelection(song) },
                            colors = colors,
                            spacing = spacing,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun AddToPlaylistHeader(
    selectedCount: Int,
    onBackClick: () -> Unit,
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
        Column {
            Text(
                text = "AÑADIR CANCIONES",
                color = colors.textPrimary,
                style = AppType.display.copy(fontSize = 24.sp),
                fontWeight = FontWeight.Light,
                letterSpacing = 4.sp,
            )
            Text(
                text = if (selectedCount == 1) "1 seleccionada" else "$selectedCount seleccionadas",
                color = colors.textSecondary.copy(alpha = 0.8f),
                style = AppType.label.copy(fontSize = 10.sp),
                letterSpacing = 1.sp,
            )
        }
    }
}

@Composable
private fun PickableSongRow(
    song: Song,
    selected: Boolean,
    onToggle: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggle)
            .padding(start = spacing.s, end = spacing.l, top = spacing.xs, bottom = spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = selected,
            onCheckedChange = { onToggle() },
            colors = CheckboxDefaults.colors(
                checkedColor = colors.accent,
                uncheckedColor = colors.textSecondary,
                checkmarkColor = Color.White,
            ),
        )
        Spacer(Modifier.width(spacing.s))
        QuabetixArtwork(
            modifier = Modifier.size(48.dp).clip(ReproductorThemeTokens.shapes.small),
            contentDescription = "Carátula: ${song.title}",
            coverReference = song.coverReference,
        )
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
    }
}
