/*
 * Opens Cola from the drawer while Amanecer plays and checks the queue list: the rows, tapping a
 * row, moving and removing rows, and the mini player shown with it. rows() reads the visible text
 * under the scrollable queue list and pairs each known title with the text that follows it. Each
 * check therefore covers both the order and each row's second line.
 */
package com.quabetix.player.queue

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quabetix.player.AppHarness
import com.quabetix.player.AppHarness.waitFor
import com.quabetix.player.playback.PlayingApp
import com.quabetix.player.stubs.PlaybackHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 15: the queue screen from the drawer's "Cola", with its mini player. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class QueueScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = PlaybackHost.uninstall()

    /** The queue list's rows as "title: second line", the current song's second line being "Sonando ahora". */
    private fun rows(): List<String> {
        val text = AppHarness.visibleText(compose, from = hasScrollToIndexAction())
        // Each of these titles starts a row and is paired with the next text, the row's second
        // line.
        return text.indices.filter { text[it] in setOf("Amanecer", "Brisa", "Cometa", "sin_etiquetas") }
            .map { "${text[it]}: ${text[it + 1]}" }
    }

    @Test
    fun queueListsMarksPlaysMovesAndRemoves() {
        val app = PlayingApp(compose, "Amanecer")
        app.openFromDrawer("Cola")
        assertEquals(
            listOf("Amanecer: Sonando ahora", "Brisa: Luna Roja", "Cometa: Sol de Hielo", "sin_etiquetas: Artista desconocido"),
            rows(),
        )
        // Tapping a row plays that song, and the Sonando ahora mark moves to its row.
        app.tap("Cometa")
        waitFor { app.state.currentSong?.title == "Cometa" }
        assertEquals("Cometa: Sonando ahora", rows()[2])

        // Index 0 is the first row's button, so Amanecer moves below Brisa.
        compose.onAllNodesWithContentDescription("Mover abajo")[0].performClick()
        AppHarness.advance(300)
        assertEquals(listOf("Brisa", "Amanecer", "Cometa", "sin_etiquetas"), rows().map { it.substringBefore(':') })
        // The first row is now Brisa; removing it leaves Cometa as the current song.
        compose.onAllNodesWithContentDescription("Quitar de la cola")[0].performClick()
        AppHarness.advance(300)
        assertEquals(listOf("Amanecer: Luna Roja", "Cometa: Sonando ahora", "sin_etiquetas: Artista desconocido"), rows())

        // The queue's own mini player pauses and opens the player.
        app.tapIcon("Pausa")
        waitFor { !app.state.isPlaying }
        // SOL DE HIELO is Cometa's second line in upper case, and tapping it opens the player.
        compose.onNodeWithText("SOL DE HIELO").performClick()
        AppHarness.advance(500)
        compose.onNodeWithText("REPRODUCIENDO").assertIsDisplayed()
    }
}
