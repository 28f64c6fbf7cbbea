/*
 * Runs on the IO dispatcher along one fixed path. It discovers audio in the selected folders,
 * loads every stored song keyed by id, and merges each found file with its stored row. It then
 * writes those rows, flags stored rows that were not found, and rebuilds the catalog tables from
 * the new rows only. Progress, completion and failure go to LibraryScanMonitor along the way. A
 * file is opened for tags only when the source lacks a main field and the file does not look
 * unchanged.
 */
package com.quabetix.player.data.scanner

import android.content.Context
import android.net.Uri
import com.quabetix.player.core.common.dispatchers.IoDispatcher
import com.quabetix.player.data.database.dao.LibraryDao
import com.quabetix.player.data.database.entity.AlbumEntity
import com.quabetix.player.data.database.entity.ArtistEntity
import com.quabetix.player.data.database.entity.CatalogIds
import com.quabetix.player.data.database.entity.GenreEntity
import com.quabetix.player.data.database.entity.SongEntity
import com.quabetix.player.data.mediastore.AudioDiscoverySource
import com.quabetix.player.data.mediastore.DiscoveredAudio
import com.quabetix.player.data.metadata.MetadataExtractor
import com.quabetix.player.data.metadata.TrackMetadata
import com.quabetix.player.data.repository.MusicFolderPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.Normalizer
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Scans device audio and the added folders into the songs table, then rebuilds albums, artists
 * and genres from the songs it found. A rescan keeps each song's plays, favourite and hidden flag.
 */
class DefaultLibraryScanner @Inject constructor(
    @ApplicationContext context: Context,
    private val discoverySource: AudioDiscoverySource,
    private val libraryDao: LibraryDao,
    private val metadataExtractor: MetadataExtractor,
    private val scanMonitor: LibraryScanMonitor,
    private val folderPreferences: MusicFolderPreferences,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) : LibraryScanner {

    override suspend fun scan() {
        withContext(ioDispatcher) {
            // (0, 0) marks the scan as started while discovery has not yet returned a total.
            scanMonitor.onProgress(0, 0)
            try {
                val found = discoverySource.discover(folderPreferences.selectedFolders())
                val existing = libraryDao.getAllSongs().associateBy { it.id }
                // One time for the whole scan, used as the date added of new files whose source
                // gives none.
                val now = System.currentTimeMillis()
                val songs = ArrayList<SongEntity>(found.size)
                scanMonitor.onProgress(0, found.size)
                for (audio in found) {
                    songs += toEntity(audio, existing[songId(audio)], now)
                    // Progress is reported after each file; for example, the third of ten files
                    // gives Scanning(3, 10).
                    scanMonitor.onProgress(songs.size, found.size)
                }
                libraryDao.upsertSongs(songs)
                val foundIds = songs.mapTo(HashSet()) { it.id }
                // Only rows that were available and are missing now are passed. For example,
                // stored rows a, b and c, all available, with a and c found, gives just b. Rows
                // are flagged here, not deleted.
                libraryDao.markUnavailable(
                    existing.values.filter { it.isAvailable && it.id !in foundIds }.map { it.id }
                )
                // The catalog is built from this scan's rows alone, hidden songs included, so an
                // album whose files all vanished is not among the lists passed.
                libraryDao.replaceCatalog(albums(songs), artists(songs), genres(songs))
                scanMonitor.onCompleted(songs.size)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // An exception without a message falls back to its class name, so Failed still
                // carries some text.
                scanMonitor.onFailed(e.message ?: e.javaClass.simpleName)
                throw e
            }
        }
    }

    /**
     * First picks where the tags come from, then lets each source field win over the tag value,
     * field by field. When the source already has title, artist, album and duration, an empty
     * TrackMetadata is used and the file is not opened. Counters, the favourite flag and the
     * hidden flag come from the old row, or 0 and false when there is none.
     */
    private suspend fun toEntity(audio: DiscoveredAudio, old: SongEntity?, now: Long): SongEntity {
        val tags = when {
            audio.title != null && audio.artist != null && audio.album != null && audio.durationMs != null ->
                TrackMetadata()
            // An unchanged file keeps the tags read last time instead of being opened again.
            old != null && old.uri == audio.uri && audio.dateModifiedEpochMs != null &&
                old.dateModifiedEpochMs == audio.dateModifiedEpochMs && old.sizeBytes == audio.sizeBytes ->
                TrackMetadata(old.title, old.artist, old.album, old.albumArtist, old.genre, old.year,
                    old.trackNumber, old.discNumber, old.durationMs, old.mimeType)
            else -> metadataExtractor.extract(Uri.parse(audio.uri))
        }
        // The title is never null: the source title comes first, then the trimmed tag, then the
        // file name. For example, a missing source title with a tag of two spaces falls through to
        // the file name.
        val title = audio.title ?: tags.title.clean() ?: fileTitle(audio)
        val artist = audio.artist ?: tags.artist.clean()
        val album = audio.album ?: tags.album.clean()
        return SongEntity(
            id = songId(audio),
            mediaStoreId = audio.mediaStoreId,
            uri = audio.uri,
            title = title,
            artist = artist,
            album = album,
            albumArtist = audio.albumArtist ?: tags.albumArtist.clean(),
            genre = audio.genre ?: tags.genre.clean(),
            year = audio.year ?: tags.year,
            trackNumber = audio.trackNumber ?: tags.trackNumber,
            discNumber = audio.discNumber ?: tags.discNumber,
            durationMs = audio.durationMs ?: tags.durationMs,
            dateAddedEpochMs = audio.dateAddedEpochMs ?: old?.dateAddedEpochMs ?: now,
            dateModifiedEpochMs = audio.dateModifiedEpochMs,
            mimeType = audio.mimeType ?: tags.mimeType,
            sizeBytes = audio.sizeBytes,
            path = audio.path,
            playCount = old?.playCount ?: 0,
            lastPlayedAtEpochMs = old?.lastPlayedAtEpochMs,
            isFavorite = old?.isFavorite ?: false,
            isHidden = old?.isHidden ?: false,
            coverUri = audio.coverUri,
            sourceFolderUri = audio.sourceFolderUri,
            searchKey = searchKey(title, artist, album),
            isAvailable = true,
        )
    }

    /** Stable as long as the source's id is: MediaStore's _ID, or the document hash of a tree file. */
    private fun songId(audio: DiscoveredAudio): String = audio.mediaStoreId.toString()

    /** The file name without its extension, for files with no title tag. */
    private fun fileTitle(audio: DiscoveredAudio): String {
        // Without a display name, the decoded last segment of the URI is cut after its last '/'
        // and ':'; for example, a document segment primary:Music/song.mp3 gives song.mp3.
        val name = audio.displayName
            ?: Uri.parse(audio.uri).lastPathSegment.orEmpty().substringAfterLast('/').substringAfterLast(':')
        // A name with no dot is kept whole. A name such as .mp3 would strip to empty, so ifBlank
        // gives .mp3 back.
        return name.substringBeforeLast('.', name).ifBlank { name }
    }

    /**
     * NFD splits accented letters into a base letter plus a mark, and the marks are removed.
     * Lowercasing with ROOT ignores the device locale, so Canción gives cancion. Null parts are
     * skipped.
     */
    private fun searchKey(vararg parts: String?): String =
        Normalizer.normalize(parts.filterNotNull().joinToString(" "), Normalizer.Form.NFD)
            .replace(COMBINING_MARKS, "")
            .lowercase(Locale.ROOT)

    /**
     * Whitespace-only tags count as missing, so the next fallback is used.
     */
    private fun String?.clean(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Null when the song has no usable album; otherwise the id is built from the album name plus
     * the album artist, or the track artist when there is no album artist.
     */
    private fun albumId(song: SongEntity): String? =
        song.album?.takeIf { it.isNotBlank() }?.let { CatalogIds.album(it, song.albumArtist ?: song.artist) }

    /**
     * Title and artist come from the group's first song in scan order; year and cover come from
     * the first song that has one. The !! holds because songs without an album id were filtered
     * out first.
     */
    private fun albums(songs: List<SongEntity>): List<AlbumEntity> =
        songs.filter { albumId(it) != null }
            .groupBy { albumId(it)!! }
            .map { (id, group) ->
                val first = group.first()
                AlbumEntity(
                    id = id,
                    title = first.album!!,
                    artist = first.albumArtist ?: first.artist,
                    year = group.firstNotNullOfOrNull { it.year },
                    coverUri = group.firstNotNullOfOrNull { it.coverUri },
                    songCount = group.size,
                )
            }

    /**
     * Songs are grouped by track artist, not album artist. albumCount counts distinct album ids:
     * three songs, two on album X and one with no album, give songCount 3 and albumCount 1.
     */
    private fun artists(songs: List<SongEntity>): List<ArtistEntity> =
        songs.filter { !it.artist.isNullOrBlank() }
            .groupBy { CatalogIds.artist(it.artist!!) }
            .map { (id, group) ->
                ArtistEntity(
                    id = id,
                    name = group.first().artist!!,
                    songCount = group.size,
                    albumCount = group.mapNotNull { albumId(it) }.distinct().size,
                )
            }

    private fun genres(songs: List<SongEntity>): List<GenreEntity> =
        songs.filter { !it.genre.isNullOrBlank() }
            .groupBy { CatalogIds.genre(it.genre!!) }
            .map { (id, group) ->
                GenreEntity(id = id, name = group.first().genre!!, songCount = group.size)
            }

    private companion object {
        val COMBINING_MARKS = Regex("\\p{Mn}+")
    }
}
