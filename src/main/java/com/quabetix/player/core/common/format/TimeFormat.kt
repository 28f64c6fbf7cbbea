package com.quabetix.player.core.common.format

/**
 * Formatea milisegundos como `m:ss` (p.ej. 205000 -> "3:25").
 */
fun formatDuration(durationMs: Long): String {
    // Division truncates: 59999 ms shows "0:59". Minutes are never capped, so 2 h shows "120:00".
    val totalSeconds = durationMs / 1000L
    val minutes = totalSeconds / 60L
    val seconds = totalSeconds % 60L
    return "%d:%02d".format(minutes, seconds)
}

/** Duración compacta para resúmenes como "43 min" o "1 h 14 min". */
fun formatTotalDuration(durationMs: Long): String {
    // Truncates to whole minutes: 3599999 ms gives "59 min".
    val totalMinutes = durationMs / 60_000L
    if (totalMinutes < 60L) return "$totalMinutes min"
    val hours = totalMinutes / 60L
    val minutes = totalMinutes % 60L
    return if (minutes == 0L) "$hours h" else "$hours h $minutes min"
}

/** Texto consistente para el conteo de canciones en carátulas y encabezados. */
fun formatSongCount(count: Int): String =
    if (count == 1) "1 canción" else "$count canciones"
