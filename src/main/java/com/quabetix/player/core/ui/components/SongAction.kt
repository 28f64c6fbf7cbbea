package com.quabetix.player.core.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/** Una acción de [SongActionsSheet]: icono, texto y callback; [destructive] la pinta en rojo. */
data class SongAction(
    val icon: ImageVector,
    val label: String,
    val destructive: Boolean = false,
    val enabled: Boolean = true,
    val onClick: () -> Unit,
)
