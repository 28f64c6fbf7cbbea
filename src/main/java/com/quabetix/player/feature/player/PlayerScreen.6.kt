package com.quabetix.player.feature.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.quabetix.player.core.common.format.formatDuration
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.domain.model.Song

/**
 * Diálogo con los metadatos de la pista; la duración solo se muestra si se conoce.
 */
@Composable
private fun TrackDetailsDialog(
    song: Song,
    onDismiss: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing
) {
    // Both the button and tapping outside call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = colors.surfaceRaised,
        title = { Text("Detalles de la pista", color = colors.textPrimary, style = AppType.title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(spacing.s)) {
                DetailRow(label = "Título", value = song.title, colors = colors)
                // Artist and album fall back to fixed text, so their rows always appear even when
                // the values are null.
                DetailRow(label = "Artista", value = song.artist ?: "Desconocido", colors = colors)
                DetailRow(label = "Álbum", value = song.album ?: "Sin álbum", colors = colors)
                // Unknown duration drops the row entirely instead of showing a placeholder, so the
                // dialog can show four or five rows.
                song.durationMs?.let {
                    DetailRow(label = "Duración", value = formatDuration(it), colors = colors)
                }
                DetailRow(label = "Origen", value = song.sourceUri, colors = colors)
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    text = "ACEPTAR",
                    style = AppType.label,
                    color = colors.accent
                )
            }
        }
    )
}

@Composable
private fun DetailRow(label: String, value: String, colors: AppColors) {
    Column {
        // Labels are uppercased here, so callers pass them in normal case.
        Text(
            text = label.uppercase(),
            style = AppType.label.copy(fontSize = 9.sp, fontWeight = FontWeight.Bold),
            color = colors.accentSecondary
        )
        // Values are cut to two lines with an ellipsis, so a long source URI is shown only in
        // part.
        Text(
            text = value,
            style = AppType.body.copy(fontSize = 12.sp),
            color = colors.textPrimary,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
