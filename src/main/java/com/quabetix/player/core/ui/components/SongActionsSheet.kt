/*
 * Builds the action list for a song and shows it in a modal bottom sheet. songActions returns
 * SongAction entries in a fixed order. The favourite entry's icon and label depend on
 * song.isFavorite, and any caller extras go just before the hide entry. SongActionsSheet draws a
 * header with artwork, title and artist, then one SongActionRow per action. A row click runs the
 * action's own callback first and then onDismiss, so the sheet closes only after the action has
 * run.
 */
package com.quabetix.player.core.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.QueueMusic
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.Song

/** Construye la lista canónica de acciones de una canción
 *  (Reproducir · Añadir a la cola · Favorito · [extra] · Ocultar de la
 *  biblioteca). El orden es estable. */
fun songActions(
    song: Song,
    onPlay: () -> Unit,
    onAddToQueue: () -> Unit,
    onToggleFavorite: () -> Unit,
    onHide: () -> Unit,
    extra: List<SongAction> = emptyList(),
): List<SongAction> = buildList {
    add(SongAction(Icons.Rounded.PlayArrow, "Reproducir", onClick = onPlay))
    add(
        SongAction(
            Icons.AutoMirrored.Rounded.QueueMusic,
            "Añadir a la cola",
            onClick = onAddToQueue,
        ),
    )
    // The favourite entry is fixed when the list is built. With isFavorite true it shows the
    // filled heart and the remove label; otherwise it shows the outline heart and the add label.
    // The list must be rebuilt after a toggle for the entry to change.
    add(
        SongAction(
            if (song.isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
            if (song.isFavorite) "Quitar de favoritos" else "Añadir a favoritos",
            onClick = onToggleFavorite,
        ),
    )
    // Extras go after the favourite entry and before hide, so hide always stays last. With the
    // default empty list the result has exactly four entries.
    addAll(extra)
    add(
        SongAction(
            Icons.Rounded.VisibilityOff,
            "Ocultar de la biblioteca",
            destructive = true,
            onClick = onHide,
        ),
    )
}

/**
 * Hoja modal de acciones sobre una [song]. La lista de [actions] la aporta
 * el caller (normalmente vía [songActions]). Pulsar una acción ejecuta su
 * callback y después cierra la hoja.
 */
@Composable
fun SongActionsSheet(
    song: Song,
    actions: List<SongAction>,
    onDismiss: () -> Unit,
    colors: AppColors = ReproductorThemeTokens.colors,
    spacing: AppSpacing = ReproductorThemeTokens.spacing,
) {
    // skipPartiallyExpanded = true makes the sheet open fully instead of stopping at an
    // intermediate half-height state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // onDismissRequest covers swipe-down and scrim taps. It is the same onDismiss that every
    // action row calls after its own callback.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = colors.background,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = spacing.l)
                .padding(bottom = spacing.l)
                .navigationBarsPadding(),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                QuabetixArtwork(
                    modifier = Modifier
                        .size(52.dp)
                        .clip(ReproductorThemeTokens.shapes.small),
                    coverReference = song.coverReference,
                )
                Spacer(Modifier.width(spacing.m))
                // weight(1f) gives the text column only the width left beside the artwork and
                // spacer. This lets maxLines and Ellipsis cut off long titles instead of pushing
                // them past the edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = song.title,
                        style = AppType.body.copy(fontWeight = FontWeight.Bold),
                        color = colors.textPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // A null artist falls back to the placeholder before uppercasing. Kotlin's
                    // uppercase() is locale-invariant, so the result does not depend on the device
                    // language.
                    Text(
                        text = (song.artist ?: "Artista desconocido").uppercase(),
                        color = colors.textSecondary,
                        style = AppType.label.copy(fontSize = 10.sp, letterSpacing = 1.2.sp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }

            Spacer(Modifier.height(spacing.m))
            HorizontalDivider(color = colors.outline.copy(alpha = 0.4f))
            Spacer(Modifier.height(spacing.s))

            // Each row's lambda is remembered with action and onDismiss as keys. A new lambda is
            // built only when either key stops being equal to its previous value.
            actions.forEach { action ->
                SongActionRow(
                    action = action,
                    colors = colors,
                    spacing = spacing,
                    onClick = remember(action, onDismiss) {
                        {
                            // The callback runs before onDismiss, so the action fires while the
                            // sheet is still composed. If the callback throws, onDismiss is never
                            // reached.
                            action.onClick()
                            onDismiss()
                        }
                    },
                )
            }
        }
    }
}

@Composable
private fun SongActionRow(
    action: SongAction,
    colors: AppColors,
    spacing: AppSpacing,
    onClick: () -> Unit,
) {
    // Disabled is checked first, so a disabled destructive action is dimmed grey rather than drawn
    // in onError.
    val tint = when {
        !action.enabled -> colors.textSecondary.copy(alpha = 0.4f)
        action.destructive -> colors.onError
        else -> colors.textPrimary
    }
    // clip comes before clickable so the ripple stays inside the small shape. padding comes after
    // clickable, so the padded area is also part of the touch target. With enabled false, taps are
    // ignored.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(ReproductorThemeTokens.shapes.small)
            .clickable(enabled = action.enabled, onClick = onClick)
            .padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the label next to it names the action. Both
        // use the same tint.
        Icon(
            imageVector = action.icon,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = tint,
        )
        Spacer(Modifier.width(spacing.m))
        Text(action.label, color = tint, style = AppType.body)
    }
}
