package com.quabetix.player.feature.playback

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.Executor
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The app's one MediaController to [PlaybackService]. Commands go through [runWhenConnected]: they
 * run on the main thread (the controller's application looper), at once when the controller is
 * connected, otherwise queued in order until it is. Binding starts with the first command (or the
 * first [connect]); after a disconnect the next command binds again.
 */
@Singleton
class MusicServiceConnection @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val mainExecutor = Executor { mainHandler.post(it) }

    private val _controller = MutableStateFlow<MediaController?>(null)

    /** The connected controller, or null while (re)connecting. Read it on the main thread. */
    val controller: StateFlow<MediaController?> = _controller.asStateFlow()

    // Touched only on the main thread.
    private val pending = ArrayDeque<(MediaController) -> Unit>()
    private var controllerFuture: ListenableFuture<MediaController>? = null

    fun runWhenConnected(command: (MediaController) -> Unit) {
        onMain {
            val connected = _controller.value
            if (connected != null && connected.isConnected) {
                command(connected)
            } else {
                pending.addLast(command)
                connect()
            }
        }
    }

    /** Sends the band levels in dB (and the preset name, when known) to the service's equalizer. */
    fun sendEqualizerBands(bands: FloatArray, preset: String?) {
        runWhenConnected { controller ->
            val args = Bundle().apply {
                putFloatArray(PlaybackService.ARG_EQ_BANDS, bands)
                putString(PlaybackService.ARG_EQ_PRESET, preset)
            }
            controller.sendCustomCommand(SessionCommand(PlaybackService.CMD_SET_EQ_BANDS, Bundle.EMPTY), args)
        }
    }

    /** Starts binding to the service unless a connection is already up or under way. */
    fun connect() {
        onMain {
            if (controllerFuture != null) return@onMain
            val token = SessionToken(context, ComponentName(context, PlaybackService::class.java))
            val future = MediaController.Builder(context, token)
                .setApplicationLooper(Looper.getMainLooper())
                .setListener(object : MediaController.Listener {
                    override fun onDisconnected(controller: MediaController) {
                        if (_controller.value === controller) _controller.value = null
                        controllerFuture = null
                    }
                })
                .buildAsync()
            controllerFuture = future
            future.addListener({ onConnectResult(future) }, mainExecutor)
        }
    }

    private fun onConnectResult(future: ListenableFuture<MediaController>) {
        if (controllerFuture !== future) return
        val connected = runCatching { future.get() }.getOrNull()
        if (connected == null) {
            // The queued commands stay; the next command tries to bind again.
            controllerFuture = null
            return
        }
        _controller.value = connected
        while (pending.isNotEmpty() && connected.isConnected) {
            pending.removeFirst()(connected)
        }
    }

    private inline fun onMain(crossinline block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post { block() }
    }
}
