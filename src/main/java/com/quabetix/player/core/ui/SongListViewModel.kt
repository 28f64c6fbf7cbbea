package com.quabetix.player.core.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.domain.model.QueueItem
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.repository.FavoritesRepository
import com.quabetix.player.domain.repository.LibraryRepository
import com.quabetix.player.domain.repository.PlaybackRepository
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * What a screen listing songs does with them: play a list from a song, queue, favourite, hide,
 * and the mini player's controls. [isPlaying] is the screen's current playback state.
 */
abstract class SongListViewModel(
    private val libraryRepository: LibraryRepository,
    private val playbackRepository: PlaybackRepository,
    private val favoritesRepository: FavoritesRepository,
) : ViewModel() {

    protected abstract val isPlaying: Boolean

    /** Plays [songs] as the queue, starting at [song]. */
    fun onSongClick(song: Song, songs: List<Song>) {
        val startIndex = songs.indexOf(song).coerceAtLeast(0)
        playbackRepository.setQueue(songs.map { QueueItem(UUID.randomUUID().toString(), it) }, startIndex)
    }

    fun addToQueue(song: Song) = playbackRepository.addSongToQueue(song)

    fun toggleFavorite(song: Song) {
        viewModelScope.launch { favoritesRepository.toggleFavorite(song.id) }
    }

    fun hideSong(song: Song) {
        viewModelScope.launch { libraryRepository.setSongHidden(song.id, true) }
    }

    fun togglePlayPause() {
        if (isPlaying) playbackRepository.pause()
        else playbackRepository.play()
    }

    fun seekTo(positionMs: Long) = playbackRepository.seekTo(positionMs)
    fun skipNext() = playbackRepository.skipNext()
    fun skipPrevious() = playbackRepository.skipPrevious()
}
