/*
 * Three Material 3 alert dialogs for playlists: one to create, one to edit, and one to confirm a
 * deletion. The create and edit dialogs keep the name and description in local Compose state and
 * render them through a shared private text field. On confirm they pass the trimmed name, and the
 * description trimmed or null when blank, to the caller. No dialog hides itself: the caller keeps
 * or removes it from composition in response to onDismiss and onConfirm. Colors and spacing
 * default to the theme tokens but can be passed in.
 */
package com.quabetix.player.core.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens

/**
 * Dialog para crear una nueva playlist
 */
@Composable
fun CreatePlaylistDialog(
    onDismiss: () -> Unit,
    onConfirm: (name: String, description: String?) -> Unit,
    colors: AppColors = ReproductorThemeTokens.colors,
    spacing: AppSpacing = ReproductorThemeTokens.spacing
) {
    // Remembered state survives recomposition but is dropped when the dialog leaves composition,
    // so each new showing starts with empty fields.
    var name by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }

    // The confirm button calls only onConfirm and never onDismiss, so the caller must stop showing
    // the dialog after a confirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = "Nueva Playlist",
                style = AppType.title,
                color = colors.textPrimary
            )
        },
        text = {
            Column {
                // The confirm button stays disabled while the name is blank, including whitespace
                // only, e.g. "   ". A name typed as "  Rock " is sent as "Rock".
                PlaylistTextField(
                    value = name,
                    onValueChange = { name = it },
                    placeholder = "Nombre de la playlist",
                    colors = colors
                )
                Spacer(modifier = Modifier.height(spacing.s))
                // On confirm this text is trimmed, and a blank result becomes null. For example, "
                // " is sent as null and " chill " is sent as "chill".
                PlaylistTextField(
                    value = description,
                    onValueChange = { description = it },
                    placeholder = "Descripción (opcional)",
                    colors = colors
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(name.trim(), description.trim().ifBlank { null }) },
                enabled = name.isNotBlank()
            ) {
                // The label turns secondary grey whenever the name is blank, matching the disabled
                // state of the button.
                Text(
                    text = "CREAR",
                    color = if (name.isNotBlank()) colors.accent else colors.textSecondary,
                    style = AppType.label
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel calls the same onDismiss as onDismissRequest, so back, an outside tap and
                // this button all end the same way.
                Text(
                    text = "CANCELAR",
                    color = colors.textSecondary,
                    style = AppType.label
                )
            }
        },
        containerColor = colors.surfaceRaised
    )
}

/**
 * Dialog para editar una playlist existente
 */
@Composable
fun EditPlaylistDialog(
    initialName: String,
    initialDescription: String?,
    onDismiss: () -> Unit,
    onConfirm: (name: String, description: String?) -> Unit,
    colors: AppColors = ReproductorThemeTokens.colors,
    spacing: AppSpacing = ReproductorThemeTokens.spacing
) {
    // Seeded once from the arguments. Since remember has no key, later changes to initialName or
    // initialDescription while the dialog is shown do not reach the fields.
    var name by remember { mutableStateOf(initialName) }
    // A null description shows as an empty field. An untouched empty field is sent back as null on
    // confirm, so a missing description stays missing.
    var description by remember { mutableStateOf(initialDescription ?: "") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = "Editar Playlist",
                style = AppType.title,
                color = colors.textPrimary
            )
        },
        text = {
            Column {
                PlaylistTextField(
                    value = name,
                    onValueChange = { name = it },
                    placeholder = "Nombre",
                    colors = colors
                )
                Spacer(modifier = Modifier.height(spacing.s))
                PlaylistTextField(
                    value = description,
                    onValueChange = { description = it },
                    placeholder = "Descripción (opcional)",
                    colors = colors
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(name.trim(), description.trim().ifBlank { null }) },
                enabled = name.isNotBlank()
            ) {
                // Unlike the create dialog, this label keeps the accent color even while a blank
                // name disables the button.
                Text(
                    text = "GUARDAR",
                    color = colors.accent,
                    style = AppType.label
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    text = "CANCELAR",
                    color = colors.textSecondary,
                    style = AppType.label
                )
            }
        },
        containerColor = colors.surfaceRaised
    )
}

/**
 * Dialog de confirmación para eliminar
 */
@Composable
fun ConfirmDeleteDialog(
    title: String,
    message: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    colors: AppColors = ReproductorThemeTokens.colors,
    confirmLabel: String = "ELIMINAR"
) {
    // This dialog holds no state of its own. Its title and message come from the caller, and only
    // confirmLabel has a default.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = title,
                style = AppType.title,
                color = colors.textPrimary
            )
        },
        text = {
            Text(
                text = message,
                style = AppType.body,
                color = colors.textSecondary
            )
        },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                // The confirm label uses colors.onError rather than the accent color used by the
                // other dialogs.
                Text(
                    text = confirmLabel,
                    color = colors.onError,
                    style = AppType.label
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    text = "CANCELAR",
                    color = colors.textSecondary,
                    style = AppType.label
                )
            }
        },
        containerColor = colors.surfaceRaised
    )
}

/**
 * A stateless single-line field: the value is owned by the calling dialog, and every keystroke
 * goes back through onValueChange.
 */
@Composable
private fun PlaylistTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    colors: AppColors
) {
    // Both containers are transparent so the field shows the dialog's surfaceRaised background.
    // Only the underline and cursor change with focus, using the accent color when focused and the
    // outline color when not.
    val tfColors = TextFieldDefaults.colors(
        focusedTextColor = colors.textPrimary,
        unfocusedTextColor = colors.textPrimary,
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        cursorColor = colors.accent,
        focusedIndicatorColor = colors.accent,
        unfocusedIndicatorColor = colors.outline
    )

    // The text uses the body style with its size fixed at 14sp, while the placeholder keeps the
    // body style's own size.
    TextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text(placeholder, style = AppType.body) },
        textStyle = AppType.body.copy(fontSize = 14.sp),
        singleLine = true,
        colors = tfColors,
        modifier = Modifier.fillMaxWidth()
    )
}
