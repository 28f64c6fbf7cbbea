/*
 * Shows a sleep-timer dialog where the user picks a duration in minutes from a fixed grid of
 * buttons, or cancels a running timer. The dialog holds no state and reports every choice through
 * its callbacks. Choosing a duration does not close it, so the caller decides when to hide it.
 */
package com.quabetix.player.feature.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType

/**
 * Durations offered, in minutes. Their order is the button order, filled left to right in rows of
 * three, so six values give two full rows.
 */
private val SLEEP_TIMER_OPTIONS_MINUTES = listOf(5, 10, 15, 30, 45, 60)

@Composable
private fun SleepTimerDialog(
    current: SleepTimerState,
    onSelect: (Int) -> Unit,
    onCancelTimer: () -> Unit,
    onDismiss: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    // The confirm slot holds the cancel action and is filled only while current.active is true.
    // Otherwise only Close appears.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            if (current.active) {
                TextButton(onClick = onCancelTimer) {
                    Text("Cancel timer", color = colors.accent)
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Close", color = colors.textSecondary)
            }
        },
        title = {
            Text("Sleep timer")
        },
        text = {
            Column {
                // chunked(3) splits the list into rows of at most three. For example, seven
                // options would give rows of 3, 3 and 1.
                SLEEP_TIMER_OPTIONS_MINUTES.chunked(3).forEach { row ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(spacing.s),
                    ) {
                        row.forEach { minutes ->
                            OutlinedButton(
                                onClick = { onSelect(minutes) },
                                modifier = Modifier.weight(1f),
                                colors = ButtonDefaults.outlinedButtonColors(contentColor = colors.accent),
                            ) {
                                Text("$minutes min", style = AppType.label)
                            }
                        }
                        // Pad short rows so buttons keep the same width as in full rows.
                        repeat(3 - row.size) {
                            // A row with one button gets two spacers, so that button still spans
                            // one third.
                            Spacer(Modifier.weight(1f))
                        }
                    }
                    // Adds a gap below every row, including the last, which also separates the
                    // grid from the dialog buttons.
                    Spacer(Modifier.height(spacing.s))
                }
            }
        },
        containerColor = colors.surfaceRaised,
        titleContentColor = colors.textPrimary,
        textContentColor = colors.textSecondary,
    )
}
