package com.quabetix.player.feature.songs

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

/**
 * Draws one list row: the song at the given index plus a divider beneath it.
 */
internal class SongsItemContent(
    private val items: List<Song>,
    private val state: SongsUiState,
    private val onSongClick: (Song) -> Unit,
    private val onLongPress: (Song) -> Unit,
    private val onAddToQueue: (Song) -> Unit,
    private val onToggleFavorite: (Song) -> Unit,
    private val colors: AppColors,
    private val spacing: AppSpacing,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val song = items[index]
        // Destaca a música que está tocando no momento
        val isCurrent = state.playbackState.currentSong?.id == song.id
        // Callbacks close over this row's song, so handlers receive the tapped song, not an index.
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
        // Every row, the last included, ends with a half-transparent divider inset by spacing.l.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = spacing.l),
            thickness = 0.5.dp,
            color = colors.outline.copy(alpha = 0.5f),
        )
    }
}
