/*
 * Draws one artist's page: a header with the artist's name and song count, then the artist's
 * songs, with playback overlays floating over the list. Data comes from
 * ArtistDetailViewModel.uiState. Song taps, favourites, queueing and hiding go to the view model.
 * Two values live only here: whether the queue confirmation shows, and which song's action sheet
 * is open. A long press sets actionSong, which makes SongActionsSheet appear after the Scaffold;
 * dismissing the sheet clears it.
 */
package com.quabetix.player.feature.artists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Person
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.format.formatSongCount
import com.quabetix.player.core.ui.components.ListBody
import com.quabetix.player.core.ui.components.PlaybackOverlays
import com.quabetix.player.core.ui.components.SongActionsSheet
import com.quabetix.player.core.ui.components.songActions
import com.quabetix.player.core.ui.components.songItems
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.Song

/** One artist's songs: play, queue, favourite and hide, with the mini player. */
@Composable
fun ArtistDetailScreen(
    onBackClick: () -> Unit,
    onPlayerClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ArtistDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    // Both values use remember, not rememberSaveable, so they reset to false and null when the
    // activity is recreated. showQueueFeedback is cleared only through the dismiss callback given
    // to PlaybackOverlays.
    var showQueueFeedback by remember { mutableStateOf(false) }
    var actionSong by remember { mutableStateOf<Song?>(null) }
    // The row's queue button and the sheet's queue action both use this, so they queue through the
    // view model and raise the same confirmation.
    val addToQueue = { song: Song -> viewModel.addToQueue(song); showQueueFeedback = true }

    Scaffold(
        containerColor = colors.background,
        modifier = modifier.fillMaxSize(),
    ) { innerPadding ->
        // The header scrolls with the songs; an artist without songs shows just the header.
        ListBody(
            isLoading = uiState.isLoading,
            emptyText = null,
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
            // songCount is the size of the list being shown, not a stored count, so the header
            // always matches the rows below it.
            item {
                ArtistHeader(
                    name = uiState.artistName,
                    songCount = uiState.songs.size,
                    onBackClick = onBackClick,
                    colors = colors,
                    spacing = spacing,
                )
            }
            // currentSongId is null when no song is current, so no row is marked. onClick is the
            // view model's one-argument overload, which plays the whole artist list starting from
            // the tapped song.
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

    // The sheet is composed after the Scaffold, so it sits above the list and the overlays. Each
    // action is bound to the song captured when the sheet opened, and onPlay uses the same
    // overload as a row tap.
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

/**
 * Shows a back button, a round placeholder avatar with a person icon, and the name and song count
 * beside it. The name wraps to two lines before it is cut with an ellipsis, and the count is shown
 * as formatSongCount(songCount).uppercase().
 */
@Composable
private fun ArtistHeader(
    name: String,
    songCount: Int,
    onBackClick: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(spacing.l)) {
        // The negative 12 dp offset moves the button's touch padding left, so the arrow lines up
        // with the column's start padding instead of sitting inset.
        IconButton(onClick = onBackClick, modifier = Modifier.offset((-12).dp)) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Volver", tint = colors.textPrimary)
        }
        Spacer(Modifier.height(spacing.m))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(96.dp).clip(CircleShape).background(colors.surfaceRaised),
                contentAlignment = Alignment.Center,
            ) {
                // The icon has no content description because the artist's name is shown next to
                // it.
                Icon(Icons.Rounded.Person, null, modifier = Modifier.size(48.dp), tint = colors.accentSecondary)
            }
            Spacer(Modifier.width(spacing.l))
            Column {
                Text(
                    text = name,
                    style = AppType.title.copy(fontSize = 24.sp, fontWeight = FontWeight.Bold),
                    color = colors.textPrimary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = formatSongCount(songCount).uppercase(),
                    style = AppType.label.copy(letterSpacing = 2.sp),
                    color = colors.accentSecondary,
                )
            }
        }
        Spacer(Modifier.height(spacing.l))
    }
}
