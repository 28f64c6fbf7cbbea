/*
 * A snapshot of the player that screens read.
 */
package com.quabetix.player.domain.model

data class PlaybackState(
    val currentSong: Song? = null,
    val isPlaying: Boolean = false,
    val positionMs: Long = 0L,
    val durationMs: Long? = null,
    val shuffleEnabled: Boolean = false,
    val repeatMode: RepeatMode = RepeatMode.OFF,
    val errorMessage: String? = null,
) {
    companion object {
        /**
         * All defaults: no current song, not playing, position zero, shuffle off and repeat OFF.
         */
        val IDLE = PlaybackState()
    }
}
