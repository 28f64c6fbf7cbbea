/*
 * Two checks on the player's colour aura: an end-to-end test that plays a sample song and reads
 * the player screen's PlayerViewModel, and a pure test feeding pixel arrays to
 * dominantColorFromPixels. The end-to-end test finds the view model through the navigation's
 * per-entry ViewModelStores by reflection, since the screen does not hand it out.
 */
package com.quabetix.player.artwork

import android.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import com.quabetix.player.AppHarness
import com.quabetix.player.core.common.color.RgbColor
import com.quabetix.player.core.common.color.dominantColorFromPixels
import com.quabetix.player.core.ui.theme.auraFallbackColor
import com.quabetix.player.feature.player.PlayerViewModel
import com.quabetix.player.playback.PlayingApp
import com.quabetix.player.stubs.PlaybackHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The player's aura from the album art that the MediaStore serves for the song's cover. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ArtworkColorTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = PlaybackHost.uninstall()

    /**
     * Every view model held in the store, one per key.
     */
    private fun ViewModelStore.viewModels(): List<ViewModel?> = keys().map { get(it) }

    /** The PlayerViewModel that the player route's NavHost entry holds (NavHost keeps entries' stores in the activity's). */
    private fun playerScreenViewModel(app: PlayingApp): PlayerViewModel {
        // lateinit because it is assigned inside onActivity, which runs before the return below
        // reads it.
        lateinit var stores: Collection<ViewModelStore>
        app.scenario.onActivity { activity ->
            val navStores = activity.viewModelStore.viewModels().single { it?.javaClass?.simpleName == "NavControllerViewModel" }!!
            // The private field is read by reflection; its values are the stores of the individual
            // back-stack entries.
            stores = navStores.javaClass.getDeclaredField("viewModelStores").apply { isAccessible = true }
                .get(navStores).let { @Suppress("UNCHECKED_CAST") (it as Map<String, ViewModelStore>).values }
        }
        // Requires exactly one PlayerViewModel across all entries.
        return stores.flatMap { it.viewModels() }.filterIsInstance<PlayerViewModel>().single()
    }

    @Test
    fun playerAuraTakesTheColourOfTheAlbumCoverAndFallsBackWithoutOne() {
        // Brisa's own file has no picture; its album's first file with one (Amanecer's) is blue.
        val app = PlayingApp(compose, "Brisa")
        app.tap("LUNA ROJA")
        // Waits for the player screen before looking up its view model, which exists only once
        // that entry is on the back stack.
        compose.onNodeWithText("REPRODUCIENDO").assertIsDisplayed()
        val player = playerScreenViewModel(app)
        // waitFor keeps advancing the clock in 50 ms steps, since the cover is loaded and measured
        // asynchronously.
        AppHarness.waitFor { player.artworkAura.value.toArgb() == Color.BLUE }
        app.tapIcon("Siguiente")
        // Cometa's album, Órbita, has no picture among the sample files, so after the skip the
        // aura must reach the fallback; both conditions are awaited together.
        AppHarness.waitFor { app.state.currentSong?.title == "Cometa" && player.artworkAura.value == auraFallbackColor }
    }

    @Test
    fun aSmallHueShareLosesToTheNeutralPixelsAndTransparentGivesNothing() {
        val grey = 0xFF808080.toInt()
        val red = 0xFFFF0000.toInt()
        // 5 red pixels in 100 lose: the grey comes back.
        assertEquals(RgbColor(128, 128, 128), dominantColorFromPixels(IntArray(100) { if (it < 5) red else grey }))
        // 10 red pixels in 100 win, so the hue's share needed to beat grey lies above 5 % and at
        // most 10 %.
        assertEquals(RgbColor(255, 0, 0), dominantColorFromPixels(IntArray(100) { if (it < 10) red else grey }))
        // An input made only of pixels of this value gives null.
        assertNull(dominantColorFromPixels(IntArray(10) { 0x40FF0000 }))
    }
}
