/*
 * Serves the chosen library folders, a set of tree URI strings, straight from
 * MusicFolderPreferences.
 */
package com.quabetix.player.data.repository

import com.quabetix.player.domain.repository.LibraryFolderRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class DefaultLibraryFolderRepository @Inject constructor(
    private val folderPreferences: MusicFolderPreferences,
) : LibraryFolderRepository {
    override fun observeSelectedFolders(): Flow<Set<String>> = folderPreferences.selectedFolders

    override suspend fun selectedFolders(): Set<String> = folderPreferences.selectedFolders()

    override suspend fun addFolder(treeUri: String) {
        // Reads the whole set and writes it back with the URI added; adding a URI already present
        // writes back an unchanged set.
        folderPreferences.setSelectedFolders(folderPreferences.selectedFolders() + treeUri)
    }

    override suspend fun removeFolder(treeUri: String) {
        // Removing a URI that is absent likewise leaves the set as it was.
        folderPreferences.setSelectedFolders(folderPreferences.selectedFolders() - treeUri)
    }
}
