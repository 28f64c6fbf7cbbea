package com.quabetix.player.feature.albums

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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
import com.quabetix.player.core.ui.components.LoadingState
import com.quabetix.player.core.ui.components.QuabetixArtwork
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.Album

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
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { AlbumsHeader(onMenuClick = onMenuClick, colors = colors, spacing = spacing) },
        containerColor = colors.background,
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize()) {
            when {
                state.isLoading -> LoadingState(colors)
                state.albums.isEmpty() -> Text(
                    text = "Sin álbumes",
                    color = colors.textSecondary,
                    style = AppType.body,
                    modifier = Modifier.align(Alignment.Center),
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = spacing.xl),
                ) {
                    items(state.albums, key = { it.id.value }) { album ->
                        AlbumRow(
                            album = album,
                            onClick = { onAlbumClick(album.id.value) },
                            colors = colors,
                            spacing = spacing,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun AlbumsHeader(onMenuClick: () -> Unit, colors: AppColors, spacing: AppSpacing) {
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
        Text(
            text = "ÁLBUMES",
            style = AppType.display.copy(fontSize = 24.sp),
            color = colors.textPrimary,
            fontWeight = FontWeight.Light,
            letterSpacing = 4.sp,
        )
    }
}

@Composable
private fun AlbumRow(album: Album, onClick: () -> Unit, colors: AppColors, spacing: AppSpacing) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = spacing.l, vertical = spacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        QuabetixArtwork(
            modifier = Modifier.size(56.dp).clip(ReproductorThemeTokens.shapes.small),
            contentDescription = "Carátula: ${album.title}",
            coverReference = album.coverReference,
        )
        Spacer(Modifier.width(spacing.m))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = album.title,
                style = AppType.body.copy(fontWeight = FontWeight.Bold),
                color = colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = "${album.artist ?: "Artista desconocido"} · ${formatSongCount(album.songCount)}",
                style = AppType.label.copy(fontSize = 11.sp),
                color = colors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
