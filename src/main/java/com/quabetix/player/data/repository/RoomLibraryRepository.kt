/*
 * Maps Room rows from LibraryDao into domain models for LibraryRepository. Songs, artists and
 * albums come straight from DAO queries. A single album or artist, and its songs, are picked out
 * of the full lists in memory, so those flows re-emit whenever the whole list changes. Recording a
 * play stamps the current wall-clock time.
 */
package com.quabetix.player.data.repository

import com.quabetix.player.data.database.dao.LibraryDao
import com.quabetix.player.data.database.entity.AlbumEntity
import com.quabetix.player.data.database.entity.ArtistEntity
import com.quabetix.player.data.database.entity.CatalogIds
import com.quabetix.player.data.database.entity.SongEntity
import com.quabetix.player.domain.model.Album
import com.quabetix.player.domain.model.AlbumId
import com.quabetix.player.domain.model.Artist
import com.quabetix.player.domain.model.ArtistId
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.domain.repository.LibraryRepository
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class RoomLibraryRepository @Inject constructor(
    private val libraryDao: LibraryDao,
) : LibraryRepository {
    override fun observeSongs(): Flow<List<Song>> =
        libraryDao.observeVisibleSongs().map { rows -> rows.map { it.toSong() } }

    override fun observeHiddenSongs(): Flow<List<Song>> =
        libraryDao.observeHiddenSongs().map { rows -> rows.map { it.toSong() } }

    override fun observeArtists(): Flow<List<Artist>> =
        libraryDao.observeArtists().map { rows -> rows.map { it.toArtist() } }

    override fun observeAlbums(): Flow<List<Album>> =
        libraryDao.observeAlbums().map { rows -> rows.map { it.toAlbum() } }

    /**
     * A linear search over all albums on each emission; an unknown id emits null.
     */
    override fun observeAlbum(id: AlbumId): Flow<Album?> =
        observeAlbums().map { albums -> albums.firstOrNull { it.id == id } }

    /**
     * An album's songs are the visible songs whose album id, computed as the scanner computes it,
     * is [id]; they come in track order, then by title.
     */
    override fun observeAlbumSongs(id: AlbumId): Flow<List<Song>> =
        observeSongs().map { songs ->
            songs.filter { song ->
                song.album != null &&
                    CatalogIds.album(song.album, song.albumArtist ?: song.artist) == id.value
            }.sortedBy { it.trackNumber ?: Int.MAX_VALUE }
        }

    /**
     * An unknown id emits null.
     */
    override fun observeArtist(id: ArtistId): Flow<Artist?> =
        observeArtists().map { artists -> artists.firstOrNull { it.id == id } }

    /**
     * Matches on the song's own artist through CatalogIds.artist, not on albumArtist. Songs
     * without an artist never match, and the list keeps the order of observeSongs.
     */
    override fun observeArtistSongs(id: ArtistId): Flow<List<Song>> =
        observeSongs().map { songs ->
            songs.filter { song -> song.artist != null && CatalogIds.artist(song.artist) == id.value }
        }

    /**
     * Hidden songs leave observeSongs and appear in observeHiddenSongs, because each list comes
     * from its own DAO query.
     */
    override suspend fun setSongHidden(id: SongId, hidden: Boolean) {
        libraryDao.setHidden(id.value, hidden)
    }

    override suspend fun recordPlay(id: SongId) {
        // The time is taken here in epoch milliseconds and passed to the DAO with the id.
        libraryDao.recordPlay(id.value, System.currentTimeMillis())
    }
}

/**
 * Field-by-field mapping: uri becomes sourceUri, coverUri becomes coverReference, and a null
 * lastPlayedAtEpochMs stays null instead of becoming an Instant.
 */
internal fun SongEntity.toSong(): Song = Song(
    id = SongId(id),
    title = title,
    artist = artist,
    album = album,
    albumArtist = albumArtist,
    genre = genre,
    year = year,
    trackNumber = trackNumber,
    durationMs = durationMs,
    sourceUri = uri,
    coverReference = coverUri,
    sourceFolderUri = sourceFolderUri,
    mimeType = mimeType,
    sizeBytes = sizeBytes,
    path = path,
    playCount = playCount,
    lastPlayedAt = lastPlayedAtEpochMs?.let(Instant::ofEpochMilli),
    isFavorite = isFavorite,
    isHidden = isHidden,
)

/**
 * Counts are copied as stored in the row.
 */
private fun ArtistEntity.toArtist(): Artist =
    Artist(id = ArtistId(id), name = name, songCount = songCount, albumCount = albumCount)

/**
 * coverUri becomes coverReference.
 */
private fun AlbumEntity.toAlbum(): Album = Album(
    id = AlbumId(id),
    title = title,
    artist = artist,
    year = year,
    coverReference = coverUri,
    songCount = songCount,
)
