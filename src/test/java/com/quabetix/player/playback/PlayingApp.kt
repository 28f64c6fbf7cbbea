/*
 * Starts MainActivity on a temporary folder of AppHarness sample music and gets it to a state
 * where the chosen song is playing. It then gives screen tests helpers that tap texts and icons
 * and read the player's state. The constructor does the setup in a fixed order: install the music,
 * launch, take the activity's PlayerViewModel, wait for the home screen, open Canciones from the
 * drawer, tap the title and wait until it plays. Each tap helper advances AppHarness by 500 ms so
 * the UI settles before the next step.
 */
package com.quabetix.player.playback

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.quabetix.player.AppHarness
import com.quabetix.player.MainActivity
import com.quabetix.player.domain.model.PlaybackState
import com.quabetix.player.feature.player.PlayerViewModel
import java.nio.file.Files

/** The started app on AppHarness's sample songs, with one song tapped in Songs and playing. */
class PlayingApp(private val compose: ComposeTestRule, title: String) {
    val scenario: ActivityScenario<MainActivity>
    /**
     * Set inside onActivity during init, and state reads it, so state can only be read after the
     * launch step has run.
     */
    private lateinit var player: PlayerViewModel

    init {
        AppHarness.install(AppHarness.sampleMusic(Files.createTempDirectory("music").toFile()))
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { player = ViewModelProvider(it)[PlayerViewModel::class.java] }
        AppHarness.waitFor { "INICIO" in AppHarness.visibleText(compose) }
        openFromDrawer("Canciones")
        // The song list gets a longer limit than the other waits.
        AppHarness.waitFor(30_000) { title in AppHarness.visibleText(compose) }
        tap(title)
        // The title is checked as well, so the wait is not met while a different song plays.
        AppHarness.waitFor { state.isPlaying && state.currentSong?.title == title }
    }

    /** What the player shows, from the activity's PlayerViewModel (same repository as the screens). */
    val state: PlaybackState get() = player.playbackState.value

    fun openFromDrawer(label: String) {
        compose.onNodeWithContentDescription("Abrir menú").performClick()
        AppHarness.advance(500)
        tap(label)
    }

    fun tap(text: String) {
        compose.onNodeWithText(text).performClick()
        AppHarness.advance(500)
    }

    fun tapIcon(description: String) {
        compose.onNodeWithContentDescription(description).performClick()
        AppHarness.advance(500)
    }
}
