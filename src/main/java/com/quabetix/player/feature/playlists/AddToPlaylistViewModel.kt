/*
 * Builds the song picker for adding to one playlist: it combines the library's songs, the
 * playlist's current songs and a local selection into one UI state that offers only songs not yet
 * in the playlist. toggleSelection edits the selection, and addSelected reads the latest state and
 * adds the picked ids one at a time before calling back. The playlist id is read from the saved
 * state at construction, so a route without it makes the constructor throw.
 */
package com.quabetix.player.feature.playlists

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.domain.model.PlaylistId
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.domain.repository.LibraryRepository
import com.quabetix.player.domain.repository.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AddToPlaylistViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val libraryRepository: LibraryRepository,
    private val playlistRepository: PlaylistRepository,
) : ViewModel() {

    // The navigation route argument "playlistId".
    private val playlistId = PlaylistId(checkNotNull(savedStateHandle.get<String>("playlistId")))
    /**
     * Held apart from the repository flows so a tap updates the state at once; it may keep ids
     * that are no longer candidates, and uiState filters those out.
     */
    private val selectedIds = MutableStateFlow<Set<SongId>>(emptySet())

    val uiState: StateFlow<AddToPlaylistUiState> = combine(
        libraryRepository.observeSongs(),
        playlistRepository.observeSongs(playlistId),
        selectedIds,
    ) { library, inPlaylist, selected ->
        val present = inPlaylist.mapTo(HashSet()) { it.id }
        // Example: library A, B, C with B already in the playlist gives candidates A, C.
        val candidates = library.filter { it.id !in present }
        AddToPlaylistUiState(
            isLoading = false,
            songs = candidates,
            selectedIds = selected intersect candidates.mapTo(HashSet()) { it.id },
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = AddToPlaylistUiState(),
    )

    fun toggleSelection(song: Song) {
        // Toggling the same song twice returns the set to what it was.
        selectedIds.update { if (song.id in it) it - song.id else it + song.id }
    }

    /**
     * Adds the picked songs to the end of the playlist, in library order, then calls [onDone].
     * With nothing picked it does nothing; the selection is cleared at once, so a second tap cannot
     * add the songs twice.
     */
    fun addSelected(onDone: () -> Unit) {
        val selected = selectedIds.value
        // Walks the candidates rather than the set, so the order is library order and not tap
        // order: tapping C then A adds A, then C.
        val ids = uiState.value.songs.map { it.id }.filter { it in selected }
        if (ids.isEmpty()) return
        selectedIds.value = emptySet()
        viewModelScope.launch {
            // Each addSong is awaited before the next, so the songs reach the playlist in that
            // order and onDone runs only after the last one.
            ids.forEach { playlistRepository.addSong(playlistId, it) }
            onDone()
        }
    }
}
