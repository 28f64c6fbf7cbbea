package com.quabetix.player.feature.albums

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quabetix.player.core.ui.components.SongListItem
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.domain.model.Song

internal class AlbumDetailItemContent(
    private val items: List<Song>,
    private val state: AlbumDetailUiState,
    private val onSongClick: (Song) -> Unit,
    private val onLongPress: (Song) -> Unit,
    private val onAddToQueue: (Song) -> Unit,
    private val onToggleFavorite: (Song) -> Unit,
    private val colors: AppColors,
    private val spacing: AppSpacing
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index comes from the lazy list and must lie within items.
        val song = items[index]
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
        // A divider follows every row, including the last. It is inset by spacing.l on both sides
        // and drawn at half opacity.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = spacing.l),
            thickness = 0.5.dp,
            color = colors.outline.copy(alpha = 0.5f)
        )
    }
}
