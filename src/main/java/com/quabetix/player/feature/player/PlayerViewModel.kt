/*
 * Exposes the repository's playback state to the UI as a shared StateFlow and turns UI actions
 * into repository calls. Toggle actions read the cached state value to choose the new setting. A
 * collector started at construction derives an aura color from the current song's cover reference.
 * A sleep timer coroutine publishes the time left each second, then pauses playback; starting a
 * new timer cancels the previous one.
 */
package com.quabetix.player.feature.player

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.core.ui.theme.auraFallbackColor
import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.domain.model.RepeatMode
import com.quabetix.player.domain.repository.ArtworkColorRepository
import com.quabetix.player.domain.repository.PlaybackRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class PlayerViewModel @Inject constructor(
    private val playbackRepository: PlaybackRepository,
    private val artworkColorRepository: ArtworkColorRepository,
) : ViewModel() {

    /**
     * The init collector subscribes for the view model's whole life, so the upstream stays active
     * and value tracks the latest state; before the first emission it is IDLE.
     */
    val playbackState = playbackRepository.observePlaybackState().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = PlaybackState.IDLE,
    )

    private val _sleepTimer = MutableStateFlow<SleepTimerState>(SleepTimerState.Off)
    val sleepTimer: StateFlow<SleepTimerState> = _sleepTimer.asStateFlow()

    private val _artworkAura = MutableStateFlow<Color>(auraFallbackColor)
    val artworkAura: StateFlow<Color> = _artworkAura.asStateFlow()

    // Re-extracted only when the cover reference changes — skip/shuffle/repeat
    // within the same track are no-ops here.
    init {
        viewModelScope.launch {
            playbackState
                .map { it.currentSong?.coverReference }
                .distinctUntilChanged()
                .collect { coverReference ->
                    // Falls back to the neutral aura color when no dominant color is found.
                    _artworkAura.value = artworkColorRepository.dominantColorFor(coverReference)
                        ?.let { Color(it) }
                        ?: auraFallbackColor
                }
        }
    }

    fun togglePlayPause() {
        // Decides from the cached state, so a play or pause still in flight can make two quick
        // taps send the same command.
        if (playbackState.value.isPlaying) {
            playbackRepository.pause()
        } else {
            playbackRepository.play()
        }
    }

    fun skipNext() = playbackRepository.skipNext()
    fun skipPrevious() = playbackRepository.skipPrevious()
    fun seekTo(positionMs: Long) = playbackRepository.seekTo(positionMs)

    fun toggleShuffle() {
        playbackRepository.setShuffleEnabled(!playbackState.value.shuffleEnabled)
    }

    fun cycleRepeatMode() {
        // Cycles OFF to ALL to ONE and back to OFF.
        val next = when (playbackState.value.repeatMode) {
            RepeatMode.OFF -> RepeatMode.ALL
            RepeatMode.ALL -> RepeatMode.ONE
            RepeatMode.ONE -> RepeatMode.OFF
        }
        playbackRepository.setRepeatMode(next)
    }

    // A simple countdown in one-second ticks. When it elapses, playback is
    // paused and the timer resets to Off.
    private var sleepTimerJob: Job? = null

    fun startSleepTimer(durationMs: Long) {
        // Cancelling first keeps two countdowns from both writing the timer state.
        sleepTimerJob?.cancel()
        sleepTimerJob = viewModelScope.launch {
            var remaining = durationMs
            _sleepTimer.value = SleepTimerState.Running(remaining)
            // For 2500 ms the states are Running(2500), Running(1500), Running(500), then
            // Running(0) after the third tick, so a partial second rounds up to a full tick; a
            // duration of zero or less skips the loop and pauses at once.
            while (remaining > 0) {
                delay(TICK_MS)
                remaining -= TICK_MS
                _sleepTimer.value = SleepTimerState.Running(remaining.coerceAtLeast(0L))
            }
            // Reached only if the job was not cancelled, because cancellation interrupts delay.
            playbackRepository.pause()
            _sleepTimer.value = SleepTimerState.Off
        }
    }

    fun cancelSleepTimer() {
        sleepTimerJob?.cancel()
        sleepTimerJob = null
        // Set here because a cancelled job never reaches its own reset to Off.
        _sleepTimer.value = SleepTimerState.Off
    }

    fun applyEqualizerBands(bands: List<Float>, preset: String) {
        playbackRepository.applyEqualizerBands(bands, preset)
    }

    override fun onCleared() {
        sleepTimerJob?.cancel()
        super.onCleared()
    }

    private companion object {
        const val TICK_MS = 1_000L
    }
}
