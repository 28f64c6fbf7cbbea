/*
 * Shows the user's playlists and lets them create, edit and delete them. PlaylistsScreen reads the
 * view model's state and shows one of three things: a loading indicator, an empty-state prompt, or
 * a lazy list of PlaylistItem rows. Dialog visibility is held in three remembered values owned by
 * PlaylistsScreen. The rows, the floating button and the empty-state button only set these values,
 * and the dialogs themselves are composed at screen level. Confirming a dialog calls the matching
 * view model method and then clears its value. Tapping a row passes the playlist id string to
 * onPlaylistClick.
 */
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.QueueMusic
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.quabetix.player.core.common.format.formatTotalDuration
import com.quabetix.player.core.ui.components.QuabetixArtwork
import com.quabetix.player.core.ui.components.ConfirmDeleteDialog
import com.quabetix.player.core.ui.components.CreatePlaylistDialog
import com.quabetix.player.core.ui.components.EditPlaylistDialog
import com.quabetix.player.core.ui.components.LoadingState
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.PlaylistSummary

@Composable
fun PlaylistsScreen(
    onMenuClick: () -> Unit,
    onPlaylistClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PlaylistsViewModel = hiltViewModel(),
) {
    // The delegated read subscribes this composable to uiState, so each new state triggers a
    // recomposition. The flow is only collected while the lifecycle is at least STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    // These three values are kept with remember, not rememberSaveable, so an open dialog is lost
    // on a configuration change. A non-null playlistToEdit or playlistToDelete means that dialog
    // is open for that exact summary object.
    var showCreateDialog by remember { mutableStateOf(false) }
    var playlistToEdit by remember { mutableStateOf<PlaylistSummary?>(null) }
    var playlistToDelete by remember { mutableStateOf<PlaylistSummary?>(null) }

    // The Scaffold supplies the inner padding used by the Box below, so content is not drawn under
    // the header. The floating button only raises showCreateDialog and does not create anything
    // itself.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            PlaylistsHeader(
                onMenuClick = onMenuClick,
                colors = colors,
                spacing = spacing,
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { showCreateDialog = true },
                shape = ReproductorThemeTokens.shapes.medium,
                containerColor = colors.accent,
            ) {
                Icon(
                    imageVector = Icons.Rounded.Add,
                    contentDescription = "Crear playlist",
                    tint = colors.onAccent,
                )
            }
        },
        containerColor = colors.background,
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
        ) {
            // Branch order matters. isLoading is checked first, so a list that is still empty
            // during loading shows the indicator and not the empty prompt. The empty state appears
            // only after loading finishes with zero playlists.
            when {
                state.isLoading -> LoadingState(colors)
                state.playlists.isEmpty() -> EmptyPlaylistsState(
                    onCreateClick = { showCreateDialog = true },
                    colors = colors,
                    spacing = spacing,
                )
                else -> PlaylistsList(
                    playlists = state.playlists,
                    onPlaylistClick = onPlaylistClick,
                    onEditClick = { playlistToEdit = it },
                    onDeleteClick = { playlistToDelete = it },
                    colors = colors,
                    spacing = spacing,
                )
            }
        }
    }

    // The dialogs are composed after the Scaffold, so they sit on top of it. Each confirm calls
    // the view model and closes the dialog at once, without waiting for the operation to finish.
    if (showCreateDialog) {
        CreatePlaylistDialog(
            onDismiss = { showCreateDialog = false },
            onConfirm = { name, description ->
                viewModel.createPlaylist(name, description)
                showCreateDialog = false
            },
            colors = colors,
            spacing = spacing,
        )
    }

    // The dialog is filled from the summary captured when Editar was tapped, and it edits by that
    // summary's id. Values changed in uiState later do not reset the text fields.
    playlistToEdit?.let { playlist ->
        EditPlaylistDialog(
            initialName = playlist.name,
            initialDescription = playlist.description,
            onDismiss = { playlistToEdit = null },
            onConfirm = { name, description ->
                viewModel.editPlaylist(playlist.id, name, description)
                playlistToEdit = null
            },
            colors = colors,
            spacing = spacing,
        )
    }

    // The message quotes the playlist name. Dismissing only clears the value, and deletion happens
    // only through onConfirm.
    playlistToDelete?.let { playlist ->
        ConfirmDeleteDialog(
            title = "Eliminar playlist",
            message = "¿Seguro que quieres eliminar \"${playlist.name}\"? Esta acción no se puede deshacer.",
            onDismiss = { playlistToDelete = null },
            onConfirm = {
                viewModel.deletePlaylist(playlist.id)
                playlistToDelete = null
            },
            colors = colors,
        )
    }
}

/**
 * Top bar of the screen, with a menu button that forwards to onMenuClick and the section title.
 */
@Composable
private fun PlaylistsHeader(
    onMenuClick: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    // Because this row is the Scaffold topBar, statusBarsPadding keeps the button and title below
    // the system status bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = spacing.l, vertical = spacing.m),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onMenuClick) {
            Icon(
                imageVector = Icons.Rounded.Menu,
                contentDescription = "Abrir menú",
                tint = colors.textSecondary,
            )
        }
        Spacer(modifier = Modifier.width(spacing.s))
        Text(
            text = "PLAYLISTS",
            style = AppType.display.copy(fontSize = 24.sp),
            color = colors.textPrimary,
            fontWeight = FontWeight.Light,
            letterSpacing = 4.sp,
        )
    }
}

@Composable
private fun PlaylistsList(
    playlists: List<PlaylistSummary>,
    onPlaylistClick: (String) -> Unit,
    onEditClick: (PlaylistSummary) -> Unit,
    onDeleteClick: (PlaylistSummary) -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    // The 96 dp of bottom content padding lets the last row scroll up past the floating action
    // button, so its menu button stays reachable.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 96.dp),
    ) {
        // Keying by id.value keeps each row's remembered state, such as menuExpanded, attached to
        // its playlist when items are removed or reordered. LazyColumn throws if two playlists
        // share the same key.
        items(playlists, key = { it.id.value }) { playlist ->
            PlaylistItem(
                playlist = playlist,
                onClick = { onPlaylistClick(playlist.id.value) },
                onEdit = { onEditClick(playlist) },
                onDelete = { onDeleteClick(playlist) },
                colors = colors,
                spacing = spacing,
            )
        }
    }
}

@Composable
private fun PlaylistItem(
    playlist: PlaylistSummary,
    onClick: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    // Each row has its own menu flag, so opening one row's menu leaves the others closed.
    var menuExpanded by remember { mutableStateOf(false) }
    // The whole row opens the playlist. The overflow IconButton handles its own clicks, so tapping
    // it opens the menu instead of navigating.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = spacing.l, top = spacing.s, end = spacing.s, bottom = spacing.s),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        QuabetixArtwork(
            modifier = Modifier
                .size(56.dp)
                .clip(ReproductorThemeTokens.shapes.small),
            coverReference = playlist.coverReference,
        )
        Spacer(modifier = Modifier.width(spacing.m))
        // weight(1f) gives the text column all width left after the artwork and menu button. Long
        // names are then ellipsized rather than pushing the button off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = playlist.name,
                style = AppType.body.copy(fontWeight = FontWeight.Bold),
                color = colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Without a description, show the song count and total duration instead
            val subtitle = playlist.description?.takeIf { it.isNotBlank() } ?: buildString {
                append(formatSongCount(playlist.songCount))
                // A whitespace-only description also falls back to this text. The duration part is
                // added only for a positive total. For example, 3 songs with totalDurationMs 0
                // show just the count, while a positive total appends " · " and the formatted
                // duration.
                if (playlist.totalDurationMs > 0) {
                    append(" · ")
                    append(formatTotalDuration(playlist.totalDurationMs))
                }
            }
            Text(
                text = subtitle,
                style = AppType.label.copy(fontSize = 11.sp),
                color = colors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // Wrapping the button and the menu in one Box anchors the DropdownMenu to the button's
        // position.
        Box {
            IconButton(onClick = { menuExpanded = true }) {
                Icon(
                    imageVector = Icons.Rounded.MoreVert,
                    contentDescription = "Opciones",
                    tint = colors.textSecondary,
                )
            }
            DropdownMenu(
                expanded = menuExpanded,
                onDismissRequest = { menuExpanded = false },
                containerColor = colors.surfaceRaised,
            ) {
                // Each item closes the menu before forwarding. The forwarded callback sets
                // playlistToEdit or playlistToDelete in PlaylistsScreen, which opens the
                // screen-level dialog.
                DropdownMenuItem(
                    text = {
                        Text(
                            text = "Editar",
                            style = AppType.body,
                            color = colors.textPrimary,
                        )
                    },
                    onClick = {
                        menuExpanded = false
                        onEdit()
                    },
                )
                // The delete item only asks for confirmation through onDelete. Nothing is removed
                // until the confirm dialog's onConfirm runs.
                DropdownMenuItem(
                    text = {
                        Text(
                            text = "Eliminar",
                            style = AppType.body,
                            color = colors.onError,
                        )
                    },
                    onClick = {
                        menuExpanded = false
                        onDelete()
                    },
                )
            }
        }
    }
}

/**
 * Shown only when loading is done and the list is empty. It offers a second way to open the create
 * dialog.
 */
@Composable
private fun EmptyPlaylistsState(
    onCreateClick: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(spacing.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.QueueMusic,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = colors.accentDim,
        )
        Spacer(modifier = Modifier.height(spacing.m))
        Text(
            text = "Aún no tienes playlists",
            style = AppType.title,
            color = colors.textPrimary,
        )
        Spacer(modifier = Modifier.height(spacing.xs))
        Text(
            text = "Crea una para agrupar tus canciones favoritas.",
            style = AppType.body,
            color = colors.textSecondary,
        )
        Spacer(modifier = Modifier.height(spacing.l))
        // onCreateClick sets the same showCreateDialog flag as the floating button, so both open
        // the same dialog.
        TextButton(onClick = onCreateClick) {
            Text(
                text = "CREAR PLAYLIST",
                style = AppType.label,
                color = colors.accent,
            )
        }
    }
}
