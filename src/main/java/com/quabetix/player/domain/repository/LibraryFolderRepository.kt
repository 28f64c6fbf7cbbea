/*
 * Declares the set of selected library folders, held as strings. It can be read as a Flow or by a
 * single suspending read, and changed by adding or removing a tree URI string.
 */
package com.quabetix.player.domain.repository

import kotlinx.coroutines.flow.Flow

interface LibraryFolderRepository {
    fun observeSelectedFolders(): Flow<Set<String>>
    suspend fun selectedFolders(): Set<String>
    suspend fun addFolder(treeUri: String)
    suspend fun removeFolder(treeUri: String)
}
