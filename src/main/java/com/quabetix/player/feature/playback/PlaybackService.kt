package com.quabetix.player.feature.playback

import android.app.PendingIntent
import android.content.Intent
import android.media.audiofx.Equalizer
import android.os.Bundle
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.quabetix.player.core.common.audio.PlaybackRhythm
import com.quabetix.player.data.repository.EqualizerPreferences
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import dagger.hilt.android.AndroidEntryPoint

/**
 * MediaSessionService — runs playback in the background and integrates with notification and system UI.
 *
 * Accepts equalizer band values through a custom session command and applies them
 * directly to the Android Equalizer effect.
 */
@AndroidEntryPoint
class PlaybackService : Hilt_PlaybackService() {

    private var mediaSession: MediaSession? = null
    private var exoPlayer: Player? = null
    private var activeEqualizer: Equalizer? = null

    /**
     * Taps the decoded audio and publishes a rhythm level through [PlaybackRhythm].
     * The audio itself is passed through unchanged.
     */
    private val rhythmProcessor = RhythmAudioProcessor()

    companion object {
        // Keys must match what controllers send: a float array of dB values and an optional preset
        // name.
        const val CMD_SET_EQ_BANDS = "com.quabetix.player.SET_EQ_BANDS"
        const val ARG_EQ_BANDS = "band_values"
        const val ARG_EQ_PRESET = "preset"
    }

    override fun onCreate() {
        super.onCreate()
        // Build intent to open app when notification is tapped
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. Request code 0
        // with FLAG_UPDATE_CURRENT reuses one PendingIntent.
        val sessionActivityPendingIntent = PendingIntent.getActivity(
            this, 0, launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // AudioAttributes ensure correct OS audio focus handling (ducking, pausing for calls)
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()

        exoPlayer = ExoPlayer.Builder(this)
            .setRenderersFactory(AuraRenderersFactory(this, rhythmProcessor))
            .setAudioAttributes(audioAttributes, /* handleAudioFocus= */ true)
            .setHandleAudioBecomingNoisy(true) // pause when headphones disconnect
            .setWakeMode(C.WAKE_MODE_LOCAL)    // keep CPU awake for audio processing
            .build()
            .also { player ->
                val initialSessionId = player.audioSessionId
                val extras = Bundle().apply {
                    // Published to controllers as 0 until the player has a positive audio session
                    // id.
                    putInt("audio_session_id", if (initialSessionId > 0) initialSessionId else 0)
                }

                mediaSession = MediaSession.Builder(this, player)
                    .setSessionActivity(sessionActivityPendingIntent)
                    .setExtras(extras)
                    .setCallback(SessionCallback())
                    .build()

                // Initialize the EQ right away with saved preferences
                if (initialSessionId > 0) {
                    // An id of 0 means the player has no audio session yet; the listener below
                    // attaches the equalizer once a positive id arrives.
                    setupEqualizer(initialSessionId)
                }

                // Listen for audio session ID changes to dynamically update the MediaSession extras
                // and re-attach the equalizer.
                player.addListener(object : Player.Listener {
                    override fun onAudioSessionIdChanged(audioSessionId: Int) {
                        if (audioSessionId > 0) {
                            // Copy the current extras so keys other than the session id survive.
                            // Assigning sessionExtras pushes the new bundle to connected
                            // controllers.
                            val currentExtras = mediaSession?.sessionExtras?.let { Bundle(it) } ?: Bundle()
                            currentExtras.putInt("audio_session_id", audioSessionId)
                            mediaSession?.sessionExtras = currentExtras

                            // Recreate the equalizer for the new session with the saved bands
                            setupEqualizer(audioSessionId)
                        }
                    }
                })
            }
    }

    /**
     * The previous effect is released first, and a failed release is ignored so a new one is still
     * attached. If construction or a band write throws, an effect already built is released,
     * activeEqualizer stays null and bands are only saved until the next session id.
     */
    private fun setupEqualizer(sessionId: Int) {
        try {
            activeEqualizer?.release()
            activeEqualizer = null
        } catch (e: Exception) { }
        
        try {
            val eq = Equalizer(0, sessionId)
            activeEqualizer = eq
            eq.enabled = true
            
            // Apply the last saved band values
            val savedBands = EqualizerPreferences.getSavedBandValues(this)
            // Fallback of ±1500 millibels when the device reports no usable range.
            val minLevel = eq.bandLevelRange?.getOrNull(0)?.toInt() ?: -1500
            val maxLevel = eq.bandLevelRange?.getOrNull(1)?.toInt() ?: 1500
            val numBands = eq.numberOfBands.toInt()
            
            // Saved values past the device's band count are skipped. If fewer are saved, the
            // remaining bands keep their current level.
            savedBands.forEachIndexed { index, dbValue ->
                if (index >= 0 && index < numBands) {
                    // Map the -15.0..+15.0 dB range onto the device's millibel range
                    val progress = ((dbValue + 15.0f) / 30.0f).coerceIn(0.0f, 1.0f)
                    // Linear map of -15..+15 dB onto the device range, clamped at both ends. With
                    // the ±1500 fallback, +6 dB gives progress 0.7, so -1500 + 3000 × 0.7 = 600
                    // millibels.
                    val levelMillibels = (minLevel + (maxLevel - minLevel) * progress).toInt()
                    eq.setBandLevel(index.toShort(), levelMillibels.toShort())
                }
            }
        } catch (e: Exception) {
            // The effect built before the failure is released, so no native effect is leaked.
            runCatching { activeEqualizer?.release() }
            activeEqualizer = null
        }
    }

    private fun applyEqualizerBands(bands: FloatArray, preset: String?) {
        // Persist the settings so setupEqualizer can restore them for a new audio session
        try {
            // Settings are saved before the live effect is touched, so they persist even when no
            // equalizer exists. A null preset keeps the previously saved preset name.
            val saved = preset ?: EqualizerPreferences.getSavedPreset(this)
            EqualizerPreferences.saveEqualizerSettings(this, saved, bands.toList())
        } catch (e: Exception) { }
        
        // Apply to the live equalizer if one exists
        val eq = activeEqualizer ?: return
        // Band write failures are ignored, because the values are already saved for the next
        // session.
        try {
            val minLevel = eq.bandLevelRange?.getOrNull(0)?.toInt() ?: -1500
            val maxLevel = eq.bandLevelRange?.getOrNull(1)?.toInt() ?: 1500
            val numBands = eq.numberOfBands.toInt()
            
            bands.forEachIndexed { index, dbValue ->
                if (index >= 0 && index < numBands) {
                    val progress = ((dbValue + 15.0f) / 30.0f).coerceIn(0.0f, 1.0f)
                    val levelMillibels = (minLevel + (maxLevel - minLevel) * progress).toInt()
                    eq.setBandLevel(index.toShort(), levelMillibels.toShort())
                }
            }
        } catch (e: Exception) { }
    }

    /**
     * Callback that intercepts custom session commands from the UI controller and hooks them to the EQ.
     */
    private inner class SessionCallback : MediaSession.Callback {
        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ): MediaSession.ConnectionResult {
            // Without this entry in the available commands, Media3 rejects CMD_SET_EQ_BANDS from a
            // controller before onCustomCommand runs.
            val sessionCommands = MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
                .add(SessionCommand(CMD_SET_EQ_BANDS, Bundle.EMPTY))
                .build()
            return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(sessionCommands)
                .build()
        }

        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle
        ): ListenableFuture<SessionResult> {
            // A missing band array yields RESULT_ERROR_NOT_SUPPORTED, while an empty array
            // succeeds and saves an empty band list.
            if (customCommand.customAction == CMD_SET_EQ_BANDS) {
                val bands = args.getFloatArray(ARG_EQ_BANDS)
                if (bands != null) {
                    applyEqualizerBands(bands, args.getString(ARG_EQ_PRESET))
                    return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                }
            }
            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_ERROR_NOT_SUPPORTED))
        }
    }

    // Hands the session to connecting controllers
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        try {
            // Release errors are ignored so teardown always reaches the session and player.
            activeEqualizer?.release()
            activeEqualizer = null
        } catch (e: Exception) { }
        // Clear the published rhythm level once the service is torn down.
        PlaybackRhythm.reset()
        mediaSession?.run {
            // Releasing the session does not release its player, so the player is released here
            // explicitly.
            player.release()
            release()
            mediaSession = null
        }
        super.onDestroy()
    }

    /**
     * If the user swipes away the app from recents while paused or with an empty queue,
     * stop the service. If playing, keep the service running.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        val player = mediaSession?.player
        // A null session leaves the service running.
        if (player != null && (!player.playWhenReady || player.mediaItemCount == 0)) {
            stopSelf()
        }
    }
}
