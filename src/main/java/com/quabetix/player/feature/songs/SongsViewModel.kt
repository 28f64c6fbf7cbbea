/*
 * Merges the library's song list, the playback state and the selected folders into one
 * SongsUiState exposed as uiState, and forwards user actions to the repositories. Playback
 * decisions read the latest state snapshot rather than querying a repository. Writes that suspend
 * are launched in viewModelScope, and each folder change is followed by a scan request.
 */
package com.quabetix.player.feature.songs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.data.scanner.LibraryScanScheduler
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.repository.FavoritesRepository
import com.quabetix.player.domain.repository.LibraryFolderRepository
import com.quabetix.player.domain.repository.LibraryRepository
import com.quabetix.player.domain.repository.PlaybackRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SongsViewModel @Inject constructor(
    private val libraryRepository: LibraryRepository,
    private val playbackRepository: PlaybackRepository,
    private val favoritesRepository: FavoritesRepository,
    private val folderRepository: LibraryFolderRepository,
    private val scanScheduler: LibraryScanScheduler,
) : ViewModel() {
    /**
     * Starts as a default SongsUiState until the combined flow first emits, and is only written by
     * that collector.
     */
    private val _uiState = MutableStateFlow(SongsUiState())
    val uiState: StateFlow<SongsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // combine emits nothing until all three flows have emitted once. Each emission
            // replaces the whole state, always with isLoading false.
            combine(
                libraryRepository.observeSongs(),
                playbackRepository.observePlaybackState(),
                folderRepository.observeSelectedFolders(),
            ) { songs, playbackState, folders ->
                SongsUiState(
                    songs = songs,
                    playbackState = playbackState,
                    selectedFolders = folders,
                    isLoading = false,
                )
            }.collect { newState ->
                _uiState.update { newState }
            }
        }
    }

    fun onSongClick(song: Song) {
        val allSongs = _uiState.value.songs
        // indexOf returns -1 when the song is absent from the current list, so playback then falls
        // back to the first song.
        val startIndex = allSongs.indexOf(song).coerceAtLeast(0)
        // Every song in the list becomes a queue entry with a fresh random id, so duplicate songs
        // still get distinct entries. For example, tapping the third of five songs queues all five
        // and starts at index 2.
        val queue = allSongs.map { QueueItem(UUID.randomUUID().toString(), it) }
        playbackRepository.setQueue(queue, startIndex)
    }

    fun togglePlayPause() {
        // The choice rests on the cached isPlaying flag, so it can lag the player until the next
        // playback emission.
        if (_uiState.value.playbackState.isPlaying) playbackRepository.pause() 
else playbackRepository.play()
    }
    fun seekTo(positionMs: Long) = playbackRepository.seekTo(positionMs)
    fun skipNext() = playbackRepository.skipNext()
    fun skipPrevious() = playbackRepository.skipPrevious()

    fun addToQueue(song: Song) = playbackRepository.addSongToQueue(song)

    fun toggleFavorite(song: Song) {
        viewModelScope.launch {
            favoritesRepository.toggleFavorite(song.id)
        }
    }

    fun hideSong(song: Song) {
        viewModelScope.launch {
            libraryRepository.setSongHidden(song.id, true)
        }
    }

    fun addFolder(treeUri: String) {
        viewModelScope.launch {
            folderRepository.addFolder(treeUri)
            // The scan is requested only after addFolder returns, so it runs with the new folder
            // already stored.
            scanScheduler.requestScan()
        }
    }

    fun removeFolder(treeUri: String) {
        viewModelScope.launch {
            folderRepository.removeFolder(treeUri)
            // The same ordering applies here: the rescan follows the completed removal.
            scanScheduler.requestScan()
        }
    }
}
