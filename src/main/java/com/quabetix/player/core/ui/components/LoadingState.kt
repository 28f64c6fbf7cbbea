/*
 * Fills the space its parent gives it and centres an accent-coloured spinner. colors defaults to
 * the theme tokens, so a caller may omit it; ListBody passes its own.
 */
package com.quabetix.player.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens

/** Indicador de carga centrado que ocupa todo el espacio disponible. */
@Composable
fun LoadingState(
    colors: AppColors = ReproductorThemeTokens.colors,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = colors.accent)
    }
}
