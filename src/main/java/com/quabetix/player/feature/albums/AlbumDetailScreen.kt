/*
 * Renders an album's detail page: a header with artwork, title and artist, a scrolling song list,
 * and a mini player pinned to the bottom while a song is current. AlbumDetailScreen collects the
 * view model's UI state, shows a loading indicator until that state is ready, and passes every
 * user action on to the view model. It also holds two pieces of local UI state: whether the queue
 * confirmation overlay is visible, and which song's long-press actions sheet is open.
 * AlbumDetailContent and AlbumHeader hold no state and receive everything as parameters, including
 * theme colors and spacing.
 */
package com.quabetix.player.feature.albums

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.ui.components.QuabetixArtwork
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

/**
 * The viewModel parameter defaults to a Hilt-provided instance, so a caller normally passes only
 * the two navigation callbacks.
 */
@Composable
fun AlbumDetailScreen(
    onBackClick: () -> Unit,
    onPlayerClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AlbumDetailViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so state
    // updates pause while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    // This is held with remember rather than rememberSaveable, so it resets on configuration
    // change. Both add-to-queue paths set it to true, and only the overlay's onDismiss clears it.
    var showQueueFeedback by remember { mutableStateOf(false) }
    // A non-null value means the actions sheet is open for that song. A long press sets it, and
    // dismissing the sheet clears it.
    var actionSong by remember { mutableStateOf<Song?>(null) }

    Scaffold(
        containerColor = colors.background,
        modifier = modifier.fillMaxSize()
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            // While loading, the whole content, including the mini player, is replaced by the
            // loading indicator.
            if (uiState.isLoading) {
                LoadingState(colors)
            } else {
                Box(modifier = Modifier.fillMaxSize()) {
                    AlbumDetailContent(
                        state = uiState,
                        onBackClick = onBackClick,
                        onSongClick = viewModel::onSongClick,
                        onAddToQueue = { song -> viewModel.addToQueue(song); showQueueFeedback = true },
                        onToggleFavorite = { song -> viewModel.toggleFavorite(song) },
                        onLongPress = { song -> actionSong = song },
                        onPlayPauseClick = viewModel::togglePlayPause,
                        onPlayerClick = onPlayerClick,
                        onSeek = viewModel::seekTo,
                        onSkipNext = viewModel::skipNext,
                        onSkipPrevious = viewModel::skipPrevious,
                        colors = colors,
                        spacing = spacing
                    )
                    // It is drawn after the content inside the same Box, so it stacks on top of
                    // the list and mini player.
                    QueueFeedbackOverlay(visible = showQueueFeedback, onDismiss = { showQueueFeedback = false })
                }
            }
        }
    }

    // Copying the delegated state into a local val lets Kotlin smart-cast it to non-null. Each
    // action lambda then captures this fixed song, so clearing actionSong later does not affect
    // them.
    val currentActionSong = actionSong
    if (currentActionSong != null) {
        val actions = songActions(
            song = currentActionSong,
            onPlay = { viewModel.onSongClick(currentActionSong) },
            onAddToQueue = { viewModel.addToQueue(currentActionSong); showQueueFeedback = true },
            onToggleFavorite = { viewModel.toggleFavorite(currentActionSong) },
            onHide = { viewModel.hideSong(currentActionSong) }
        )
        // The sheet is emitted outside the Scaffold and does not depend on isLoading, so it stays
        // open even if the loading indicator returns.
        SongActionsSheet(
            song = currentActionSong,
            actions = actions,
            onDismiss = { actionSong = null }
        )
    }
}

@Composable
private fun AlbumDetailContent(
    state: AlbumDetailUiState,
    onBackClick: () -> Unit,
    onSongClick: (Song) -> Unit,
    onAddToQueue: (Song) -> Unit,
    onToggleFavorite: (Song) -> Unit,
    onLongPress: (Song) -> Unit,
    onPlayPauseClick: () -> Unit,
    onPlayerClick: () -> Unit,
    onSeek: (Long) -> Unit,
    onSkipNext: () -> Unit,
    onSkipPrevious: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing
) {
    // The first song with a non-blank cover supplies the album artwork
    val coverRef = remember(state.songs) { 
        // Keyed on the songs list, so the search reruns only when that list changes. For example,
        // with covers null, blank and set, the third song's cover is used. If no song has a cover,
        // coverRef is null.
        state.songs.firstOrNull { !it.coverReference.isNullOrBlank() }?.coverReference 
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The 140dp bottom padding lets the last rows scroll clear of the floating mini player. It
        // is applied even when no mini player is shown.
        LazyColumn(
            contentPadding = PaddingValues(
                bottom = 140.dp
            ),
            modifier = Modifier.fillMaxSize()
        ) {
            // The header is the first lazy item, so it scrolls away together with the songs
            // instead of staying fixed.
            item {
                AlbumHeader(
                    title = state.albumTitle,
                    artist = state.artist,
                    coverReference = coverRef,
                    onBackClick = onBackClick,
                    colors = colors,
                    spacing = spacing
                )
            }
            // Item keys come from the song id values, so ids must be unique within the list,
            // because LazyColumn rejects duplicate keys. A row is highlighted when its id equals
            // the current playback song's id.
            items(state.songs, key = { it.id.value }) { song ->
                SongListItem(
                    song = song,
                    isCurrentSong = state.playbackState.currentSong?.id == song.id,
                    onClick = { onSongClick(song) },
                    onLongPress = { onLongPress(song) },
                    onAddToQueue = { onAddToQueue(song) },
                    onToggleFavorite = { onToggleFavorite(song) },
                    colors = colors,
                    spacing = spacing
                )
                // A divider follows every row, including the last one.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = spacing.l),
                    thickness = 0.5.dp,
                    color = colors.outline.copy(alpha = 0.5f)
                )
            }
        }

        // The mini player appears only while a song is current. It is aligned to the bottom of the
        // Box, on top of the list.
        if (state.playbackState.currentSong != null) {
            MiniPlayerBar(
                state = state.playbackState,
                onPlayPauseClick = onPlayPauseClick,
                onPlayerClick = onPlayerClick,
                onSeek = onSeek,
                onSkipNext = onSkipNext,
                onSkipPrevious = onSkipPrevious,
                colors = colors,
                spacing = spacing,
                modifier = Modifier.align(Alignment.BottomCenter).padding(spacing.m)
            )
        }
    }
}

@Composable
private fun AlbumHeader(
    title: String,
    artist: String?,
    coverReference: String?,
    onBackClick: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing
) {
    Column(modifier = Modifier.fillMaxWidth().padding(spacing.l)) {
        // The negative 12dp offset shifts the button left into the header's start padding.
        IconButton(
            onClick = onBackClick,
            modifier = Modifier.offset((-12).dp)
        ) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Volver", tint = colors.textPrimary)
        }
        Spacer(Modifier.height(spacing.m))
        // Bottom alignment lines up the text block with the lower edge of the 120dp artwork.
        Row(verticalAlignment = Alignment.Bottom) {
            QuabetixArtwork(
                modifier = Modifier.size(120.dp).clip(RoundedCornerShape(12.dp)),
                coverReference = coverReference
            )
            Spacer(Modifier.width(spacing.l))
            Column {
                // The title is limited to two lines and ends with an ellipsis when longer.
                Text(
                    text = title,
                    style = AppType.title.copy(fontSize = 24.sp, fontWeight = FontWeight.Bold),
                    color = colors.textPrimary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // A null artist falls back to a fixed label, and whichever text results is shown
                // in uppercase.
                Text(
                    text = (artist ?: "Artista desconocido").uppercase(),
                    style = AppType.label.copy(letterSpacing = 2.sp),
                    color = colors.accentSecondary
                )
            }
        }
        Spacer(Modifier.height(spacing.xl))
    }
}
