/*
 * Launches the app through PlayingApp with Brisa playing, on a fixed 411×891 dp screen, and drives
 * playback from the mini player. Swipes change the track, the pause and play icons toggle
 * playback, a horizontal drag along its lower edge seeks, and a click opens the full player.
 * Player state is polled through app.state with AppHarness.waitFor, and PlaybackHost is
 * uninstalled afterwards.
 */
package com.quabetix.player.playback

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.percentOffset
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import com.quabetix.player.AppHarness
import com.quabetix.player.AppHarness.waitFor
import com.quabetix.player.stubs.PlaybackHost
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Jobs 12 and 14 from the screens: a tapped song plays and the mini player drives it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class MiniPlayerTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = PlaybackHost.uninstall()

    @Test
    fun tappedSongPlaysAndTheMiniPlayerControlsIt() {
        val app = PlayingApp(compose, "Brisa")
        // The mini player is found by its upper-case artist line.
        val miniPlayer = compose.onNodeWithText("LUNA ROJA")
        miniPlayer.assertIsDisplayed()
        val start = app.state.positionMs
        AppHarness.advance(500)
        // Position must grow over 500 ms of harness time, so the song is really playing.
        assertTrue(app.state.positionMs > start)

        // A right swipe goes to the previous song, Amanecer; the left swipe below returns to
        // Brisa.
        miniPlayer.performTouchInput { swipeRight() }
        waitFor { app.state.currentSong?.title == "Amanecer" }
        miniPlayer.performTouchInput { swipeLeft() }
        waitFor { app.state.currentSong?.title == "Brisa" }
        app.tapIcon("Pausa")
        waitFor { !app.state.isPlaying }

        // The plays counted make Home's popular songs: Amanecer and Brisa, not Cometa, which the
        // fallback to the first songs would list.
        app.openFromDrawer("Inicio")
        // Both songs were started by now, so each has a play counted, and the popular list is
        // built from those plays.
        val home = AppHarness.visibleText(compose)
        assertTrue("POPULARES" in home)
        assertFalse("Cometa" in home)

        // The drag runs from 80% to 30% of the width near the bottom edge and is expected to land
        // between 5 and 7 seconds.
        miniPlayer.performTouchInput { swipe(percentOffset(0.8f, 0.95f), percentOffset(0.3f, 0.95f)) }
        waitFor { app.state.positionMs in 5_000..7_000 }
        app.tapIcon("Reproducir")
        waitFor { app.state.isPlaying }
        miniPlayer.performClick()
        AppHarness.advance(500)
        // Clicking the mini player opens the screen headed REPRODUCIENDO.
        compose.onNodeWithText("REPRODUCIENDO").assertIsDisplayed()
    }
}
