package com.quabetix.player.core.common.format

import android.net.Uri

/** Convierte un URI de carpeta SAF en una ruta corta y legible. */
fun folderDisplayName(treeUri: String): String {
    val decoded = runCatching { Uri.decode(treeUri) }.getOrDefault(treeUri)
    val documentId = decoded.substringAfterLast("/tree/", decoded)
    // Drops the volume prefix, e.g. "primary:Music/Rock" becomes "Music/Rock"; a bare root gives
    // the fallback.
    val relativePath = documentId.substringAfter(':', documentId).trim('/')
    return relativePath.ifEmpty { "Almacenamiento interno" }
}
