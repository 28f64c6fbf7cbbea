/*
 * Starts the whole app under Robolectric's native graphics on either a folder given by -Dmusic.dir
 * or sample WAV files, waits until Home shows, and then dumps the visible text and optionally a
 * screenshot. It finishes by opening the drawer and checking its entries, so the run also fails if
 * start-up never reaches a working Home screen.
 */
package com.quabetix.player

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.quabetix.player.stubs.PlaybackHost
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start: launches MainActivity on a folder of audio files (-Dmusic.dir, or a few WAV files it
 * makes), lets the app run, prints the visible text and saves a screenshot (-Dscreenshot).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    /**
     * An empty compose rule, since ActivityScenario launches the activity; the rule only finds
     * nodes in whatever Compose content is on screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Undoes the PlaybackHost.install that AppHarness.install performs.
     */
    @After
    fun tearDown() = PlaybackHost.uninstall()

    @Test
    fun launchesToHomeWithTheLibraryAndTheDrawer() {
        // A missing or blank property becomes null here, which selects the sample songs in a fresh
        // temp folder.
        val musicDir = System.getProperty("music.dir").orEmpty().ifBlank { null }?.let(::File)
            ?: AppHarness.sampleMusic(Files.createTempDirectory("music").toFile())
        AppHarness.install(musicDir)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            AppHarness.waitFor { "INICIO" in AppHarness.visibleText(compose) }
            // Two more seconds of clock after Home first appears, so later content shows before
            // the text is read.
            AppHarness.advance(2_000)
            val text = AppHarness.visibleText(compose)
            println("Visible text:\n" + text.joinToString("\n"))
            System.getProperty("screenshot").orEmpty().ifBlank { null }?.let {
                scenario.onActivity { activity -> AppHarness.screenshot(activity, File(it)) }
                println("Screenshot: " + File(it).absolutePath)
            }
            compose.onNodeWithContentDescription("Abrir menú").performClick()
            AppHarness.advance(500)
            // visibleText skips nodes outside the window, so these entries count only once the
            // drawer has opened.
            assertTrue(AppHarness.visibleText(compose).containsAll(listOf("Canciones", "Álbumes", "Ajustes")))
        }
    }
}
