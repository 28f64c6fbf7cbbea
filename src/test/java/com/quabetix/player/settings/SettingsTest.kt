/*
 * Checks the theme setting in the started app under a night configuration. The screen starts dark,
 * turns light after choosing Claro in Ajustes, stays light after the activity is recreated, and a
 * new ThemeController then reads LIGHT. isLight() tells dark from light by drawing the decor view
 * into a bitmap and reading one pixel, which relies on the native graphics mode set on the class.
 */
package com.quabetix.player.settings

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.quabetix.player.AppHarness
import com.quabetix.player.MainActivity
import com.quabetix.player.core.ui.theme.ThemeMode
import com.quabetix.player.data.repository.ThemeController
import com.quabetix.player.library.ScreenDriver
import com.quabetix.player.stubs.PlaybackHost
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 16 through the started app: the theme. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val ui = ScreenDriver(compose)
    /**
     * A new temporary folder for each test instance holds the sample music.
     */
    private val root = Files.createTempDirectory("storage").toFile()

    @After
    fun tearDown() = PlaybackHost.uninstall()

    private fun launch() = ActivityScenario.launch(MainActivity::class.java)

    /** Whether the screen's background (its left margin, halfway down) is a light colour. */
    private fun ActivityScenario<MainActivity>.isLight(): Boolean {
        // Lets the theme change reach the screen before the view is drawn into the bitmap.
        AppHarness.advance(500)
        compose.waitForIdle()
        var red = 0
        onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // Reads only the red channel of the pixel 2 px from the left edge, halfway down; a
            // value above 128 counts as light.
            red = Color.red(bitmap.getPixel(2, view.height / 2))
        }
        return red > 128
    }

    @Test
    @Config(qualifiers = "night")
    fun claroTurnsTheScreensLightAndIsKeptAfterRecreationAndSaved() {
        AppHarness.install(AppHarness.sampleMusic(File(root, "music")))
        launch().use { scenario ->
            ui.waitForText("INICIO")
            // Under the night qualifier, with no choice made yet, the screen should start dark.
            assertTrue("Sistema follows the device's night mode", !scenario.isLight())
            ui.drawer("Ajustes")
            compose.onNodeWithText("Claro").performScrollTo().performClick()
            assertTrue(scenario.isLight())
            // Recreating the activity checks that the choice outlives the activity, not just the
            // composition.
            scenario.recreate()
            ui.waitForText("Tema")
            assertTrue(scenario.isLight())
        }
        // A new process reads the saved choice.
        assertEquals(ThemeMode.LIGHT, ThemeController(AppHarness.app).themeMode.value)
    }
}
