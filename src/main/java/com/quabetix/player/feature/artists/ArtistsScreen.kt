/*
 * Lists the library's artists. Each row has a round person placeholder, the name, and a subtitle
 * with song and album counts. Data comes from ArtistsViewModel.uiState, and tapping a row hands
 * the artist id string to the caller. artistCounts builds the subtitle and leaves out the album
 * part when the count is zero.
 */
package com.quabetix.player.feature.artists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.format.formatSongCount
import com.quabetix.player.core.ui.components.LibraryRow
import com.quabetix.player.core.ui.components.ListBody
import com.quabetix.player.core.ui.components.ScreenHeader
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.Artist

/**
 * Lists the library's artists. onArtistClick receives the artist id.
 */
@Composable
fun ArtistsScreen(
    onMenuClick: () -> Unit,
    onArtistClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ArtistsViewModel = hiltViewModel(),
) {
    // The empty-list text is passed only when the artist list is empty, so ListBody gets null
    // whenever there is at least one artist.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { ScreenHeader("ARTISTAS", onMenuClick, colors, spacing) },
        containerColor = colors.background,
    ) { padding ->
        ListBody(
            isLoading = state.isLoading,
            emptyText = "Sin artistas".takeIf { state.artists.isEmpty() },
            bottomPadding = spacing.xl,
            colors = colors,
            modifier = Modifier.padding(padding),
        ) {
            // Rows are keyed by artist id, so they keep their identity as the list updates, and
            // the lazy list rejects duplicate keys.
            items(state.artists, key = { it.id.value }) { artist ->
                LibraryRow(
                    title = artist.name,
                    subtitle = artistCounts(artist),
                    onClick = { onArtistClick(artist.id.value) },
                    colors = colors,
                    spacing = spacing,
                ) {
                    // The 56 dp circle matches the album cover size used on the albums list. It is
                    // filled with the raised surface colour and holds a centred 28 dp icon.
                    Box(
                        modifier = Modifier.size(56.dp).clip(CircleShape).background(colors.surfaceRaised),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Rounded.Person, null, modifier = Modifier.size(28.dp), tint = colors.accentSecondary)
                    }
                }
            }
        }
    }
}

/** "N canciones", then " · 1 álbum" or " · N álbumes" when the artist has albums. */
private fun artistCounts(artist: Artist): String = buildString {
    append(formatSongCount(artist.songCount))
    // An album count of zero adds nothing. For example, 4 songs and 0 albums give just
    // formatSongCount(4); 1 album adds the singular "1 álbum"; 3 albums add "3 álbumes".
    if (artist.albumCount > 0) {
        append(" · ")
        append(if (artist.albumCount == 1) "1 álbum" else "${artist.albumCount} álbumes")
    }
}
