package com.quabetix.player.feature.artists

import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.Person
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
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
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
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { ArtistsHeader(onMenuClick = onMenuClick, colors = colors, spacing = spacing) },
        containerColor = colors.background,
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize()) {
            when {
                state.isLoading -> LoadingState(colors)
                state.artists.isEmpty() -> Text(
                    text = "Sin artistas",
                    color = colors.textSecondary,
                    style = AppType.body,
                    modifier = Modifier.align(Alignment.Center),
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = spacing.xl),
                ) {
                    items(state.artists, key = { it.id.value }) { artist ->
                        ArtistRow(
                            artist = artist,
                            onClick = { onArtistClick(artist.id.value) },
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
private fun ArtistsHeader(onMenuClick: () -> Unit, colors: AppColors, spacing: AppSpacing) {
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
            text = "ARTISTAS",
            style = AppType.display.copy(fontSize = 24.sp),
            color = colors.textPrimary,
            fontWeight = FontWeight.Light,
            letterSpacing = 4.sp,
        )
    }
}

@Composable
private fun ArtistRow(artist: Artist, onClick: () -> Unit, colors: AppColors, spacing: AppSpacing) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = spacing.l, vertical = spacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(56.dp).clip(CircleShape).background(colors.surfaceRaised),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Rounded.Person, null, modifier = Modifier.size(28.dp), tint = colors.accentSecondary)
        }
        Spacer(Modifier.width(spacing.m))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = artist.name,
                style = AppType.body.copy(fontWeight = FontWeight.Bold),
                color = colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = buildString {
                    append(formatSongCount(artist.songCount))
                    if (artist.albumCount > 0) {
                        append(" · ")
                        append(if (artist.albumCount == 1) "1 álbum" else "${artist.albumCount} álbumes")
                    }
                },
                style = AppType.label.copy(fontSize = 11.sp),
                color = colors.textSecondary,
                maxLines = 1,
            )
        }
    }
}
