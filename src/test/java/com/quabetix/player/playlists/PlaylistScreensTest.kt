/*
 * Goes through creating, editing, filling, playing, reordering and deleting playlists in the
 * started app, using four 40-second WAV songs written to a temporary folder. Most waits go through
 * see(), which walks the semantics tree of every root and waits until all the given strings are
 * present. Each test starts with startOnPlaylists and closes its scenario through use.
 * PlaybackHost is uninstalled after each test.
 */
package com.quabetix.player.playlists

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.quabetix.player.AppHarness
import com.quabetix.player.MainActivity
import com.quabetix.player.feature.player.PlayerViewModel
import com.quabetix.player.stubs.PlaybackHost
import com.quabetix.player.stubs.WavFiles
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Jobs 10 and 11 as a user does them in the started app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlaylistScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = PlaybackHost.uninstall()

    /** Texts and content descriptions of every window (dialogs and sheets are windows of their own). */
    private fun seen(): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            // A Text property can hold several pieces, and each one is added.
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { out += it }
            node.children.forEach(::walk)
        }
        // useUnmergedTree keeps each child's own text and description instead of merging them into
        // the parent, so every label is listed on its own.
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        return out
    }

    /**
     * Order and repeats don't matter; the wait ends once every text is present at the same time.
     */
    private fun see(vararg texts: String) = AppHarness.waitFor { seen().containsAll(texts.toList()) }
    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    private fun tapIcon(description: String) = compose.onNodeWithContentDescription(description).performClick()
    /**
     * Editable fields in the order the tree lists them; both playlist dialogs here are used with
     * the name first and the description second.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]
    private fun rowButton(title: String, description: String) =
        compose.onNode(hasContentDescription(description) and hasAnyAncestor(hasText(title)))
    /**
     * Expects a single scrollable list on screen, because onNode fails when more than one node
     * matches.
     */
    private fun scrollTo(index: Int) = compose.onNode(hasScrollToIndexAction()).performScrollToIndex(index)

    /** Four 40-second songs, the app started and the playlists screen open. */
    private fun startOnPlaylists(): ActivityScenario<MainActivity> {
        val dir = Files.createTempDirectory("music").toFile()
        listOf("Amanecer", "Brisa", "Cometa", "Delta").forEachIndexed { i, title ->
            WavFiles.writeSong(File(dir, "$i.wav"), 40.0, 440.0 + 60 * i, title, "Luna Roja", "Horizonte")
        }
        AppHarness.install(dir)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        see("INICIO")
        tapIcon("Abrir menú")
        see("Playlists")
        tap("Playlists")
        see("Aún no tienes playlists")
        return scenario
    }

    private fun create(name: String, description: String) {
        tapIcon("Crear playlist")
        see("Nueva Playlist")
        field(0).performTextInput(name)
        field(1).performTextInput(description)
        tap("CREAR")
    }

    @Test
    fun createsRefusingABlankNameThenEditsAndDeletesFromTheList() = startOnPlaylists().use {
        tapIcon("Crear playlist")
        see("Nueva Playlist")
        // CREAR stays disabled with no name and with spaces only. performTextInput then adds "Rock
        // " after the three spaces, and the list is later expected to show just Rock.
        compose.onNodeWithText("CREAR").assertIsNotEnabled()
        field(0).performTextInput("   ")
        compose.onNodeWithText("CREAR").assertIsNotEnabled()
        field(0).performTextInput("Rock ")
        field(1).performTextInput("Guitarras")
        compose.onNodeWithText("CREAR").assertIsEnabled().performClick()
        see("Rock", "Guitarras")

        tapIcon("Opciones")
        see("Editar")
        tap("Editar")
        see("Editar Playlist")
        field(0).performTextClearance()
        field(0).performTextInput("Roca")
        field(1).performTextClearance()
        tap("GUARDAR")
        see("Roca", "0 canciones") // without a description the row shows the count

        tapIcon("Opciones")
        see("Eliminar")
        tap("Eliminar")
        see("ELIMINAR")
        tap("ELIMINAR")
        see("Aún no tienes playlists")
    }

    @Test
    fun detailAddsPlaysMovesRemovesRenamesAndDeletes() = startOnPlaylists().use { scenario ->
        create("Rock", "Guitarras")
        see("Rock")
        tap("Rock")
        see("0 canciones", "Guitarras", "Esta playlist está vacía")

        tapIcon("Añadir canciones")
        see("AÑADIR CANCIONES", "Cometa")
        listOf("Amanecer", "Brisa", "Cometa").forEach(::tap)
        tap("AÑADIR (3)")
        // Three 40-second songs make 120 seconds, shown as 2 min.
        see("3 canciones · 2 min")
        val titles = listOf("Amanecer", "Brisa", "Cometa")
        // Row order is read from the cover descriptions, each of which holds the song's title
        // after the prefix.
        fun order() = seen().filter { it.startsWith("Carátula: ") }.map { it.removePrefix("Carátula: ") } // the rows' covers
        assertEquals(titles, order())

        lateinit var player: PlayerViewModel
        scenario.onActivity { player = ViewModelProvider(it)[PlayerViewModel::class.java] }
        // Clicks 30 px in from the left edge of the Brisa text node; the expectation is that Brisa
        // starts playing.
        compose.onNodeWithText("Brisa").performTouchInput { click(centerLeft + Offset(30f, 0f)) } // its cover
        AppHarness.waitFor { player.playbackState.value.let { it.isPlaying && it.currentSong?.title == "Brisa" } }
        // REPRODUCIR is expected to start from the first row, Amanecer.
        tap("REPRODUCIR")
        AppHarness.waitFor { player.playbackState.value.let { it.isPlaying && it.currentSong?.title == "Amanecer" } }
        tapIcon("Reproducir aleatoriamente")
        AppHarness.waitFor { player.playbackState.value.let { it.isPlaying && it.shuffleEnabled } }

        scrollTo(3) // the last row clear of the mini player
        // Mover arriba on Cometa swaps it with Brisa, giving Amanecer, Cometa, Brisa.
        rowButton("Cometa", "Más opciones").performClick()
        see("Mover arriba")
        tap("Mover arriba")
        AppHarness.waitFor { order() == listOf("Amanecer", "Cometa", "Brisa") }

        rowButton("Amanecer", "Quitar").performClick()
        // Two 40-second songs make 80 seconds, shown as 1 min.
        see("2 canciones · 1 min")
        assertEquals(listOf("Cometa", "Brisa"), order())

        // Scrolls back to the top so the header's Opciones icon can be reached.
        scrollTo(0)
        tapIcon("Opciones")
        see("Editar")
        tap("Editar")
        see("Editar Playlist")
        field(0).performTextClearance()
        field(0).performTextInput("Roca")
        tap("GUARDAR")
        // The description field was not cleared this time, so Guitarras is kept.
        see("Roca", "Guitarras")

        tapIcon("Opciones")
        see("Eliminar")
        tap("Eliminar")
        see("ELIMINAR")
        tap("ELIMINAR")
        // Deleting from the detail screen leads back to the playlists screen, now empty.
        see("PLAYLISTS", "Aún no tienes playlists")
        // The deleted name must be gone from every window.
        assertTrue("Roca" !in seen())
    }
}
