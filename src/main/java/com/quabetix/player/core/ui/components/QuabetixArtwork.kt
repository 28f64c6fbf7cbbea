/*
 * Shows a cover image for any reference Coil can load, filling the given box over a raised-surface
 * background. A string reference is normalized first: a blank string becomes null, and an absolute
 * path without a scheme becomes a file URI. A non-null model is loaded by an AsyncImage with
 * crossfade, showing the placeholder drawable while loading, on error and on null data. A null
 * model instead draws a dimmed music-note icon.
 */
package com.quabetix.player.core.ui.components

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.quabetix.player.R
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import java.io.File

/**
 * Imagen de portada global de la app.
 * Normaliza rutas locales y usa un placeholder mientras carga, si falla o si no hay imagen.
 */
@Composable
fun QuabetixArtwork(
    modifier: Modifier = Modifier,
    contentDescription: String? = "Artwork",
    contentScale: ContentScale = ContentScale.Crop,
    coverReference: Any? = null
) {
    val colors = ReproductorThemeTokens.colors
    // One painter serves as the placeholder, error and fallback image, so every failed or pending
    // load looks the same.
    val fallbackPainter = painterResource(R.drawable.placeholder_ec)
    val context = LocalContext.current

    // Normalización: si es String sin esquema y empieza por "/", lo tomamos como ruta local
    val model = remember(coverReference) {
        when (coverReference) {
            is String -> {
                val uriStr = coverReference.takeIf { it.isNotBlank() }
                // A string containing "://" already has a scheme and passes through unchanged, as
                // does a relative path without a leading slash.
                if (uriStr != null && !uriStr.contains("://") && uriStr.startsWith("/")) {
                    Uri.fromFile(File(uriStr)).toString()
                } else uriStr
            }
            else -> coverReference
        }
    }

    Box(
        modifier = modifier
            .background(colors.surfaceRaised),
        contentAlignment = Alignment.Center
    ) {
        // Null means no reference or a blank string, so Coil is skipped entirely.
        if (model != null) {
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(model)
                    .crossfade(true)
                    .build(),
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                placeholder = fallbackPainter,
                error = fallbackPainter,
                fallback = fallbackPainter,
                contentScale = contentScale
            )
        } else {
            // Icono de nota musical si no hay imagen
            Box(modifier = Modifier.fillMaxSize().background(colors.surfaceRaised), contentAlignment = Alignment.Center) {
                // The icon is half the box size, tinted with the accent at 35% alpha, and reuses
                // the same content description.
                Icon(Icons.Rounded.MusicNote, contentDescription, modifier = Modifier.fillMaxSize(0.5f), tint = colors.accent.copy(alpha = 0.35f))
            }
        }
    }
}
