package com.quabetix.player.feature.playback

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink

/**
 * The default renderers, with [rhythmProcessor] in the audio sink so every decoded buffer passes
 * through it on its way to the AudioTrack.
 */
@OptIn(UnstableApi::class)
class AuraRenderersFactory(
    context: Context,
    private val rhythmProcessor: RhythmAudioProcessor,
) : DefaultRenderersFactory(context) {

    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean,
    ): AudioSink =
        DefaultAudioSink.Builder(context)
            // Float output stays off: the rhythm processor only analyses 16-bit PCM.
            .setEnableFloatOutput(false)
            .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
            .setAudioProcessors(arrayOf(rhythmProcessor))
            .build()
}
