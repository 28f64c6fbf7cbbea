/*
 * Shows the library's albums as a list of rows, each with cover art, the title, and a line with
 * the artist and song count. AlbumsScreen collects AlbumsViewModel.uiState and passes its loading
 * flag and album list to ListBody. Tapping a row hands only the album id string to the caller,
 * which decides where to go. ListBody gets the empty-list text only when the list is empty; while
 * albums exist it gets null.
 */
package com.quabetix.player.feature.albums

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.format.formatSongCount
import com.quabetix.player.core.ui.components.LibraryRow
import com.quabetix.player.core.ui.components.ListBody
import com.quabetix.player.core.ui.components.QuabetixArtwork
import com.quabetix.player.core.ui.components.ScreenHeader
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens

/**
 * Lists the library's albums. onAlbumClick receives the album id.
 */
@Composable
fun AlbumsScreen(
    onMenuClick: () -> Unit,
    onAlbumClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AlbumsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen's lifecycle is below STARTED.
    // The view model's flow starts eagerly, so the first frame already has either the default
    // loading state or the latest albums.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { ScreenHeader("ÁLBUMES", onMenuClick, colors, spacing) },
        containerColor = colors.background,
    ) { padding ->
        ListBody(
            isLoading = state.isLoading,
            emptyText = "Sin álbumes".takeIf { state.albums.isEmpty() },
            bottomPadding = spacing.xl,
            colors = colors,
            modifier = Modifier.padding(padding),
        ) {
            // Rows are keyed by the album id string, so each row's state stays with the same album
            // when the list changes, and the lazy list rejects duplicate keys. A null artist gets
            // the fallback label. For example, a null artist with 12 songs gives "Artista
            // desconocido · " followed by formatSongCount(12).
            items(state.albums, key = { it.id.value }) { album ->
                LibraryRow(
                    title = album.title,
                    subtitle = "${album.artist ?: "Artista desconocido"} · ${formatSongCount(album.songCount)}",
                    onClick = { onAlbumClick(album.id.value) },
                    colors = colors,
                    spacing = spacing,
                ) {
                    // The cover is a fixed 56 dp square clipped to the theme's small shape. Its
                    // description includes the title, so screen readers can tell the covers apart.
                    QuabetixArtwork(
                        modifier = Modifier.size(56.dp).clip(ReproductorThemeTokens.shapes.small),
                        contentDescription = "Carátula: ${album.title}",
                        coverReference = album.coverReference,
                    )
                }
            }
        }
    }
}
