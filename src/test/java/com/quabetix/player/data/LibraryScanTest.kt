/*
 * Tests the first library scan from app start through to Home and Songs. GatedMediaStore blocks
 * every MediaStore query on a shared latch, so the test can see Home's scanning text, then open
 * the latch and wait for the scanned counts and song lines to appear.
 */
package com.quabetix.player.data

import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.quabetix.player.AppHarness
import com.quabetix.player.MainActivity
import com.quabetix.player.stubs.MediaStoreStubProvider
import com.quabetix.player.stubs.PlaybackHost
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** MediaStore's audio, held back until [gate] opens, so a test sees the scan while it runs. */
class GatedMediaStore : MediaStoreStubProvider() {
    /**
     * Every query waits on the latch first; after 20 seconds it goes ahead even if the latch is
     * still closed.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? {
        gate.await(20, TimeUnit.SECONDS)
        return super.query(uri, projection, selection, args, sort)
    }

    companion object {
        /**
         * A latch of 0 lets await return at once, so queries pass freely unless a test swaps in a
         * closed one. Volatile because queries run on another thread while the test thread swaps
         * and opens the latch.
         */
        @Volatile var gate = CountDownLatch(0)
    }
}

/** Job 3 from the start: WorkManager runs the scan worker into the app's database; Home shows the scan. */
@RunWith(RobolectricTestRunner::class)
class LibraryScanTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = PlaybackHost.uninstall()

    private fun text() = AppHarness.visibleText(compose)

    @Test
    fun startScansTheDeviceAudioIntoSongsAndHomeShowsTheScan() {
        // The music folder sits inside a fresh temp directory, so each run scans exactly the four
        // sample files.
        AppHarness.install(AppHarness.sampleMusic(File(Files.createTempDirectory("lib").toFile(), "music")))
        // Closed before the provider and the activity start, so the very first scan query blocks.
        GatedMediaStore.gate = CountDownLatch(1)
        // Registered under MediaStore.AUTHORITY, so the app's resolver queries for that authority
        // reach GatedMediaStore.
        Robolectric.buildContentProvider(GatedMediaStore::class.java)
            .create(ProviderInfo().apply { authority = MediaStore.AUTHORITY; packageName = AppHarness.app.packageName })
        ActivityScenario.launch(MainActivity::class.java).use {
            // Seen while the gate is still closed, which proves Home shows a scan that is running.
            AppHarness.waitFor { text().any { it.startsWith("Escaneando") } }
            GatedMediaStore.gate.countDown()
            // Four, because the untagged short file is counted along with the three tagged songs.
            AppHarness.waitFor { "4 canciones" in text() }
            compose.onNodeWithContentDescription("Abrir menú").performClick()
            compose.onNodeWithText("Canciones").performClick()
            AppHarness.waitFor { "4 canciones en total" in text() }
            // "Luna Roja · Horizonte" is a song row's artist and album joined by a dot.
            assertTrue(text().containsAll(listOf("Amanecer", "Luna Roja · Horizonte", "Cometa")))
        }
    }
}
