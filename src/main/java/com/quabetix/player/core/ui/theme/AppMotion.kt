package com.quabetix.player.core.ui.theme

/** Animation durations, in milliseconds. */
data class AppMotion(
    val durationRotation: Int,
    val durationAuroraDrift: Int,
    val durationAuroraSway: Int,
)
