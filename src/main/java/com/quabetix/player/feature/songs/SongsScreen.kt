/*
 * Renders the song library screen from SongsViewModel's UI state. It picks one of three bodies: a
 * loading indicator, an empty-library prompt, or the song list with a mini player. User actions
 * are forwarded to the view model as lambdas. Three pieces of local state live in SongsScreen and
 * are handed down: the queue-feedback flag, the folder-sheet flag, and the song whose action sheet
 * is open. The folder sheet and action sheet are composed outside the Scaffold and are driven only
 * by those local values, while the header and list composables read state and call back without
 * holding any state of their own.
 */
package com.quabetix.player.feature.songs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FolderOpen
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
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
import com.quabetix.player.feature.folders.MusicFoldersSheet
import com.quabetix.player.feature.folders.rememberFolderPickerLauncher

/**
 * The local flags are held with remember, not rememberSaveable, so they are lost on configuration
 * change or when the screen leaves composition. Library and playback data come from the view model
 * that hiltViewModel scopes.
 */
@Composable
fun SongsScreen(
    onMenuClick: () -> Unit,
    onPlayerClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SongsViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so state updates are not consumed
    // while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    var showQueueFeedback by remember { mutableStateOf(false) }
    var showFolderSheet by remember { mutableStateOf(false) }
    // A non-null value means the action sheet is open for that song. A long press sets it, and
    // only the sheet's onDismiss clears it.
    var actionSong by remember { mutableStateOf<Song?>(null) }
    // The launcher has to be created during composition so the folder sheet's add button can
    // invoke it later. Each picked URI is passed straight to addFolder.
    val openFolderPicker = rememberFolderPickerLauncher { uri -> viewModel.addFolder(uri) }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            SongsHeader(
                count = uiState.songs.size,
                onMenuClick = onMenuClick,
                onFoldersClick = { showFolderSheet = true },
                colors = colors,
                spacing = spacing,
            )
        },
        containerColor = colors.background,
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            // Branch order matters: isLoading is checked before emptiness. With isLoading = true
            // and songs = [], the loader is shown instead of the empty-library prompt.
            when {
                uiState.isLoading -> LoadingState(colors)
                // The empty-library prompt opens the same folder sheet as the header button, so
                // both paths share showFolderSheet.
                uiState.songs.isEmpty() -> NoSongsState(
                    onClick = { showFolderSheet = true },
                    colors = colors,
                    spacing = spacing,
                )
                else -> {
                    Box(modifier = Modifier.fillMaxSize()) {
                        SongsContent(
                            state = uiState,
                            onSongClick = viewModel::onSongClick,
                            onAddToQueue = { song -> viewModel.addToQueue(song); showQueueFeedback = true },
                            onToggleFavorite = viewModel::toggleFavorite,
                            onLongPress = { actionSong = it },
                            onPlayPauseClick = viewModel::togglePlayPause,
                            onPlayerClick = onPlayerClick,
                            onSeek = viewModel::seekTo,
                            onSkipNext = viewModel::skipNext,
                            onSkipPrevious = viewModel::skipPrevious,
                            colors = colors,
                            spacing = spacing,
                        )
                        // The overlay comes after SongsContent in the same Box, so it is drawn
                        // above the list. It resets showQueueFeedback through the second callback.
                        QueueFeedbackOverlay(showQueueFeedback, { showQueueFeedback = false })
                    }
                }
            }
        }
    }

    // The sheet exists only while the flag is true. Adding a folder goes through the picker
    // launcher, whose result returns to the view model via the callback given to
    // rememberFolderPickerLauncher.
    if (showFolderSheet) {
        MusicFoldersSheet(
            selectedFolders = uiState.selectedFolders,
            onAddFolder = { openFolderPicker() },
            onRemoveFolder = viewModel::removeFolder,
            onDismiss = { showFolderSheet = false },
        )
    }

    // Each action captures the song that was long-pressed, not whatever song is current in the
    // list, so a later list change does not redirect the action.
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

/**
 * Empty-library prompt: a title, an explanation, and a pill button that runs onClick. The caller
 * uses it to open the folder sheet.
 */
@Composable
private fun NoSongsState(onClick: () -> Unit, colors: AppColors, spacing: AppSpacing) {
    Column(
        modifier = Modifier.fillMaxSize().padding(spacing.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = "Sin canciones",
            color = colors.textPrimary,
            style = AppType.title,
            letterSpacing = 2.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(spacing.s))
        Text(
            text = "No encontramos canciones. Agrega las carpetas donde tienes tu música.",
            color = colors.textSecondary,
            style = AppType.body,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = spacing.m),
        )
        Spacer(Modifier.height(spacing.xl))
        // The Int overload of RoundedCornerShape takes a percentage, so 50 rounds each end fully
        // into a pill whatever the button's size.
        Surface(
            onClick = onClick,
            shape = RoundedCornerShape(50),
            color = colors.accent,
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Rounded.FolderOpen, null, modifier = Modifier.size(18.dp), tint = Color.White)
                Spacer(Modifier.width(spacing.s))
                Text("Agregar carpetas", color = Color.White, style = AppType.label.copy(fontWeight = FontWeight.Bold))
            }
        }
    }
}

/**
 * Top bar with the menu button, the title, a total-song count and the folder button. The count is
 * uiState.songs.size, so it shows 0 while loading.
 */
@Composable
private fun SongsHeader(
    count: Int,
    onMenuClick: () -> Unit,
    onFoldersClick: () -> Unit,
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
        IconButton(onClick = onMenuClick) {
            Icon(Icons.Rounded.Menu, "Abrir menú", tint = colors.textSecondary)
        }
        Spacer(Modifier.width(spacing.s))
        // weight(1f) lets the title column take the remaining width, which pushes the folder
        // button to the far end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "CANCIONES",
                color = colors.textPrimary,
                style = AppType.display.copy(fontSize = 24.sp),
                fontWeight = FontWeight.Light,
                letterSpacing = 4.sp,
            )
            // The count is interpolated as-is. For example, 42 songs gives "42 canciones en
            // total".
            Text(
                text = "$count canciones en total",
                color = colors.textSecondary.copy(alpha = 0.8f),
                style = AppType.label.copy(fontSize = 10.sp),
                letterSpacing = 1.sp,
            )
        }
        IconButton(onClick = onFoldersClick) {
            Icon(Icons.Rounded.FolderOpen, "Carpetas de música", tint = colors.textSecondary)
        }
    }
}

/**
 * Scrollable song list with an optional MiniPlayerBar overlaid at the bottom. Every callback is
 * given the tapped Song or a playback value and is otherwise passed straight through.
 */
@Composable
private fun SongsContent(
    state: SongsUiState,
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
    spacing: AppSpacing,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The 140 dp bottom content padding lets the last rows scroll clear of the MiniPlayerBar
        // aligned over the list's bottom edge.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 140.dp),
        ) {
            // Keys are the song ids, so rows keep their state across reorders. LazyColumn rejects
            // duplicate keys, so every id in state.songs must be unique.
            items(state.songs, key = { it.id.value }) { song ->
                // Destaca a música que está tocando no momento
                val isCurrent = state.playbackState.currentSong?.id == song.id
                SongListItem(
                    song = song,
                    isCurrentSong = isCurrent,
                    onClick = { onSongClick(song) },
                    onLongPress = { onLongPress(song) },
                    onAddToQueue = { onAddToQueue(song) },
                    onToggleFavorite = { onToggleFavorite(song) },
                    colors = colors,
                    spacing = spacing,
                )
                // A divider follows every row, including the last one.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = spacing.l),
                    thickness = 0.5.dp,
                    color = colors.outline.copy(alpha = 0.5f),
                )
            }
        }

        // The mini player is composed only while a song is loaded. Because it is declared after
        // the LazyColumn in the same Box, it draws on top of the list.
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
                modifier = Modifier.align(Alignment.BottomCenter).padding(spacing.m),
            )
        }
    }
}
