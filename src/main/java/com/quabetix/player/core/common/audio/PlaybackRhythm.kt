package com.quabetix.player.core.common.audio

/**
 * The live rhythm level of the audio being played, 0..1. The audio thread writes it
 * ([RhythmAudioProcessor][com.quabetix.player.feature.playback.RhythmAudioProcessor]) and the UI
 * reads it every frame, so it is a single volatile value; 0 means no live signal.
 */
object PlaybackRhythm {
    @Volatile
    private var level = 0f

    fun update(level: Float) {
        this.level = if (level.isNaN()) 0f else level.coerceIn(0f, 1f)
    }

    fun reset() {
        level = 0f
    }

    fun currentLevel(): Float = level
}
