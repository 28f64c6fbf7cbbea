/*
 * Gives the settings screen the current theme and selected library folders, and passes edits on to
 * their owners. Folder changes run in viewModelScope and request a library rescan after the
 * repository call.
 */
package com.quabetix.player.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.core.ui.theme.ThemeMode
import com.quabetix.player.data.repository.ThemeController
import com.quabetix.player.data.scanner.LibraryScanScheduler
import com.quabetix.player.domain.repository.LibraryFolderRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val themeController: ThemeController,
    private val folderRepository: LibraryFolderRepository,
    private val scanScheduler: LibraryScanScheduler
) : ViewModel() {
    /**
     * Exposes the controller's own flow, so theme changes made elsewhere show up here too.
     */
    val themeMode: StateFlow<ThemeMode> = themeController.themeMode
    val selectedFolders: Flow<Set<String>> = folderRepository.observeSelectedFolders()

    fun setThemeMode(mode: ThemeMode) {
        themeController.setThemeMode(mode)
    }

    fun addFolder(treeUri: String) {
        // The repository call and the scan request run in order in one coroutine. Both may be
        // cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            folderRepository.addFolder(treeUri)
            scanScheduler.requestScan()
        }
    }

    fun removeFolder(treeUri: String) {
        viewModelScope.launch {
            folderRepository.removeFolder(treeUri)
            scanScheduler.requestScan()
        }
    }
}
