/*
 * Lays out one song as a horizontal row: a 56 dp cover, a weighted text column, then a strip of
 * icon buttons, with the whole row answering tap and long press. Every action is a caller-supplied
 * lambda, so the row holds no state and changes nothing itself. Favourite state comes from
 * song.isFavorite and only sets the icon, tint and description of its button. The private
 * SmallMetadataPill draws the duration and folder labels under the title.
 */
package com.quabetix.player.core.ui.components

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.PlaylistAdd
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.RemoveCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quabetix.player.core.common.format.folderDisplayName
import com.quabetix.player.core.common.format.formatDuration
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.Song

/**
 * Fila de canción de las listas: carátula, título, artista · álbum, duración y carpeta, y los
 * botones de cola, favorito y más opciones (y quitar, si hay [onRemove]). La canción actual lleva
 * el borde de la carátula en el color de acento.
 */
@Composable
fun SongListItem(
    song: Song,
    isCurrentSong: Boolean,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    onAddToQueue: () -> Unit,
    onToggleFavorite: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
    modifier: Modifier = Modifier,
    onRemove: (() -> Unit)? = null,
) {
    // combinedClickable comes before padding, so the touch area includes the padding. Taps on the
    // icon buttons go to their own onClick.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = onClick,
                onLongClick = onLongPress,
            )
            .padding(horizontal = spacing.l, vertical = spacing.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The cover gets a fixed 56 dp size and isCurrentSong. It is the only part of the row that
        // marks the current song; the title and subtitle keep their usual colours.
        SongCover(song, isCurrentSong, 56.dp, colors)
        Spacer(Modifier.width(spacing.m))
        // weight(1f) gives the text column whatever width is left after the cover, spacer and
        // buttons. A long title is ellipsized rather than pushing the buttons off the row.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = song.title,
                color = colors.textPrimary,
                style = AppType.body.copy(fontWeight = FontWeight.Bold),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Artist falls back only when null, while album falls back when null or blank. For
            // example, artist null and album "" give "Artista desconocido · Álbum desconocido".
            Text(
                text = "${song.artist ?: "Artista desconocido"} · ${song.album.orEmpty().ifBlank { "Álbum desconocido" }}",
                color = colors.textSecondary,
                style = AppType.body.copy(fontSize = 13.sp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Duration comes first, then the folder label, 6 dp apart. Either one may be absent.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // An unknown duration or a song outside the added folders shows no pill.
                song.durationMs?.let { SmallMetadataPill(formatDuration(it), colors) }
                // Caps the folder label at 92 dp so a long name ellipsizes instead of pushing the
                // duration pill or the buttons.
                song.sourceFolderUri?.let(::folderDisplayName)?.let {
                    SmallMetadataPill(it, colors, modifier = Modifier.widthIn(max = 92.dp))
                }
            }
        }
        // The queue and favourite buttons are always shown; only the remove button depends on a
        // parameter.
        IconButton(onClick = onAddToQueue) {
            Icon(Icons.AutoMirrored.Rounded.PlaylistAdd, "Añadir a la cola", tint = colors.textSecondary)
        }
        IconButton(onClick = onToggleFavorite) {
            // Icon, content description and tint all switch on song.isFavorite. The button
            // therefore shows the current state and names the action a tap will take.
            Icon(
                imageVector = if (song.isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                contentDescription = if (song.isFavorite) "Quitar de favoritos" else "Añadir a favoritos",
                tint = if (song.isFavorite) colors.accent else colors.textSecondary,
            )
        }
        // The remove button is added only when onRemove is given, and it sits between favourite
        // and more options. Rows without it have one fewer button and a wider text column.
        if (onRemove != null) {
            IconButton(onClick = onRemove) {
                Icon(Icons.Rounded.RemoveCircleOutline, "Quitar", tint = colors.textSecondary)
            }
        }
        // Same target as the long press, for users who don't long-press.
        IconButton(onClick = onLongPress) {
            Icon(Icons.Rounded.MoreVert, "Más opciones", tint = colors.textSecondary)
        }
    }
}

/** Etiqueta pequeña de una línea (duración, carpeta) bajo el título. */
@Composable
private fun SmallMetadataPill(text: String, colors: AppColors, modifier: Modifier = Modifier) {
    // The caller's modifier, such as the folder label's 92 dp cap, goes on the Surface. The text
    // inside then ellipsizes within that width. Shape and background come from the theme's small
    // shape and surfaceRaised.
    Surface(
        modifier = modifier,
        shape = ReproductorThemeTokens.shapes.small,
        color = colors.surfaceRaised,
    ) {
        // Limited to one line with ellipsis, so text wider than a capped pill is cut off instead
        // of wrapping.
        Text(
            text = text,
            color = colors.textSecondary,
            style = AppType.label.copy(fontSize = 10.sp, letterSpacing = 0.5.sp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        )
    }
}
