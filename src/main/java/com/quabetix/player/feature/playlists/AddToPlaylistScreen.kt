/*
 * Lists the songs the view model offers as checkbox rows, with a header counting the selection and
 * a bottom button that adds it. State flows one way: the screen renders uiState, the rows report
 * taps through toggleSelection, and the button calls addSelected. The screen holds no selection of
 * its own; rows are marked by testing each song id against uiState.selectedIds. onBackClick serves
 * both as the header's back action and as the onDone passed to addSelected, so leaving after
 * adding is left to the view model.
 */
package com.quabetix.player.feature.playlists

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.ui.components.ListBody
import com.quabetix.player.core.ui.components.QuabetixArtwork
import com.quabetix.player.core.ui.components.ScreenHeader
import com.quabetix.player.core.ui.components.SongLines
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
    // Collection pauses while the screen is below the STARTED lifecycle state, so no updates are
    // drawn in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    // One count drives the subtitle, the button's enabled state and its label. With 0 the subtitle
    // is "0 seleccionadas" and the button is disabled with label AÑADIR. With 1 the subtitle is "1
    // seleccionada". With 3 it is "3 seleccionadas" and the label is "AÑADIR (3)".
    val selectedCount = uiState.selectedIds.size

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            ScreenHeader(
                "AÑADIR CANCIONES", onBackClick, colors, spacing, isBack = true,
                subtitle = if (selectedCount == 1) "1 seleccionada" else "$selectedCount seleccionadas",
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
        ListBody(
            isLoading = uiState.isLoading,
            emptyText = "No hay más canciones para añadir".takeIf { uiState.songs.isEmpty() },
            bottomPadding = spacing.l,
            colors = colors,
            modifier = Modifier.padding(innerPadding),
            emptyTextPadding = spacing.xl,
        ) {
            // Rows are keyed by song id value, so scroll position and row identity follow the song
            // when the list changes. Lazy list keys must be unique, so the list must not hold the
            // same song twice.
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

/**
 * Stateless: selected comes from the caller, and every tap goes back through onToggle.
 */
@Composable
private fun PickableSongRow(
    song: Song,
    selected: Boolean,
    onToggle: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    // The whole row is clickable, so a tap outside the checkbox toggles the selection too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggle)
            .padding(start = spacing.s, end = spacing.l, top = spacing.xs, bottom = spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The checkbox ignores the value it proposes and just toggles, which is consistent only
        // because checked mirrors selected.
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
        // A song with no artist shows "Artista desconocido" on the second line.
        SongLines(song.title, song.artist ?: "Artista desconocido", colors)
    }
}
