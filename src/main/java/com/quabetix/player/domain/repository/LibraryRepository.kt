package com.quabetix.player.domain.repository

import com.quabetix.player.domain.model.Album
import com.quabetix.player.domain.model.AlbumId
import com.quabetix.player.domain.model.Artist
import com.quabetix.player.domain.model.ArtistId
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import kotlinx.coroutines.flow.Flow

interface LibraryRepository {
    /** Available songs that are not hidden, by title. */
    fun observeSongs(): Flow<List<Song>>
    fun observeHiddenSongs(): Flow<List<Song>>
    fun observeArtists(): Flow<List<Artist>>
    fun observeAlbums(): Flow<List<Album>>
    fun observeAlbum(id: AlbumId): Flow<Album?>
    fun observeAlbumSongs(id: AlbumId): Flow<List<Song>>
    fun observeArtist(id: ArtistId): Flow<Artist?>
    fun observeArtistSongs(id: ArtistId): Flow<List<Song>>
    suspend fun setSongHidden(id: SongId, hidden: Boolean)
    /** Adds one to the song's play count and stamps the time it was played. */
    suspend fun recordPlay(id: SongId)
}
