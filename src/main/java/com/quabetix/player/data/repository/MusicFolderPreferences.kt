/*
 * Keeps a set of selected folder strings in private SharedPreferences and mirrors it in a
 * StateFlow for synchronous reads or observation. The flow is seeded from storage at construction,
 * and each write saves and then publishes the same copied set.
 */
package com.quabetix.player.data.repository

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class MusicFolderPreferences @Inject constructor(
    @ApplicationContext context: Context
) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Must stay below prefs, because property initializers run in order.
     */
    private val _selectedFolders = MutableStateFlow(loadSelectedFolders())

    val selectedFolders: StateFlow<Set<String>> = _selectedFolders.asStateFlow()

    fun selectedFolders(): Set<String> = _selectedFolders.value

    fun setSelectedFolders(folders: Set<String>) {
        // Copies the input so later changes to a caller's mutable set change neither storage nor
        // the flow.
        val snapshot = folders.toSet()
        prefs.edit().putStringSet(KEY_SELECTED_FOLDERS, snapshot).apply()
        _selectedFolders.value = snapshot
    }

    private fun loadSelectedFolders(): Set<String> {
        // A missing key yields an empty set.
        return prefs.getStringSet(KEY_SELECTED_FOLDERS, null)?.toSet().orEmpty()
    }

    private companion object {
        private const val PREFS_NAME = "quabetix_library_prefs"
        private const val KEY_SELECTED_FOLDERS = "selected_folder_uris"
    }
}
