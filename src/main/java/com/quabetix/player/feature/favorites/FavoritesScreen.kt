/*
 * Shows the favourite songs, with the song count in the header, the playback overlays and a
 * long-press action sheet. uiState from FavoritesViewModel feeds the list, the header and the
 * overlays. The queue confirmation flag and the song whose sheet is open are remembered locally.
 * Unfavouriting or hiding a song is sent to the view model, and the rows change only when uiState
 * emits a new list.
 */
package com.quabetix.player.feature.favorites

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.format.formatSongCount
import com.quabetix.player.core.ui.components.ListBody
import com.quabetix.player.core.ui.components.PlaybackOverlays
import com.quabetix.player.core.ui.components.ScreenHeader
import com.quabetix.player.core.ui.components.SongActionsSheet
import com.quabetix.player.core.ui.components.songActions
import com.quabetix.player.core.ui.components.songItems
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
    // The header subtitle is taken from uiState.songs.size, so the count always equals the number
    // of rows shown.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    // Both values use remember, not rememberSaveable, so the confirmation and any open sheet are
    // dropped when the activity is recreated.
    var showQueueFeedback by remember { mutableStateOf(false) }
    var actionSong by remember { mutableStateOf<Song?>(null) }
    // The row's queue button and the sheet's queue action both call this, so both raise the same
    // confirmation in PlaybackOverlays.
    val addToQueue = { song: Song -> viewModel.addToQueue(song); showQueueFeedback = true }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            ScreenHeader("FAVORITOS", onMenuClick, colors, spacing, subtitle = formatSongCount(uiState.songs.size))
        },
        containerColor = colors.background,
    ) { innerPadding ->
        ListBody(
            isLoading = uiState.isLoading,
            emptyText = "Aún no tienes favoritos".takeIf { uiState.songs.isEmpty() },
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
            // onClick is the view model's one-argument onSongClick, so the view model decides
            // which queue a tap plays. currentSongId is null when nothing is current.
            songItems(
                songs = uiState.songs,
                currentSongId = uiState.playbackState.currentSong?.id,
                onClick = viewModel::onSongClick,
                onLongPress = { actionSong = it },
                onAddToQueue = addToQueue,
                onToggleFavorite = viewModel::toggleFavorite,
                colors = colors,
                spacing = spacing,
            )
        }
    }

    // The sheet is composed after the Scaffold, so it appears above the list. The song is captured
    // when the sheet opens, so its actions keep applying to that song even if the list changes.
    // onDismiss clears the song and closes the sheet.
    actionSong?.let { song ->
        SongActionsSheet(
            song = song,
            actions = songActions(
                song = song,
                onPlay = { viewModel.onSongClick(song) },
                onAddToQueue = { addToQueue(song) },
                onToggleFavorite = { viewModel.toggleFavorite(song) },
                onHide = { viewModel.hideSong(song) },
            ),
            onDismiss = { actionSong = null },
        )
    }
}
