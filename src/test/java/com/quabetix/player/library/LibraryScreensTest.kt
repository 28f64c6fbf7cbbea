/*
 * Drives the started app over five scanned songs: the sample four plus a tagged fifth file. Each
 * test runs inside app, which installs the files and launches MainActivity. When audio is granted,
 * app waits for the scan count; it then takes a queue reader from ScreenDriver and runs the body
 * while the scenario is open. The tests cover playing and queueing from Songs, favourites and
 * hidden songs, album and artist details, and Home search and popular songs. They also cover the
 * audio permission prompt and Home's folder tile. Screens are read through ScreenDriver's text
 * dump, the queue through QueueUiState, and PlaybackHost is uninstalled after each test.
 */
package com.quabetix.player.library

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.quabetix.player.AppHarness
import com.quabetix.player.MainActivity
import com.quabetix.player.feature.queue.QueueUiState
import com.quabetix.player.stubs.PlaybackHost
import com.quabetix.player.stubs.WavFiles
import java.io.File
import java.nio.file.Files
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.test.espresso.Espresso.pressBack
import com.quabetix.player.stubs.FolderPickerStub
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Jobs 4 to 9 through the started app on a scanned library of five songs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * All taps and waits go through this driver, which wraps the compose rule.
     */
    private val ui = ScreenDriver(compose)

    @After
    fun tearDown() = PlaybackHost.uninstall()

    private val storage = Files.createTempDirectory("storage").toFile()
    /**
     * Set inside app, so they are only valid within a test's block.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var queue: () -> QueueUiState

    /** Starts the app on the sample songs plus "Trueno" by "AC/DC" (a "/" in its ids). */
    private fun app(grantAudio: Boolean = true, block: () -> Unit) {
        val music = AppHarness.sampleMusic(File(storage, "music"))
        WavFiles.writeSong(File(music, "cinco.wav"), 1.0, 392.0, "Trueno", "AC/DC", "Voltaje")
        AppHarness.install(music, grantAudio)
        ActivityScenario.launch(MainActivity::class.java).use {
            scenario = it
            // Without the grant no scan runs and there is no count to wait for; the permission
            // test waits for it itself.
            if (grantAudio) ui.waitForText("5 canciones")
            // The reader needs the activity, so it is created on the main thread inside
            // onActivity.
            it.onActivity { activity -> queue = ui.queue(activity) }
            block()
        }
    }

    private fun titles() = queue().queue.map { it.title }

    @Test
    fun songsPlaysTheListFromTheTappedSongAndQueuesWithFeedback() = app {
        ui.drawer("Canciones")
        ui.waitForText("5 canciones en total")
        ui.tap("Brisa")
        // Tapping Brisa queues the whole list in its shown order and starts at Brisa, index 1.
        AppHarness.waitFor { queue().currentIndex == 1 }
        assertEquals(listOf("Amanecer", "Brisa", "Cometa", "sin_etiquetas", "Trueno"), titles())

        // Queueing inserts right after the current song, so the second Cometa lands at index 3,
        // after Brisa.
        ui.tapRowIcon("Cometa", "Añadir a la cola")
        assertTrue("Añadida a la cola" in ui.texts())
        AppHarness.waitFor { titles() == listOf("Amanecer", "Brisa", "Cometa", "Cometa", "sin_etiquetas", "Trueno") }
        // The compose clock jumps 2 s so the confirmation text can time out.
        compose.mainClock.advanceTimeBy(2_000)
        ui.waitForNoText("Añadida a la cola")
    }

    @Test
    fun favouritesListFavouritedSongsAndHiddenSongsComeBackWhenRestored() = app {
        ui.drawer("Canciones")
        ui.tapRowIcon("Cometa", "Añadir a favoritos")
        // Songs are hidden one at a time, each waited out of the list before the next.
        for (song in listOf("Amanecer", "Brisa")) {
            ui.tapRowIcon(song, "Más opciones")
            ui.tap("Ocultar de la biblioteca")
            ui.waitForNoText(song)
        }
        // 5 songs minus 2 hidden give 3.
        ui.waitForText("3 canciones en total")

        ui.drawer("Favoritos")
        // Only Cometa was marked favourite, so the list holds one song.
        ui.waitForText("1 canción")
        assertTrue("Cometa" in ui.texts() && "Trueno" !in ui.texts())

        ui.drawer("Ajustes")
        ui.tap("Canciones ocultas")
        ui.waitForText("2 canciones")
        assertTrue(ui.texts().containsAll(listOf("Amanecer", "Brisa")) && "Cometa" !in ui.texts())
        // Restoring one leaves one hidden; RESTAURAR TODAS clears the rest.
        ui.tapRowIcon("Amanecer", "Restaurar")
        ui.waitForText("1 canción")
        ui.tap("RESTAURAR TODAS")
        ui.waitForText("No hay canciones ocultas")
        ui.tapIcon("Volver")
        // "Tema" marks the Settings screen, reached back from the hidden-songs list.
        ui.waitForText("Tema")
        ui.tapIcon("Volver")
        ui.drawer("Canciones")
        // With nothing hidden, all 5 songs are listed again.
        ui.waitForText("5 canciones en total")
    }

    @Test
    fun albumAndArtistDetailsOpenFromTheirListsAndActOnTheirSongs() = app {
        ui.drawer("Álbumes")
        // This album holds Amanecer and Brisa but not Cometa.
        ui.tap("Horizonte")
        ui.waitForText("Amanecer")
        assertTrue("Brisa" in ui.texts() && "Cometa" !in ui.texts())
        ui.tap("Brisa")
        // Playing from the album queues only its two songs and starts at the tapped one.
        AppHarness.waitFor { queue().currentIndex == 1 }
        assertEquals(listOf("Amanecer", "Brisa"), titles())
        ui.tapRowIcon("Amanecer", "Añadir a la cola")
        assertTrue("Añadida a la cola" in ui.texts())
        ui.tapIcon("Volver")

        ui.drawer("Artistas")
        // The artist name contains a slash, yet its detail screen opens and lists its song.
        ui.tap("AC/DC")
        ui.waitForText("Trueno")
        assertFalse("Cometa" in ui.texts())
        ui.tapRowIcon("Trueno", "Añadir a favoritos")
        // The row's icon is expected to switch to "Quitar de favoritos" on exactly one node.
        ui.waitFor("favourite shown") { compose.onAllNodesWithContentDescription("Quitar de favoritos").fetchSemanticsNodes().size == 1 }
        ui.tapRowIcon("Trueno", "Más opciones")
        ui.tap("Ocultar de la biblioteca")
        ui.waitForNoText("Trueno")
    }

    @Test
    fun homeSearchesTheLibraryAndShowsTheMostPlayedSongs() = app {
        // No plays yet: the popular section falls back to the first songs.
        ui.waitFor("first songs as popular") { ui.texts().containsAll(listOf("Amanecer", "Brisa", "Cometa")) }
        val field = compose.onNode(hasSetTextAction())
        // An accented upper-case query is expected to find Cometa and not Amanecer, so matching
        // folds case and accents.
        field.performTextInput("ÓRBI")
        ui.waitForText("RESULTADOS")
        assertTrue("Cometa" in ui.texts() && "Amanecer" !in ui.texts())
        // The padded query still matches, so surrounding spaces are ignored.
        field.performTextReplacement("  luna ")
        ui.waitForText("Amanecer")
        assertTrue("Brisa" in ui.texts() && "Cometa" !in ui.texts())
        field.performTextReplacement("zzz")
        // The empty-results text quotes the query back.
        ui.waitForText("Sin resultados para \"zzz\"")
        ui.tapIcon("Borrar búsqueda")
        // Clearing the query brings back the popular section.
        ui.waitForText("POPULARES")

        ui.tap("Cometa")
        // Tapping a popular song leads to a view showing Cometa without Amanecer or Brisa.
        ui.waitForNoText("Amanecer")
        assertTrue("Cometa" in ui.texts() && "Brisa" !in ui.texts())
    }

    @Test
    fun homeAsksForTheAudioPermissionAndScansOnceGranted() = app(grantAudio = false) {
        ui.waitForText("Permiso de audio")
        assertFalse("Amanecer" in ui.texts())
        ui.tap("PERMITIR ACCESO")
        scenario.onActivity {
            // Robolectric shows no system dialog, so the last request is read from the shadow. It
            // is granted on the application shadow and its result is delivered to the activity by
            // hand.
            val request = shadowOf(it).lastRequestedPermission
            shadowOf(AppHarness.app).grantPermissions(*request.requestedPermissions)
            it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        }
        // The scan starts only after the grant and then fills Home.
        ui.waitForText("5 canciones")
        ui.waitForText("Amanecer")
        assertFalse("Permiso de audio" in ui.texts())
    }

    @Test
    fun homeFolderTileListsTheSongsOfAFolderAddedFromSongs() = app {
        // The Extra folder is created after launch, beside the sample folder, so only the picker
        // brings it in.
        val extra = File(storage, "Extra").apply { mkdirs() }
        WavFiles.writeSong(File(extra, "seis.wav"), 1.0, 330.0, "Delta", "Viento", "Norte")
        ui.drawer("Canciones")
        ui.tapIcon("Carpetas de música")
        ui.tap("Añadir carpeta")
        scenario.onActivity { assertTrue(FolderPickerStub.pick(it, extra)) }
        // 5 songs plus the one in Extra give 6.
        ui.waitForText("6 canciones en total")
        // Back dismisses what the folder button opened before the drawer is used.
        pressBack()
        ui.drawer("Inicio")
        ui.waitForText("Delta")
        // The tile (its cover names it; the rows' folder pills read "Extra" too) is below the songs.
        compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasContentDescription("Extra"))
        ui.tapIcon("Extra")
        // The tile lists only the one song from its folder.
        ui.waitForText("1 canción")
        assertFalse("Amanecer" in ui.texts())
        ui.tap("Delta")
        // Playing from the tile queues just that folder's song.
        AppHarness.waitFor { titles() == listOf("Delta") }
    }
}
