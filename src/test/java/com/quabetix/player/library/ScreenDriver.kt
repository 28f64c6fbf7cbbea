package com.quabetix.player.library

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.activity.ComponentActivity
import com.quabetix.player.AppHarness
import com.quabetix.player.feature.queue.QueueUiState
import com.quabetix.player.feature.queue.QueueViewModel
import kotlinx.coroutines.launch

/** Drives the started app as a user does: the drawer, taps on texts and on a row's buttons. */
class ScreenDriver(private val compose: ComposeTestRule) {
    /** The text of every window (screen, sheets), the closed drawer's labels included. */
    fun texts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.children.forEach(::walk)
        }
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        return out
    }

    fun waitForText(text: String) = waitFor("\"$text\" shown") { text in texts() }

    fun waitForNoText(text: String) = waitFor("\"$text\" gone") { text !in texts() }

    /** [AppHarness.waitFor], failing with what the screen shows. */
    fun waitFor(what: String, condition: () -> Boolean) {
        try {
            AppHarness.waitFor(condition = condition)
        } catch (e: IllegalStateException) {
            throw AssertionError("$what: not met; the screen shows ${texts()}", e)
        }
    }

    /** Opens a top-level screen through the drawer. */
    fun drawer(label: String) {
        compose.onNodeWithContentDescription("Abrir menú").performClick()
        AppHarness.advance(300)
        tap(label)
    }

    /** Taps the text itself (a row's title, not the row's middle, where its buttons may be). */
    fun tap(text: String) {
        waitForText(text)
        compose.onNodeWithText(text, useUnmergedTree = true).performClick()
        AppHarness.advance(300)
    }

    fun tapIcon(description: String) {
        compose.onNodeWithContentDescription(description).performClick()
        AppHarness.advance(300)
    }

    /** Taps the button [description] of the row showing [rowText]. */
    fun tapRowIcon(rowText: String, description: String) {
        compose.onNode(hasContentDescription(description) and hasAnyAncestor(hasText(rowText))).performClick()
        AppHarness.advance(300)
    }

    /** The player's queue as the Queue screen's view model sees it (kept subscribed). */
    fun queue(activity: Activity): () -> QueueUiState {
        val viewModel = ViewModelProvider(activity as ComponentActivity)[QueueViewModel::class.java]
        activity.lifecycleScope.launch { viewModel.uiState.collect {} }
        return { viewModel.uiState.value }
    }
}
