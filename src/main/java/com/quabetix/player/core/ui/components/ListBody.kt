/*
 * Provides the shared building blocks of the list screens. ListBody picks one of three bodies: a
 * spinner, a centred empty text, or a LazyColumn filled by the caller's LazyListScope content. It
 * then draws the overlay after that body in the same Box, so the overlay sits on top.
 * PlaybackOverlays supplies that overlay: the mini player while a song is current, plus the queue
 * confirmation. songItems emits song rows through DividedRow and SongListItem, and SongCover,
 * SongLines and LibraryRow are pieces of rows.
 */
package com.quabetix.player.core.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId

/**
 * A list screen's body under its header: the loading state, else [emptyText] centred when set
 * (nothing to list; [emptyTextPadding] around it for a text that may wrap), else the list;
 * [overlay] floats above it (the mini player, the feedback).
 */
@Composable
fun ListBody(
    isLoading: Boolean,
    emptyText: String?,
    bottomPadding: Dp,
    colors: AppColors,
    modifier: Modifier = Modifier,
    emptyTextPadding: Dp = 0.dp,
    overlay: @Composable BoxScope.() -> Unit = {},
    content: LazyListScope.() -> Unit,
) {
    Box(modifier = modifier.fillMaxSize()) {
        // Loading takes precedence over the empty text. With isLoading true and emptyText set,
        // only the spinner shows. The content lambda runs, and bottomPadding applies, only when
        // isLoading is false and emptyText is null.
        when {
            isLoading -> LoadingState(colors)
            emptyText != null -> Text(
                text = emptyText,
                color = colors.textSecondary,
                style = AppType.body,
                // A padded text may wrap: its lines are centred too.
                textAlign = if (emptyTextPadding > 0.dp) TextAlign.Center else TextAlign.Unspecified,
                modifier = Modifier.align(Alignment.Center).padding(emptyTextPadding),
            )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = bottomPadding),
                content = content,
            )
        }
        // The overlay is composed after the body in the same Box, so it is drawn above whichever
        // body was chosen, the spinner and the empty text included.
        overlay()
    }
}

/** The mini player at the bottom while a song is current, and the "added to queue" feedback. */
@Composable
fun BoxScope.PlaybackOverlays(
    state: PlaybackState,
    onPlayPauseClick: () -> Unit,
    onPlayerClick: () -> Unit,
    onSeek: (Long) -> Unit,
    onSkipNext: () -> Unit,
    onSkipPrevious: () -> Unit,
    showQueueFeedback: Boolean,
    onQueueFeedbackDismiss: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    // The mini player needs a current song. The feedback overlay is composed every time, because
    // it animates its own visibility from the flag.
    if (state.currentSong != null) {
        // This is a BoxScope extension because of align(BottomCenter). The bar is pinned to the
        // bottom of the list's Box and inset by spacing.m.
        MiniPlayerBar(
            state = state,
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
    // The overlay's own Box fills the parent and raises the pill 96 dp above the bottom, so it
    // sits over the mini player rather than on it.
    QueueFeedbackOverlay(visible = showQueueFeedback, onDismiss = onQueueFeedbackDismiss)
}

/** A list row over the lists' thin divider. */
@Composable
fun DividedRow(colors: AppColors, spacing: AppSpacing, row: @Composable () -> Unit) {
    // The divider is inset by spacing.l on both sides and is 0.5 dp thick, using the outline
    // colour at half alpha.
    Column {
        row()
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = spacing.l),
            thickness = 0.5.dp,
            color = colors.outline.copy(alpha = 0.5f),
        )
    }
}

/** [songs] as [SongListItem] rows over dividers, [currentSongId] marked; keys are [keyPrefix] + id. */
fun LazyListScope.songItems(
    songs: List<Song>,
    currentSongId: SongId?,
    onClick: (Song) -> Unit,
    onLongPress: (Song) -> Unit,
    onAddToQueue: (Song) -> Unit,
    onToggleFavorite: (Song) -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
    keyPrefix: String = "",
) {
    // Keys must be unique across the whole LazyColumn. When songItems is called more than once in
    // one list, each call needs its own prefix; for example, prefix "q" and id "42" give the key
    // "q42". The same song twice under one prefix produces a duplicate key, which LazyColumn
    // rejects.
    items(songs, key = { keyPrefix + it.id.value }) { song ->
        DividedRow(colors, spacing) {
            SongListItem(
                song = song,
                isCurrentSong = currentSongId == song.id,
                onClick = { onClick(song) },
                onLongPress = { onLongPress(song) },
                onAddToQueue = { onAddToQueue(song) },
                onToggleFavorite = { onToggleFavorite(song) },
                colors = colors,
                spacing = spacing,
            )
        }
    }
}

/** A song's cover in a rounded frame, its border in the accent colour for the current song. */
@Composable
fun SongCover(song: Song, isCurrentSong: Boolean, size: Dp, colors: AppColors) {
    // The Surface's shape clips the artwork to its rounded corners. The border is 1 dp in both
    // states, so marking the current song changes only its colour, not the cover's size.
    Surface(
        modifier = Modifier.size(size),
        shape = ReproductorThemeTokens.shapes.medium,
        color = colors.surfaceRaised,
        border = BorderStroke(1.dp, if (isCurrentSong) colors.accent else colors.outline),
    ) {
        // The description includes the song title, so screen readers can tell covers apart.
        QuabetixArtwork(
            modifier = Modifier.fillMaxSize(),
            contentDescription = "Carátula: ${song.title}",
            coverReference = song.coverReference,
        )
    }
}

/** A song row's bold title over its second line (the artist), each cut to one line. */
@Composable
fun RowScope.SongLines(title: String, subtitle: String, colors: AppColors, titleColor: Color = colors.textPrimary) {
    // weight(1f) takes whatever width the row has left after its other children, so those keep
    // their size and long texts are cut with an ellipsis.
    Column(modifier = Modifier.weight(1f)) {
        Text(
            text = title,
            color = titleColor,
            style = AppType.body.copy(fontWeight = FontWeight.Bold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text = subtitle,
            color = colors.textSecondary,
            style = AppType.body.copy(fontSize = 13.sp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** A row of the albums or artists list: [leading] picture, bold [title], small [subtitle]. */
@Composable
fun LibraryRow(
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
    leading: @Composable () -> Unit,
) {
    // clickable comes before padding, so the touch target and its ripple cover the padded area,
    // not just the texts.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = spacing.l, vertical = spacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leading()
        Spacer(Modifier.width(spacing.m))
        // Like SongLines, the text column takes the remaining width, so the leading picture keeps
        // its size and long titles are ellipsized.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                style = AppType.body.copy(fontWeight = FontWeight.Bold),
                color = colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = subtitle,
                style = AppType.label.copy(fontSize = 11.sp),
                color = colors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
