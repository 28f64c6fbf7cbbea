package com.quabetix.player

import android.Manifest
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isRoot
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.quabetix.player.stubs.PlaybackHost
import com.quabetix.player.stubs.Stubs
import com.quabetix.player.stubs.WavFiles
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry

/** The device's part for a test or the start: stand-ins registered, permission given. */
object AppHarness {
    val app: App get() = ApplicationProvider.getApplicationContext()

    /**
     * Three tagged songs, long enough to still play through a test's steps, and one short untagged
     * file in [dir]. Album Horizonte's cover is the solid blue picture that "uno.wav" carries.
     */
    fun sampleMusic(dir: File): File {
        dir.mkdirs()
        WavFiles.writeSong(File(dir, "uno.wav"), 20.0, 440.0, "Amanecer", "Luna Roja", "Horizonte", 0x0000FF)
        WavFiles.writeSong(File(dir, "dos.wav"), 20.0, 523.0, "Brisa", "Luna Roja", "Horizonte")
        WavFiles.writeSong(File(dir, "tres.wav"), 20.0, 659.0, "Cometa", "Sol de Hielo", "Órbita")
        WavFiles.writeTone(File(dir, "sin_etiquetas.wav"), 1.0, 330.0)
        return dir
    }

    fun install(musicDir: File, grantAudio: Boolean = true) {
        // Robolectric's native graphics first decode a file here, on the test's thread: first done
        // by covers decoding at once on image-loading workers, it can abort the JVM.
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) {
            val png = File.createTempFile("first", ".png").apply { deleteOnExit() }
            png.outputStream().use { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(png))
        }
        Stubs.install(app, musicDir)
        // WorkManager keeps its instance in statics that outlive a test's Application: give each
        // test its own, made from this App's configuration as on-demand start would.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, app.workManagerConfiguration))
        if (grantAudio) {
            val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO
            else Manifest.permission.READ_EXTERNAL_STORAGE
            shadowOf(app).grantPermissions(permission)
        }
        PlaybackHost.install(app)
    }

    fun advance(ms: Long) = PlaybackHost.advance(ms)

    /** Advances time until [condition] holds, or fails after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        var waited = 0L
        while (!condition()) {
            check(waited < timeoutMs) { "condition not met after $timeoutMs ms" }
            advance(50)
            waited += 50
        }
    }

    /** The text shown in the window, or only within the node that [from] matches. */
    fun visibleText(compose: SemanticsNodeInteractionsProvider, from: SemanticsMatcher = isRoot()): List<String> {
        val out = mutableListOf<String>()
        val root = compose.onNode(from, useUnmergedTree = true).fetchSemanticsNode()
        fun walk(node: SemanticsNode) {
            // what lies outside the window (the closed drawer) is not visible
            if (!node.boundsInRoot.overlaps(root.boundsInRoot)) return
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            node.children.forEach(::walk)
        }
        walk(root)
        return out
    }

    /** Draws the activity's window into a PNG (Robolectric's native graphics). */
    fun screenshot(activity: Activity, file: File) {
        file.absoluteFile.parentFile?.mkdirs()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
