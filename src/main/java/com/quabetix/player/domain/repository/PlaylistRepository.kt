/*
 * Declares playlist storage keyed by PlaylistId. Playlists can be read either as Flows or by
 * suspending one-shot calls, and changed through suspending create, rename, describe, delete and
 * song-membership calls.
 */
package com.quabetix.player.domain.repository

import com.quabetix.player.domain.model.Playlist
import com.quabetix.player.domain.model.PlaylistId
import com.quabetix.player.domain.model.PlaylistSong
import com.quabetix.player.domain.model.PlaylistSummary
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import kotlinx.coroutines.flow.Flow

interface PlaylistRepository {
    fun observePlaylists(): Flow<List<Playlist>>
    fun observePlaylistSummaries(): Flow<List<PlaylistSummary>>
    /**
     * The Flow emits Song values, whereas getSongs returns PlaylistSong values once.
     */
    fun observeSongs(id: PlaylistId): Flow<List<Song>>
    suspend fun getPlaylist(id: PlaylistId): Playlist?
    suspend fun getSongs(id: PlaylistId): List<PlaylistSong>
    /**
     * The description defaults to null; the call returns the new playlist's id.
     */
    suspend fun createPlaylist(name: String, description: String? = null): PlaylistId
    suspend fun renamePlaylist(id: PlaylistId, name: String)
    suspend fun updateDescription(id: PlaylistId, description: String?)
    suspend fun deletePlaylist(id: PlaylistId)
    suspend fun addSong(playlistId: PlaylistId, songId: SongId)
    suspend fun removeSong(playlistId: PlaylistId, songId: SongId)
    /**
     * A song is addressed by its SongId, and newPosition gives its target Int position.
     */
    suspend fun moveSong(playlistId: PlaylistId, songId: SongId, newPosition: Int)
}
