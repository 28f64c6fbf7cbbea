/*
 * Drives the running app through Compose and ActivityScenario to add a picked folder as a music
 * source and then remove it. This is done once from the folder sheet of the songs screen and once
 * from Settings. launchOn installs the four-song sample library, waits for the scan count to show,
 * takes the activity's SongsViewModel and opens a screen from the drawer. pickExtra then answers
 * the picker through FolderPickerStub with a folder of two more files. The view model's state is
 * what the tests check: six songs after adding, two of them sourced from the folder's tree URI,
 * and four again after removal.
 */
package com.quabetix.player.folders

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.quabetix.player.AppHarness
import com.quabetix.player.MainActivity
import com.quabetix.player.feature.songs.SongsViewModel
import com.quabetix.player.stubs.FolderPickerStub
import com.quabetix.player.stubs.PlaybackHost
import com.quabetix.player.stubs.Stubs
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

/** Job 2: a folder added through the picker is scanned in with itself as source; removing it takes its songs out. */
@RunWith(RobolectricTestRunner::class)
class MusicFoldersTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = PlaybackHost.uninstall()

    /**
     * One temp root holds the sample music folder made in launchOn and the extra folder beside it,
     * so the extra songs are not already part of the sample library.
     */
    private val root = Files.createTempDirectory("lib").toFile()
    private val extra = File(root, "extra").apply {
        mkdirs()
        // One tagged song and one bare tone without tags.
        WavFiles.writeSong(File(this, "delta.wav"), 1.0, 392.0, "Delta", "Río Azul", "Cauce")
        WavFiles.writeTone(File(this, "pista_sin_tags.wav"), 1.0, 294.0)
    }
    /**
     * The tree URI the picker stub hands back for the extra folder. titlesFrom matches songs
     * against it through sourceFolderUri.
     */
    private val extraUri by lazy { Stubs.treeUri(extra).toString() }

    /** Launches on the sample music with the library scanned, then opens [screen] from the drawer. */
    private fun launchOn(screen: String, block: (ActivityScenario<MainActivity>, SongsViewModel) -> Unit) {
        // Installed before launch so the app starts on this library.
        AppHarness.install(AppHarness.sampleMusic(File(root, "music")))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            AppHarness.waitFor { "4 canciones" in AppHarness.visibleText(compose) }
            lateinit var songs: SongsViewModel
            // ViewModelProvider on the activity returns the instance the screens share, so its
            // state reflects what they show.
            scenario.onActivity { songs = ViewModelProvider(it)[SongsViewModel::class.java] }
            compose.onNodeWithContentDescription("Abrir menú").performClick()
            compose.onNodeWithText(screen).performClick()
            // The harness clock runs 300 ms so the drawer and navigation settle before block taps
            // anything.
            AppHarness.advance(300)
            block(scenario, songs)
        }
    }

    /**
     * Sorted so the comparison does not depend on the order the view model lists songs.
     */
    private fun titlesFrom(songs: SongsViewModel, folder: String) =
        songs.uiState.value.songs.filter { it.sourceFolderUri == folder }.map { it.title }.sorted()

    private fun pickExtra(scenario: ActivityScenario<MainActivity>) {
        compose.onNodeWithText("Añadir carpeta").performClick()
        var picked = false
        // The pick runs on the main thread through onActivity, and its result must be true for the
        // test to go on.
        scenario.onActivity { picked = FolderPickerStub.pick(it, extra) }
        assertTrue(picked)
    }

    @Test
    fun addAndRemoveFromTheSongsFolderSheet() = launchOn("Canciones") { scenario, songs ->
        compose.onNodeWithContentDescription("Carpetas de música").performClick()
        pickExtra(scenario)
        // 4 sample songs plus the 2 from the extra folder give 6.
        AppHarness.waitFor { songs.uiState.value.songs.size == 6 }
        // The untagged file is titled by its name.
        assertEquals(listOf("Delta", "pista_sin_tags"), titlesFrom(songs, extraUri))
        // The folder appears by its directory name.
        compose.onNodeWithText("extra").assertExists()
        compose.onNodeWithContentDescription("Quitar carpeta").performClick()
        // Removing the folder takes both of its songs out, leaving the 4 sample songs.
        AppHarness.waitFor { songs.uiState.value.songs.size == 4 }
        compose.onNodeWithText("Aún no has elegido ninguna carpeta.").assertExists()
    }

    @Test
    fun addAndRemoveFromSettings() = launchOn("Ajustes") { scenario, songs ->
        compose.onNodeWithText("Agregar carpeta").performClick()
        pickExtra(scenario)
        // Waits on the folder's own songs rather than the total, which is 6 either way once both
        // arrive.
        AppHarness.waitFor { titlesFrom(songs, extraUri).size == 2 }
        compose.onAllNodesWithText("extra").assertCountEquals(2) // the Settings card and the sheet
        compose.onNodeWithContentDescription("Quitar carpeta").performClick()
        AppHarness.waitFor { songs.uiState.value.songs.size == 4 }
        // Settings shows this text once no additional folder is left.
        compose.onNodeWithText("Escaneo automático activo. Sin carpetas adicionales.").assertExists()
    }
}
