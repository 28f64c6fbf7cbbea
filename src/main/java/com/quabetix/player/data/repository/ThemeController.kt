/*
 * Keeps one theme mode for the whole app. It is read once from private preferences when the
 * singleton is built, held in a state flow that screens observe, and written back on each change
 * so that it survives restarts.
 */
package com.quabetix.player.data.repository

import android.content.Context
import com.quabetix.player.core.ui.theme.ThemeMode
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The app's theme mode, saved in SharedPreferences; [ThemeMode.SYSTEM] until one is chosen. */
@Singleton
class ThemeController @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * This line must stay below prefs, because property initialisers run top to bottom and
     * loadThemeMode reads prefs, which would still be null if this line came first.
     */
    private val _themeMode = MutableStateFlow(loadThemeMode())

    val themeMode: StateFlow<ThemeMode> = _themeMode.asStateFlow()

    fun setThemeMode(mode: ThemeMode) {
        // The mode is stored by its enum name, so renaming an entry makes an old saved value
        // unknown and it loads as SYSTEM.
        prefs.edit().putString(KEY_THEME_MODE, mode.name).apply()
        _themeMode.value = mode
    }

    private fun loadThemeMode(): ThemeMode {
        // A missing or unknown stored name falls back to SYSTEM.
        val name = prefs.getString(KEY_THEME_MODE, null)
        return ThemeMode.entries.firstOrNull { it.name == name } ?: ThemeMode.SYSTEM
    }

    private companion object {
        private const val PREFS_NAME = "quabetix_theme_prefs"
        private const val KEY_THEME_MODE = "theme_mode"
    }
}
