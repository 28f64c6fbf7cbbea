/*
 * Shows one playlist's detail page. PlaylistDetailScreen collects the view model's UI state and
 * picks one of three views: a spinner, a not-found message or the content. It also holds local
 * flags for the edit dialog, the delete dialog, the queue-feedback overlay and the long-pressed
 * song. PlaylistDetailContent builds a lazy list with a header item, then either an empty-state
 * item or one row per song, and floats a mini player on top while a song is current.
 * PlaylistDetailHeader draws the navigation and options controls, the cover, a summary and the
 * action buttons. Every user action travels up as a lambda to the screen, which alone calls the
 * view model.
 */
package com.quabetix.player.feature.playlists

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.R
import com.quabetix.player.core.common.format.formatSongCount
import com.quabetix.player.core.common.format.formatTotalDuration
import com.quabetix.player.core.ui.components.QuabetixArtwork
import com.quabetix.player.core.ui.components.SongListItem
import com.quabetix.player.core.ui.components.ConfirmDeleteDialog
import com.quabetix.player.core.ui.components.EditPlaylistDialog
import com.quabetix.player.core.ui.components.MiniPlayerBar
import com.quabetix.player.core.ui.components.QueueFeedbackOverlay
import com.quabetix.player.core.ui.components.SongAction
import com.quabetix.player.core.ui.components.SongActionsSheet
import com.quabetix.player.core.ui.components.songActions
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId

/**
 * Screen entry point. Navigation stays with the caller through onBackClick, onAddSongsClick and
 * onPlayerClick, while playback and editing go to the Hilt-provided PlaylistDetailViewModel.
 * Dialogs and the action sheet are composed after the Scaffold, so they draw over it whenever
 * their flags are set.
 */
@Composable
fun PlaylistDetailScreen(
    onBackClick: () -> Unit,
    onAddSongsClick: (String) -> Unit,
    onPlayerClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PlaylistDetailViewModel = hiltViewModel()
) {
    // Collection is tied to the lifecycle, so new states arrive only while the screen is at least
    // started. Each emission recomposes everything that reads uiState, including the dialogs and
    // the sheet below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing

    // These flags live in remember, so they survive recomposition but reset when the screen leaves
    // composition.
    var showQueueFeedback by remember { mutableStateOf(false) }
    var showEditDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    // A non-null actionSong is the only trigger for the song actions sheet; actionIndex records
    // that song's position in uiState.songs when it was long-pressed.
    var actionSong by remember { mutableStateOf<Song?>(null) }
    // -1 means no position is known. The move-down check below tests actionIndex >= 0 for this
    // reason.
    var actionIndex by remember { mutableIntStateOf(-1) }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        containerColor = colors.background
    ) { innerPadding ->
        Box(
            modifier = Modifier.padding(innerPadding)
                .fillMaxSize()
        ) {
            // Loading takes precedence, so the not-found message appears only after loading ends
            // with a null playlist.
            if (uiState.isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = colors.accent)
                }
            } else {
                val playlist = uiState.playlist
                if (playlist == null) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "Playlist no encontrada",
                            color = colors.textSecondary
                        )
                    }
                } else {
                    // The overlay is composed after the content inside the same Box, so it draws
                    // on top of the list and the mini player.
                    Box(modifier = Modifier.fillMaxSize()) {
                    // Each lambda only forwards to the view model or flips a local flag. The
                    // playAll boolean selects ordered (false) or shuffled (true) playback.
                    // Add-songs passes the playlist id's raw string to the caller. A long press
                    // stores the song and index, which opens the sheet further down.
                    PlaylistDetailContent(
                        state = uiState,
                        onBackClick = onBackClick,
                        onEditClick = { showEditDialog = true },
                        onDeleteClick = { showDeleteDialog = true },
                        onAddSongsClick = { onAddSongsClick(uiState.playlist!!.id.value) },
                        onPlayAll = { viewModel.playAll(false) },
                        onShufflePlay = { viewModel.playAll(true) },
                        onSongClick = { song -> viewModel.onSongClick(song) },
                        onAddToQueue = {
                            viewModel.addToQueue(it)
                            showQueueFeedback = true
                        },
                        onToggleFavorite = { song -> viewModel.toggleFavorite(song) },
                        onLongPress = { song, index ->
                            actionSong = song
                            actionIndex = index
                        },
                        onRemoveSong = { songId -> viewModel.removeSong(songId) },
                        onPlayPauseClick = { viewModel.togglePlayPause() },
                        onPlayerClick = onPlayerClick,
                        onSeek = { viewModel.seekTo(it) },
                        onSkipNext = { viewModel.skipNext() },
                        onSkipPrevious = { viewModel.skipPrevious() },
                        colors = colors,
                        spacing = spacing
                    )
                    // The overlay is shown while showQueueFeedback is true. Both queue paths set
                    // it: the row button and the sheet action. Only the overlay's onDismiss clears
                    // it.
                    QueueFeedbackOverlay(
                        visible = showQueueFeedback,
                        onDismiss = { showQueueFeedback = false }
                    )
                    }
                }
            }
        }
    }

    // The dialog needs both the flag and a loaded playlist. If the playlist becomes null, the
    // dialog disappears while showEditDialog stays true.
    if (showEditDialog && uiState.playlist != null) {
        // The current name and description seed the dialog's initial fields. Confirming sends the
        // edited values to updateDetails and closes the dialog.
        val currentPlaylist = uiState.playlist!!
        EditPlaylistDialog(
            initialName = currentPlaylist.name,
            initialDescription = currentPlaylist.description,
            onDismiss = { showEditDialog = false },
            onConfirm = { name, desc ->
                viewModel.updateDetails(name, desc)
                showEditDialog = false
            },
            colors = colors,
            spacing = spacing
        )
    }

    // On confirm, the order is: request deletion, clear the flag, then navigate back. The screen
    // therefore leaves right after the delete request, without waiting for it to finish.
    if (showDeleteDialog && uiState.playlist != null) {
        ConfirmDeleteDialog(
            title = "Eliminar playlist",
            message = "¿Seguro que quieres eliminar \"${uiState.playlist!!.name}\"? Esta acción no se puede deshacer.",
            onDismiss = { showDeleteDialog = false },
            onConfirm = {
                viewModel.deletePlaylist()
                showDeleteDialog = false
                onBackClick()
            },
            colors = colors
        )
    }

    // Extra sheet entries specific to playlists. Move up targets actionIndex - 1 and is enabled
    // only when actionIndex > 0. Move down targets actionIndex + 1 and is enabled only when 0 <=
    // actionIndex < songs.size - 1. With 3 songs and index 2: up moves to 1, down is disabled
    // because 2 < 2 fails. With index 0, up is disabled.
    actionSong?.let { song ->
        val extra = listOf(
            SongAction(
                icon = Icons.Rounded.ArrowUpward,
                label = "Mover arriba",
                onClick = { viewModel.moveSong(song.id, actionIndex - 1) },
                enabled = actionIndex > 0
            ),
            SongAction(
                icon = Icons.Rounded.ArrowDownward,
                label = "Mover abajo",
                onClick = { viewModel.moveSong(song.id, actionIndex + 1) },
                enabled = actionIndex >= 0 && actionIndex < uiState.songs.size - 1
            ),
            SongAction(
                icon = Icons.Rounded.Remove,
                label = "Quitar de esta playlist",
                destructive = true,
                onClick = { viewModel.removeSong(song.id) }
            )
        )
        // The standard per-song callbacks are combined with the extra list. The queue action
        // raises the feedback overlay exactly as the row's queue button does. Hide forwards to
        // hideSong, which has no row-level equivalent here.
        val actions = songActions(
            song = song,
            onPlay = { viewModel.onSongClick(song) },
            onAddToQueue = {
                viewModel.addToQueue(song)
                showQueueFeedback = true
            },
            onToggleFavorite = { viewModel.toggleFavorite(song) },
            onHide = { viewModel.hideSong(song) },
            extra = extra
        )
        // Dismissing clears only actionSong, which removes the sheet on the next recomposition.
        // actionIndex keeps its old value until the next long press overwrites it.
        SongActionsSheet(
            song = song,
            actions = actions,
            onDismiss = { actionSong = null }
        )
    }
}

/**
 * Stateless body. It renders only from state and never touches the view model; every interaction
 * goes out through the given callbacks.
 */
@Composable
private fun PlaylistDetailContent(
    state: PlaylistDetailUiState,
    onBackClick: () -> Unit,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onAddSongsClick: () -> Unit,
    onPlayAll: () -> Unit,
    onShufflePlay: () -> Unit,
    onSongClick: (Song) -> Unit,
    onAddToQueue: (Song) -> Unit,
    onToggleFavorite: (Song) -> Unit,
    onLongPress: (Song, Int) -> Unit,
    onRemoveSong: (SongId) -> Unit,
    onPlayPauseClick: () -> Unit,
    onPlayerClick: () -> Unit,
    onSeek: (Long) -> Unit,
    onSkipNext: () -> Unit,
    onSkipPrevious: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing
) {
    // Total playback length, recomputed only when the songs list changes. A null duration counts
    // as 0. For example, 180000, null and 240000 give 420000 ms.
    val totalDurationMs = remember(state.songs) {
        state.songs.sumOf { it.durationMs ?: 0L }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The 140 dp bottom padding lets the last rows scroll clear of the mini player floating
        // over the list's bottom edge.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 140.dp)
        ) {
            // The header is the first lazy item, so it scrolls away with the songs instead of
            // staying pinned.
            item {
                // The cover comes from the first song's coverReference. It is null when the list
                // is empty or the first song has none. Reordering songs can change the cover.
                PlaylistDetailHeader(
                    name = state.playlist?.name ?: "",
                    description = state.playlist?.description,
                    coverReference = state.songs.firstOrNull()?.coverReference,
                    songCount = state.songs.size,
                    totalDurationMs = totalDurationMs,
                    onBackClick = onBackClick,
                    onEditClick = onEditClick,
                    onDeleteClick = onDeleteClick,
                    onAddSongsClick = onAddSongsClick,
                    onPlayAll = onPlayAll,
                    onShufflePlay = onShufflePlay,
                    colors = colors,
                    spacing = spacing
                )
            }

            // With an empty list this message is the only item after the header, and itemsIndexed
            // below adds nothing.
            if (state.songs.isEmpty()) {
                item {
                    Box(
                        modifier = Modifier.fillMaxWidth()
                            .padding(spacing.xl),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "Esta playlist está vacía",
                            color = colors.textSecondary,
                            style = AppType.body
                        )
                    }
                }
            }

            // Rows are keyed by song id, so Compose keeps each row's identity when moveSong
            // reorders the list. Lazy list keys must be unique, so each song id can appear at most
            // once.
            itemsIndexed(
                items = state.songs,
                key = { _, song -> song.id.value }
            ) { index, song ->
                val songId = song.id
                // A row is highlighted when its id matches the playback state's current song. The
                // index given to onLongPress is the row's position when it was composed.
                SongListItem(
                    song = song,
                    isCurrentSong = state.playbackState.currentSong?.id == songId,
                    onToggleFavorite = { onToggleFavorite(song) },
                    onAddToQueue = { onAddToQueue(song) },
                    onClick = { onSongClick(song) },
                    onLongPress = { onLongPress(song, index) },
                    onRemove = { onRemoveSong(songId) },
                    colors = colors,
                    spacing = spacing
                )
            }
        }

        // Floating Mini Player
        if (state.playbackState.currentSong != null) {
            // Bottom-center alignment inside the Box, plus drawing after the LazyColumn, places
            // the bar over the list rather than below it. It shows only while a song is current.
            MiniPlayerBar(
                state = state.playbackState,
                onPlayPauseClick = onPlayPauseClick,
                onPlayerClick = onPlayerClick,
                onSeek = onSeek,
                onSkipNext = onSkipNext,
                onSkipPrevious = onSkipPrevious,
                colors = colors,
                spacing = spacing,
                modifier = Modifier.align(Alignment.BottomCenter)
                    .padding(spacing.m)
            )
        }
    }
}

/**
 * Header block: controls, cover and text, then the action buttons. Play and shuffle depend on
 * songCount, while add-songs is always available.
 */
@Composable
private fun PlaylistDetailHeader(
    name: String,
    description: String?,
    coverReference: String?,
    songCount: Int,
    totalDurationMs: Long,
    onBackClick: () -> Unit,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onAddSongsClick: () -> Unit,
    onPlayAll: () -> Unit,
    onShufflePlay: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing
) {
    // Menu state lives inside a lazy list item, so it lasts only while the header stays composed.
    var menuExpanded by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = spacing.l, vertical = spacing.m)
    ) {
        // Top Row: Back Button + Options Menu
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The negative x offset shifts the back button 12 dp left of the row's padded start
            // edge.
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.offset(x = (-12).dp)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                    contentDescription = "Volver",
                    tint = colors.textPrimary
                )
            }

            // Options menu: Edit / Delete
            Box(contentAlignment = Alignment.TopStart) {
                // Tapping the overflow icon only sets the flag; the DropdownMenu below reads it.
                IconButton(onClick = { menuExpanded = true }) {
                    Icon(
                        imageVector = Icons.Rounded.MoreVert,
                        contentDescription = "Opciones",
                        tint = colors.textPrimary
                    )
                }

                // The menu anchors to the surrounding Box. Tapping outside it triggers
                // onDismissRequest, which clears the flag.
                DropdownMenu(
                    expanded = menuExpanded,
                    onDismissRequest = { menuExpanded = false },
                    containerColor = colors.surfaceRaised
                ) {
                    // Each item closes the menu before invoking its callback. That way, the menu
                    // is not left open behind the dialog that the callback shows.
                    DropdownMenuItem(
                        text = {
                            Text(
                                "Editar",
                                color = colors.textPrimary,
                                style = AppType.body
                            )
                        },
                        onClick = {
                            menuExpanded = false
                            onEditClick()
                        }
                    )
                    // Delete only raises the confirmation flag in the screen; deletion waits for
                    // the dialog's confirm.
                    DropdownMenuItem(
                        text = {
                            Text(
                                "Eliminar",
                                color = colors.onError,
                                style = AppType.body
                            )
                        },
                        onClick = {
                            menuExpanded = false
                            onDeleteClick()
                        }
                    )
                }
            }
        }

        // Vertical gap between the control row and the cover/info row.
        Spacer(Modifier.height(spacing.m))

        // Info Row: Cover + Details
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cover thumbnail
            QuabetixArtwork(
                modifier = Modifier.size(96.dp)
                    .clip(ReproductorThemeTokens.shapes.medium),
                coverReference = coverReference
            )

            Spacer(Modifier.width(spacing.m))

            // weight(1f) gives the text column whatever width remains after the 96 dp cover and
            // spacer. Long names and descriptions ellipsize there instead of pushing the row
            // wider.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The name takes up to two lines at 26 sp bold before ellipsizing.
                Text(
                    text = name,
                    style = AppType.display.copy(fontSize = 26.sp, fontWeight = FontWeight.Bold),
                    color = colors.textPrimary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )

                Spacer(Modifier.height(spacing.xs))

                // The summary always includes the formatted song count. The separator and duration
                // are appended only when totalDurationMs > 0. For example, 12 songs with no known
                // durations show only the count; with 2700000 ms the line is the count, " · ",
                // then the formatted duration.
                val totalCountText = buildString {
                    append(formatSongCount(songCount))
                    if (totalDurationMs > 0) {
                        append(" · ")
                        append(formatTotalDuration(totalDurationMs))
                    }
                }
                Text(
                    text = totalCountText,
                    style = AppType.label.copy(fontSize = 12.sp),
                    color = colors.textSecondary
                )

                // The description is shown only when it is neither null nor blank. The null check
                // also smart-casts it to String for the Text below.
                if (!description.isNullOrBlank()) {
                    Spacer(Modifier.height(spacing.xs))
                    Text(
                        text = description,
                        style = AppType.body.copy(fontSize = 13.sp),
                        color = colors.textSecondary,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }

        Spacer(Modifier.height(spacing.l))

        // Action Buttons Row: REPRODUCIR + Shuffle + Add Songs
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing.s),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Play-all is disabled when songCount is 0, so playAll is never requested for an empty
            // playlist from here.
            Button(
                onClick = onPlayAll,
                modifier = Modifier.weight(1f),
                enabled = songCount > 0,
                shape = ReproductorThemeTokens.shapes.medium,
                colors = ButtonDefaults.buttonColors(
                    containerColor = colors.accent,
                    contentColor = Color.White
                )
            ) {
                // No content description, because the button's text label already names the
                // action.
                Icon(
                    imageVector = Icons.Rounded.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
                Spacer(Modifier.width(spacing.xs))
                Text(
                    text = "REPRODUCIR",
                    style = AppType.label
                )
            }

            // Shuffle uses the same songCount > 0 rule as the play button.
            FilledIconButton(
                onClick = onShufflePlay,
                enabled = songCount > 0,
                colors = IconButtonDefaults.filledIconButtonColors(
                    containerColor = colors.surfaceRaised,
                    contentColor = colors.accent
                )
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.mono_shuffle),
                    contentDescription = "Reproducir aleatoriamente",
                    modifier = Modifier.size(24.dp)
                )
            }

            // Add-songs has no enabled condition, so it stays usable on an empty playlist, which
            // is the usual way to fill one.
            FilledIconButton(
                onClick = onAddSongsClick,
                colors = IconButtonDefaults.filledIconButtonColors(
                    containerColor = colors.surfaceRaised,
                    contentColor = colors.accent
                )
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.mono_playlist_add),
                    contentDescription = "Añadir canciones",
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }
}
