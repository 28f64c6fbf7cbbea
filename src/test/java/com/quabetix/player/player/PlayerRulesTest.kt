/*
 * Checks PlayerViewModel's rules with no screen, on an in-memory playback repository holding a
 * one-song queue. The Robolectric main looper is idled by hand. idle(ms) runs posted work and
 * moves the clock on by ms, so timer ticks happen only when a test asks for them. state() idles
 * before it reads, so earlier calls have taken effect.
 */
package com.quabetix.player.player

import com.quabetix.player.AppHarness
import com.quabetix.player.data.artwork.MediaArtworkColorRepository
import com.quabetix.player.data.repository.InMemoryPlaybackRepository
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.RepeatMode
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.feature.player.PlayerViewModel
import com.quabetix.player.feature.player.SleepTimerState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** PlayerViewModel's own rules: repeat cycle, shuffle toggle, sleep timer. */
@RunWith(RobolectricTestRunner::class)
class PlayerRulesTest {
    private val playback = InMemoryPlaybackRepository()
    private val viewModel = PlayerViewModel(playback, MediaArtworkColorRepository(AppHarness.app, Dispatchers.IO, Dispatchers.Default))

    init {
        // The cancelled-timer test expects this song to be playing without any play call, and the
        // sleep timer needs something to pause.
        playback.setQueue(listOf(QueueItem("1", Song(SongId("a"), "A", sourceUri = "file:///a.wav"))))
    }

    private fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    private fun state() = idle().let { viewModel.playbackState.value }

    @Test
    fun repeatCyclesOffAllOneOffAndShuffleToggles() {
        // Each element records the mode before a cycle call, so the four reads give the start mode
        // and three steps: OFF, ALL, ONE, then back to OFF.
        val seen = List(4) { state().repeatMode.also { viewModel.cycleRepeatMode(); idle() } }
        assertEquals(listOf(RepeatMode.OFF, RepeatMode.ALL, RepeatMode.ONE, RepeatMode.OFF), seen)
        viewModel.toggleShuffle(); idle()
        assertTrue(state().shuffleEnabled)
        viewModel.toggleShuffle(); idle()
        assertFalse(state().shuffleEnabled)
    }

    @Test
    fun sleepTimerCountsDownInSecondsThenPauses() {
        viewModel.startSleepTimer(2_500)
        idle()
        val seen = mutableListOf(viewModel.sleepTimer.value)
        // Each 1 000 ms step should lower the remaining time by a second, from 2 500 to 1 500 to
        // 500. The next step passes zero, so the timer is Off and playback is paused.
        repeat(3) { idle(1_000); seen += viewModel.sleepTimer.value }
        assertEquals(
            listOf(SleepTimerState.Running(2_500), SleepTimerState.Running(1_500), SleepTimerState.Running(500), SleepTimerState.Off),
            seen,
        )
        assertFalse(state().isPlaying)
    }

    @Test
    fun cancelledSleepTimerNeverPauses() {
        // The timer is cancelled after 1 000 of its 2 000 ms. The later 5 000 ms idle would have
        // passed its end, so if playback is still playing, the cancelled timer did nothing.
        viewModel.startSleepTimer(2_000)
        idle(1_000)
        viewModel.cancelSleepTimer()
        assertEquals(SleepTimerState.Off, viewModel.sleepTimer.value)
        idle(5_000)
        assertTrue(state().isPlaying)
    }
}
