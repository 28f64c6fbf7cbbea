package com.quabetix.player.core.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.QueueMusic
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import kotlinx.coroutines.delay

/** How long the confirmation stays before [QueueFeedbackOverlay] calls its onDismiss. */
private const val QUEUE_FEEDBACK_MS = 1_500L

/**
 * Confirmación breve "Añadida a la cola" sobre la lista, encima del mini reproductor. Mientras
 * [visible] sea true se muestra y, pasado ~1,5 s, llama a [onDismiss] (el caller baja su bandera).
 * Va como último hijo de un Box; no captura toques.
 */
@Composable
fun QueueFeedbackOverlay(
    visible: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    // Keyed on visible: a new add while shown does not restart the timer, since the flag stays true.
    LaunchedEffect(visible) {
        if (visible) {
            delay(QUEUE_FEEDBACK_MS)
            currentOnDismiss()
        }
    }
    Box(
        modifier = modifier.fillMaxSize().padding(bottom = 96.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn() + slideInVertically { it / 2 },
            exit = fadeOut() + slideOutVertically { it / 2 },
        ) {
            Surface(
                shape = RoundedCornerShape(50),
                color = colors.accent,
                shadowElevation = 6.dp,
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = spacing.l, vertical = spacing.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.AutoMirrored.Rounded.QueueMusic, null, modifier = Modifier.size(18.dp), tint = colors.onAccent)
                    Spacer(Modifier.width(spacing.s))
                    Text("Añadida a la cola", color = colors.onAccent, style = AppType.label.copy(fontWeight = FontWeight.Bold))
                }
            }
        }
    }
}
