package com.quabetix.player.feature.player

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppType

/** Confirm button of the sleep timer dialog: shown only while a timer is running, and cancels it. */
@Composable
private fun sleepTimerCancelContent(
    current: SleepTimerState,
    onCancelTimer: () -> Unit,
    colors: AppColors
) {
    // Any other timer state emits nothing, so the dialog has no cancel button unless a timer is
    // running.
    if (current is SleepTimerState.Running) {
        TextButton(onClick = onCancelTimer) {
            Text("Desactivar", color = colors.onError, style = AppType.label)
        }
    }
}

/** Dismiss button of the sleep timer dialog. */
@Composable
private fun sleepTimerCloseContent(
    onDismiss: () -> Unit,
    colors: AppColors
) {
    // Always emitted, so the dialog can be closed in every timer state.
    TextButton(onClick = onDismiss) {
        Text("Cerrar", color = colors.textSecondary, style = AppType.label)
    }
}
