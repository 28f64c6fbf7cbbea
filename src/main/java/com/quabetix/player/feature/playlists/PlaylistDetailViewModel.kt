package com.quabetix.player.feature.playlists

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.domain.model.PlaylistId
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.domain.repository.FavoritesRepository
import com.quabetix.player.domain.repository.LibraryRepository
import com.quabetix.player.domain.repository.PlaybackRepository
import com.quabetix.player.domain.repository.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class PlaylistDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val playlistRepository: PlaylistRepository,
    private val playbackRepository: PlaybackRepository,
    private val favoritesRepository: FavoritesRepository,
    private val libraryRepository: LibraryRepository,
) : ViewModel() {

    // The navigation route argument "playlistId".
    private val playlistId = PlaylistId(checkNotNull(savedStateHandle.get<String>("playlistId")))

    val uiState: StateFlow<PlaylistDetailUiState> = combine(
        playlistRepository.observePlaylists().map { playlists -> playlists.firstOrNull { it.id == playlistId } },
        playlistRepository.observeSongs(playlistId),
        playbackRepository.observePlaybackState(),
    ) { playlist, songs, playback ->
        PlaylistDetailUiState(
            isLoading = false,
            playlist = playlist,
            songs = songs,
            playbackState = playback,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = PlaylistDetailUiState(),
    )

    /**
     * Plays the whole playlist: in order from the first song, or with shuffle on from a random
     * song.
     */
    fun playAll(shuffle: Boolean) {
        val songs = uiState.value.songs
        if (songs.isEmpty()) return
        playbackRepository.setShuffleEnabled(shuffle)
        playbackRepository.setQueue(queueOf(songs), if (shuffle) songs.indices.random() else 0)
    }

    /** Plays the playlist as the queue, starting at [song]. */
    fun onSongClick(song: Song) {
        val songs = uiState.value.songs
        playbackRepository.setQueue(queueOf(songs), songs.indexOf(song).coerceAtLeast(0))
    }

    fun addToQueue(song: Song) = playbackRepository.addSongToQueue(song)

    fun toggleFavorite(song: Song) {
        viewModelScope.launch { favoritesRepository.toggleFavorite(song.id) }
    }

    fun hideSong(song: Song) {
        viewModelScope.launch { libraryRepository.setSongHidden(song.id, true) }
    }

    fun removeSong(songId: SongId) {
        viewModelScope.launch { playlistRepository.removeSong(playlistId, songId) }
    }

    /** Moves the song to [newIndex] of the playlist order; an index outside the list is ignored. */
    fun moveSong(songId: SongId, newIndex: Int) {
        val songs = uiState.value.songs
        if (newIndex !in songs.indices) return
        viewModelScope.launch {
            // The list leaves out unavailable songs, whose entries keep their positions: the song
            // goes to the entry position of the song shown at newIndex.
            val position = playlistRepository.getSongs(playlistId).indexOfFirst { it.songId == songs[newIndex].id }
            playlistRepository.moveSong(playlistId, songId, position)
        }
    }

    /** The name is trimmed and a blank one is ignored; a blank description is stored as null. */
    fun updateDetails(name: String, description: String?) {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return
        viewModelScope.launch {
            playlistRepository.renamePlaylist(playlistId, trimmed)
            playlistRepository.updateDescription(playlistId, description?.trim()?.ifBlank { null })
        }
    }

    fun deletePlaylist() {
        // The screen navigates back straight after this call, which may clear the view model; the
        // deletion must not be cancelled with it.
        viewModelScope.launch {
            withContext(NonCancellable) { playlistRepository.deletePlaylist(playlistId) }
        }
    }

    fun togglePlayPause() {
        if (uiState.value.playbackState.isPlaying) playbackRepository.pause()
        else playbackRepository.play()
    }

    fun seekTo(positionMs: Long) = playbackRepository.seekTo(positionMs)
    fun skipNext() = playbackRepository.skipNext()
    fun skipPrevious() = playbackRepository.skipPrevious()

    private fun queueOf(songs: List<Song>): List<QueueItem> =
        songs.map { QueueItem(UUID.randomUUID().toString(), it) }
}
