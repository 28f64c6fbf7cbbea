/*
 * Drives the player screen in the started app. PlayingApp starts Amanecer, tapping LUNA ROJA opens
 * the player, and each control is then tapped or swiped while the test checks the screen or
 * PlayingApp.state. All steps share one session, so each relies on the state the one before it
 * left behind; for example, repeat is set to one song before the skip steps. The @Config
 * qualifiers give a tall phone screen, and PlaybackHost is uninstalled after the test.
 */
package com.quabetix.player.player

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import com.quabetix.player.AppHarness
import com.quabetix.player.AppHarness.waitFor
import com.quabetix.player.data.repository.EqualizerPreferences
import com.quabetix.player.domain.model.RepeatMode
import com.quabetix.player.playback.PlayingApp
import com.quabetix.player.stubs.PlaybackHost
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Job 13: the player screen, opened from the mini player. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PlayerScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = PlaybackHost.uninstall()

    /**
     * Fails on the first text that is not shown; each text must match exactly one node, as
     * onNodeWithText requires.
     */
    private fun shows(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertIsDisplayed() }

    @Test
    fun playerShowsTheSongAndDrivesPlayback() {
        val app = PlayingApp(compose, "Amanecer")
        app.tap("LUNA ROJA")
        shows("REPRODUCIENDO", "Amanecer", "LUNA ROJA")
        compose.onNodeWithContentDescription("Artwork").assertIsDisplayed()

        // The repeat icon's description names the current mode, so each tap looks up the next
        // name: off, then all, and then one is the one displayed.
        app.tapIcon("Repetición desactivada")
        app.tapIcon("Repetir todas")
        compose.onNodeWithContentDescription("Repetir una canción").assertIsDisplayed()
        assertEquals(RepeatMode.ONE, app.state.repeatMode)
        app.tapIcon("Siguiente")
        // Siguiente and Anterior still move between songs while repeat is set to one song, and
        // swiping the artwork left and then right does the same.
        waitFor { app.state.currentSong?.title == "Brisa" }
        app.tapIcon("Anterior")
        waitFor { app.state.currentSong?.title == "Amanecer" }
        compose.onNodeWithContentDescription("Artwork").performTouchInput { swipeLeft() }
        waitFor { app.state.currentSong?.title == "Brisa" }
        compose.onNodeWithContentDescription("Artwork").performTouchInput { swipeRight() }
        waitFor { app.state.currentSong?.title == "Amanecer" }
        // The seek bar is found by its SetProgress action, and the value 1 500 is read back as a
        // position of at least 1 500 ms.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1_500f) }
        waitFor { app.state.positionMs >= 1_500 }
        app.tapIcon("Activar aleatorio")
        waitFor { app.state.shuffleEnabled }

        app.tapIcon("Más opciones")
        app.tap("Detalles de la pista")
        shows("TÍTULO", "Luna Roja", "ÁLBUM", "Horizonte", "DURACIÓN")
        app.tap("ACEPTAR")

        // The service saves what it receives at once; the sheet itself saves only when it closes.
        app.tapIcon("Más opciones")
        app.tap("Ecualizador")
        app.tap("Rock")
        assertEquals("Rock", EqualizerPreferences.getSavedPreset(AppHarness.app))
        // The test expects Rock to set the five bands to 6, 4, -2, 6 and 8.
        assertEquals(listOf(6f, 4f, -2f, 6f, 8f), EqualizerPreferences.getSavedBandValues(AppHarness.app))
        app.tap("LISTO")

        app.tapIcon("Más opciones")
        app.tap("Temporizador")
        app.tap("5 min")
        app.tapIcon("Más opciones")
        // The menu entry carries the minutes left, so the test waits until it reads 4 min before
        // tapping it.
        waitFor { compose.onAllNodesWithText("Temporizador (4 min)").fetchSemanticsNodes().isNotEmpty() }
        app.tap("Temporizador (4 min)")
        app.tap("Cancelar el temporizador")
        app.tapIcon("Más opciones")
        app.tap("Temporizador")
        app.tap("5 min")
        // Idling the main looper for the full five minutes runs the second timer out, so playback
        // pauses and the Reproducir icon is shown.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES)
        waitFor { !app.state.isPlaying }
        compose.onNodeWithContentDescription("Reproducir").assertIsDisplayed()
    }
}
