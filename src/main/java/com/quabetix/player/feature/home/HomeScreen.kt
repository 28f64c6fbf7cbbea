/*
 * Builds the Home screen, whose list switches between three modes: search results while a search
 * is active, the songs of one open folder, or the default sections (permission card, popular
 * songs, folder tiles, playlists). The mode is worked out on each composition from
 * uiState.isSearchActive and the saved folder uri, with search first; the back handler undoes them
 * in the same order. The search text is kept in a local field, and the view model is told of every
 * change. Each song row plays the list it was shown in, and the action sheet keeps that list
 * alongside the song.
 */
package com.quabetix.player.feature.home

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.folder.songsInSelectedFolder
import com.quabetix.player.core.common.format.formatSongCount
import com.quabetix.player.core.ui.components.ListBody
import com.quabetix.player.core.ui.components.PlaybackOverlays
import com.quabetix.player.core.ui.components.QuabetixArtwork
import com.quabetix.player.core.ui.components.ScreenHeader
import com.quabetix.player.core.ui.components.SongActionsSheet
import com.quabetix.player.core.ui.components.songActions
import com.quabetix.player.core.ui.components.songItems
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.PlaylistSummary
import com.quabetix.player.domain.model.Song

/**
 * Home: scan status, audio permission, search, popular songs, folder tiles and playlists. A folder
 * tile opens that folder's songs in place; onPlaylistClick receives the playlist id.
 */
@Composable
fun HomeScreen(
    onMenuClick: () -> Unit,
    onPlayerClick: () -> Unit,
    onPlaylistClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    // showQueueFeedback and actionSong use remember, so they reset on activity recreation. The
    // search text and the open folder use rememberSaveable and survive it.
    var showQueueFeedback by remember { mutableStateOf(false) }
    // The song of the open action sheet, with the list it was shown in (what "Reproducir" plays).
    var actionSong by remember { mutableStateOf<Pair<Song, List<Song>>?>(null) }
    // The field keeps its own text so typing never waits for the view model's state.
    var query by rememberSaveable { mutableStateOf(uiState.searchQuery) }
    // Only the folder's uri is saved; the folder itself is looked up again in the current state by
    // uri, and the first match wins. If the uri no longer matches any folder, openFolder is null
    // and the default sections show.
    var openFolderUri by rememberSaveable { mutableStateOf<String?>(null) }
    val openFolder = uiState.folders.firstOrNull { it.uri == openFolderUri }
    // Recomputed only when the song list or the open folder changes. With no folder open it is an
    // empty list, and songsInSelectedFolder is not called.
    val folderSongs = remember(uiState.songs, openFolder) {
        if (openFolder == null) emptyList() else songsInSelectedFolder(uiState.songs, openFolder.uri)
    }
    // Whether access was granted goes straight to the view model. The permission card launches the
    // request with the string returned by audioPermission().
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> viewModel.onPermissionResult(granted) }
    // Clears both the field's local text and the view model's query, so the close button and the
    // back press leave the two in agreement.
    val clearSearch = {
        query = ""
        viewModel.clearSearch()
    }

    // Back closes the search first, then an open folder, before leaving Home.
    BackHandler(enabled = uiState.isSearchActive || openFolder != null) {
        // Search is checked before the folder. With a folder open and a search active, the first
        // back press only clears the search and the folder list reappears; the second closes the
        // folder.
        if (uiState.isSearchActive) {
            clearSearch()
        } else {
            openFolderUri = null
        }
    }

    // Used by every song row and by the action sheet, so queueing from either place raises the
    // same confirmation.
    val onAddToQueue: (Song) -> Unit = { song -> viewModel.addToQueue(song); showQueueFeedback = true }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            HomeHeader(
                scanStatus = uiState.scanStatus,
                query = query,
                onQueryChange = {
                    query = it
                    viewModel.onSearchQueryChange(it)
                },
                onClearSearch = clearSearch,
                onMenuClick = onMenuClick,
                colors = colors,
                spacing = spacing,
            )
        },
        containerColor = colors.background,
    ) { innerPadding ->
        // One row per song, each playing [songs] from itself; keys are prefixed to stay apart from the section items.
        fun LazyListScope.songRows(songs: List<Song>) = songItems(
            songs = songs,
            currentSongId = uiState.playbackState.currentSong?.id,
            onClick = { viewModel.onSongClick(it, songs) },
            onLongPress = { actionSong = it to songs },
            onAddToQueue = onAddToQueue,
            onToggleFavorite = viewModel::toggleFavorite,
            colors = colors,
            spacing = spacing,
            keyPrefix = "song_",
        )
        // isLoading is always false and emptyText always null here. Each empty section draws its
        // own message as a list item instead.
        ListBody(
            isLoading = false,
            emptyText = null,
            bottomPadding = 140.dp,
            colors = colors,
            modifier = Modifier.padding(innerPadding),
            // The mini player floats over the list only while a song is current.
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
            // The branches are exclusive. While searching, neither the open folder nor the default
            // sections are drawn, but openFolderUri is kept, so the folder returns when the search
            // is cleared.
            when {
                uiState.isSearchActive -> {
                    item(key = "search_title") {
                        SectionTitle("Resultados", colors, spacing)
                    }
                    // The message quotes the view model's query after trimming. For example, a
                    // query of "  rock " shows: Sin resultados para "rock".
                    if (uiState.searchResults.isEmpty()) {
                        item(key = "search_empty") {
                            MessageText("Sin resultados para \"${uiState.searchQuery.trim()}\"", colors, spacing)
                        }
                    }
                    // Tapping a result plays the results list starting from that song, not the
                    // whole library or the popular list.
                    songRows(uiState.searchResults)
                }
                openFolder != null -> {
                    item(key = "folder_title") {
                        // The in-list back arrow clears the same saved uri that the system back
                        // press clears.
                        FolderTitle(folder = openFolder, onBackClick = { openFolderUri = null }, colors = colors, spacing = spacing)
                    }
                    songRows(folderSongs)
                }
                else -> {
                    // The permission card appears only without permission and only in the default
                    // mode. The popular section follows it either way and shows its own message
                    // when the list is empty.
                    if (!uiState.hasPermission) {
                        item(key = "permission") {
                            PermissionCard(
                                onRequestClick = { permissionLauncher.launch(audioPermission()) },
                                colors = colors,
                                spacing = spacing,
                            )
                        }
                    }
                    item(key = "popular_title") {
                        SectionTitle("Populares", colors, spacing)
                    }
                    if (uiState.popularSongs.isEmpty()) {
                        item(key = "popular_empty") {
                            MessageText("Aún no hay canciones en tu biblioteca.", colors, spacing)
                        }
                    }
                    songRows(uiState.popularSongs)
                    // The folders section is a single lazy item holding its own LazyRow, so it
                    // scrolls sideways on its own and disappears entirely when there are no
                    // folders.
                    if (uiState.folders.isNotEmpty()) {
                        item(key = "folders") {
                            Column {
                                SectionTitle("Carpetas", colors, spacing)
                                LazyRow(
                                    contentPadding = PaddingValues(horizontal = spacing.l),
                                    horizontalArrangement = Arrangement.spacedBy(spacing.m),
                                ) {
                                    // Folder tiles are keyed by uri, the same value openFolderUri
                                    // stores. A tap switches the list into folder mode without
                                    // leaving Home.
                                    items(uiState.folders, key = { it.uri }) { folder ->
                                        Tile(
                                            title = folder.name,
                                            subtitle = formatSongCount(folder.songCount),
                                            coverReference = folder.coverReference,
                                            onClick = { openFolderUri = folder.uri },
                                            colors = colors,
                                            spacing = spacing,
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Playlist tiles hand the playlist id string to onPlaylistClick, so unlike
                    // folder tiles they leave Home through the caller's navigation.
                    if (uiState.playlists.isNotEmpty()) {
                        item(key = "playlists") {
                            Column {
                                SectionTitle("Playlists", colors, spacing)
                                PlaylistsRow(uiState.playlists, onPlaylistClick, colors, spacing)
                            }
                        }
                    }
                }
            }
        }
    }

    // The pair is split so onPlay replays the exact list the sheet was opened from. For example, a
    // long press in search results plays the results, not the popular songs.
    actionSong?.let { (song, list) ->
        SongActionsSheet(
            song = song,
            actions = songActions(
                song = song,
                onPlay = { viewModel.onSongClick(song, list) },
                onAddToQueue = { onAddToQueue(song) },
                onToggleFavorite = { viewModel.toggleFavorite(song) },
                onHide = { viewModel.hideSong(song) },
            ),
            onDismiss = { actionSong = null },
        )
    }
}

/**
 * Wraps ScreenHeader with the scan status as the subtitle and the search field in its content
 * slot. An error status colours the subtitle with onError; every other status uses the secondary
 * text colour at 0.8 alpha.
 */
@Composable
private fun HomeHeader(
    scanStatus: ScanDisplayStatus,
    query: String,
    onQueryChange: (String) -> Unit,
    onClearSearch: () -> Unit,
    onMenuClick: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    ScreenHeader(
        title = "INICIO",
        onNavigationClick = onMenuClick,
        colors = colors,
        spacing = spacing,
        subtitle = scanStatusText(scanStatus),
        subtitleColor = if (scanStatus is ScanDisplayStatus.Error) colors.onError else colors.textSecondary.copy(alpha = 0.8f),
    ) {
        Spacer(Modifier.height(spacing.m))
        TextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Buscar canciones, artistas o álbumes", style = AppType.body) },
            leadingIcon = { Icon(Icons.Rounded.Search, null) },
            trailingIcon = {
                if (query.isNotEmpty()) {
                    // The clear button appears only while the field holds text, so an empty field
                    // shows just the search icon.
                    IconButton(onClick = onClearSearch) {
                        Icon(Icons.Rounded.Close, "Borrar búsqueda")
                    }
                }
            },
            textStyle = AppType.body,
            singleLine = true,
            shape = ReproductorThemeTokens.shapes.medium,
            colors = TextFieldDefaults.colors(
                focusedTextColor = colors.textPrimary,
                unfocusedTextColor = colors.textPrimary,
                focusedContainerColor = colors.surfaceRaised,
                unfocusedContainerColor = colors.surfaceRaised,
                cursorColor = colors.accent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                focusedLeadingIconColor = colors.accent,
                unfocusedLeadingIconColor = colors.textSecondary,
                focusedTrailingIconColor = colors.textSecondary,
                unfocusedTrailingIconColor = colors.textSecondary,
                focusedPlaceholderColor = colors.textSecondary,
                unfocusedPlaceholderColor = colors.textSecondary,
            ),
        )
    }
}

/**
 * Because this when has no else branch, adding a status type means adding a branch here. Scanning
 * with a total of zero shows no counter: processed 40 of 0 gives just "Escaneando…", while 40 of
 * 200 gives "Escaneando… 40/200". Done shows the song count, and Error appends the status message.
 */
private fun scanStatusText(status: ScanDisplayStatus): String = when (status) {
    ScanDisplayStatus.Idle -> "Escaneo automático activo"
    is ScanDisplayStatus.Scanning ->
        if (status.total > 0) "Escaneando… ${status.processed}/${status.total}" else "Escaneando…"
    is ScanDisplayStatus.Done -> formatSongCount(status.songCount)
    is ScanDisplayStatus.Error -> "Error al escanear: ${status.message}"
}

/**
 * A raised card with a title, an explanation and a button. The button's text is set to white on
 * the accent colour rather than taken from the theme.
 */
@Composable
private fun PermissionCard(onRequestClick: () -> Unit, colors: AppColors, spacing: AppSpacing) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = spacing.l, vertical = spacing.s),
        shape = ReproductorThemeTokens.shapes.medium,
        color = colors.surfaceRaised,
    ) {
        Column(modifier = Modifier.padding(spacing.l)) {
            Text("Permiso de audio", color = colors.textPrimary, style = AppType.title)
            Spacer(Modifier.height(spacing.xs))
            Text(
                text = "Permite el acceso a tu música para encontrar las canciones del dispositivo.",
                color = colors.textSecondary,
                style = AppType.body,
            )
            Spacer(Modifier.height(spacing.m))
            Button(
                onClick = onRequestClick,
                shape = ReproductorThemeTokens.shapes.medium,
                colors = ButtonDefaults.buttonColors(containerColor = colors.accent, contentColor = Color.White),
            ) {
                Text("PERMITIR ACCESO", style = AppType.label)
            }
        }
    }
}

/**
 * Uppercases the title, so callers can pass any case: "Populares" shows as POPULARES. The padding
 * gives it the same horizontal inset as the rows and a larger gap above than below.
 */
@Composable
private fun SectionTitle(title: String, colors: AppColors, spacing: AppSpacing) {
    Text(
        text = title.uppercase(),
        color = colors.textSecondary,
        style = AppType.label,
        letterSpacing = 2.sp,
        modifier = Modifier.padding(start = spacing.l, end = spacing.l, top = spacing.l, bottom = spacing.s),
    )
}

/**
 * Secondary body text with the same horizontal inset as the section titles, used for the
 * empty-section and no-results messages.
 */
@Composable
private fun MessageText(text: String, colors: AppColors, spacing: AppSpacing) {
    Text(
        text = text,
        color = colors.textSecondary,
        style = AppType.body,
        modifier = Modifier.padding(horizontal = spacing.l, vertical = spacing.s),
    )
}

/**
 * Shows a back arrow beside the folder's name and song count. The text column takes the remaining
 * width with weight, so a long name is cut with an ellipsis instead of pushing past the row.
 */
@Composable
private fun FolderTitle(folder: HomeFolder, onBackClick: () -> Unit, colors: AppColors, spacing: AppSpacing) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = spacing.s, vertical = spacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBackClick) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Volver", tint = colors.textPrimary)
        }
        Spacer(Modifier.width(spacing.s))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = folder.name,
                color = colors.textPrimary,
                style = AppType.title,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(formatSongCount(folder.songCount), color = colors.textSecondary, style = AppType.label)
        }
    }
}

/**
 * A horizontal row of playlist tiles keyed by playlist id, with the same padding and spacing as
 * the folders row.
 */
@Composable
private fun PlaylistsRow(
    playlists: List<PlaylistSummary>,
    onPlaylistClick: (String) -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = spacing.l),
        horizontalArrangement = Arrangement.spacedBy(spacing.m),
    ) {
        items(playlists, key = { it.id.value }) { playlist ->
            Tile(
                title = playlist.name,
                subtitle = formatSongCount(playlist.songCount),
                coverReference = playlist.coverReference,
                onClick = { onPlaylistClick(playlist.id.value) },
                colors = colors,
                spacing = spacing,
            )
        }
    }
}

/** A square cover with two lines under it: a folder or a playlist. */
@Composable
private fun Tile(
    title: String,
    subtitle: String,
    coverReference: String?,
    onClick: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    // Clipping before clickable keeps the press ripple inside the rounded shape. The fixed 120 dp
    // width limits both text lines to the cover's width.
    Column(
        modifier = Modifier
            .width(120.dp)
            .clip(ReproductorThemeTokens.shapes.medium)
            .clickable(onClick = onClick),
    ) {
        QuabetixArtwork(
            modifier = Modifier.size(120.dp).clip(ReproductorThemeTokens.shapes.medium),
            contentDescription = title,
            coverReference = coverReference,
        )
        Spacer(Modifier.height(spacing.xs))
        Text(
            text = title,
            color = colors.textPrimary,
            style = AppType.body.copy(fontWeight = FontWeight.Bold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The subtitle is limited to one line with no ellipsis, so a long count is simply cut at
        // the tile's edge.
        Text(subtitle, color = colors.textSecondary, style = AppType.label.copy(fontSize = 11.sp), maxLines = 1)
    }
}
