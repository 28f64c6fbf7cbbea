package com.quabetix.player.artwork

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.quabetix.player.AppHarness
import com.quabetix.player.core.common.color.RgbColor
import com.quabetix.player.core.common.color.dominantColorFromPixels
import com.quabetix.player.core.ui.theme.auraFallbackColor
import com.quabetix.player.data.artwork.MediaArtworkColorRepository
import com.quabetix.player.data.repository.InMemoryPlaybackRepository
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.feature.player.PlayerViewModel
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArtworkColorTest {
    /** A 20x20 cover: white, with an 8x8 blue square (16% of it). */
    private fun cover(): File {
        val bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        for (x in 0 until 8) for (y in 0 until 8) bitmap.setPixel(x, y, Color.BLUE)
        return File(Files.createTempDirectory("art").toFile(), "cover.png").apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun playerAuraTakesTheDominantColourOfTheSongsCover() {
        val playback = InMemoryPlaybackRepository()
        val viewModel = PlayerViewModel(playback, MediaArtworkColorRepository(AppHarness.app, Dispatchers.IO, Dispatchers.Default))
        fun play(cover: String?) = playback.setQueue(listOf(QueueItem("1", Song(SongId("a"), "A", sourceUri = "x", coverReference = cover))))
        play(cover().absolutePath)
        AppHarness.waitFor(5_000) { viewModel.artworkAura.value.toArgb() == Color.BLUE }
        play(null)
        AppHarness.waitFor(5_000) { viewModel.artworkAura.value == auraFallbackColor }
    }

    @Test
    fun aSmallHueShareLosesToTheNeutralPixelsAndTransparentGivesNothing() {
        val grey = 0xFF808080.toInt()
        val red = 0xFFFF0000.toInt()
        assertEquals(RgbColor(128, 128, 128), dominantColorFromPixels(IntArray(100) { if (it < 5) red else grey }))
        assertEquals(RgbColor(255, 0, 0), dominantColorFromPixels(IntArray(100) { if (it < 10) red else grey }))
        assertNull(dominantColorFromPixels(IntArray(10) { 0x40FF0000 }))
    }
}
