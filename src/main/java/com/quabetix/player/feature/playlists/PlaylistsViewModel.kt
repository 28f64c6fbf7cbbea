/*
 * Backs the playlist list screen: uiState mirrors the repository's playlist summaries, and each
 * action forwards one write to the repository in viewModelScope. Writes change no local state; the
 * list changes only when the repository's flow emits again.
 */
package com.quabetix.player.feature.playlists

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.domain.model.PlaylistId
import com.quabetix.player.domain.repository.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class PlaylistsViewModel @Inject constructor(
    private val playlistRepository: PlaylistRepository,
) : ViewModel() {

    /**
     * Eagerly starts collecting as the view model is created; until the first emission the screen
     * sees initialValue, with isLoading true.
     */
    val uiState: StateFlow<PlaylistsUiState> = playlistRepository.observePlaylistSummaries()
        .map { playlists -> PlaylistsUiState(isLoading = false, playlists = playlists) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = PlaylistsUiState(),
        )

    /** The name is trimmed and a blank one is ignored; a blank description is stored as null. */
    fun createPlaylist(name: String, description: String?) {
        val trimmed = name.trim()
        // Example: "  Rock " is stored as "Rock", while "   " returns here before any write.
        if (trimmed.isEmpty()) return
        viewModelScope.launch {
            // A description of "  " becomes null, " Mix " becomes "Mix", and null stays null.
            playlistRepository.createPlaylist(trimmed, description?.trim()?.ifBlank { null })
        }
    }

    /** Same rules as [createPlaylist]; a blank name leaves the playlist unchanged. */
    fun editPlaylist(id: PlaylistId, name: String, description: String?) {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return
        viewModelScope.launch {
            // Two separate writes in sequence: the description is updated only after the rename
            // returns.
            playlistRepository.renamePlaylist(id, trimmed)
            playlistRepository.updateDescription(id, description?.trim()?.ifBlank { null })
        }
    }

    fun deletePlaylist(id: PlaylistId) {
        // The id goes to the repository as given, with no check here that the playlist exists.
        viewModelScope.launch { playlistRepository.deletePlaylist(id) }
    }
}
