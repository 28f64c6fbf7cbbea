/*
 * Stores playlists and their ordered song entries through PlaylistDao, mapping rows to Playlist,
 * PlaylistSummary and PlaylistSong. Creating a playlist generates a random UUID id and stamps both
 * timestamps with the same time. Renames and description edits stamp updatedAt, and entry changes
 * call touch. Adding appends after the highest position, while removing and moving renumber the
 * entries through writePositions inside the same transaction as the change.
 */
package com.quabetix.player.data.repository

import androidx.room.withTransaction
import com.quabetix.player.data.database.AppDatabase
import com.quabetix.player.data.database.dao.PlaylistDao
import com.quabetix.player.data.database.entity.PlaylistEntity
import com.quabetix.player.data.database.entity.PlaylistSongEntity
import com.quabetix.player.domain.model.Playlist
import com.quabetix.player.domain.model.PlaylistId
import com.quabetix.player.domain.model.PlaylistSong
import com.quabetix.player.domain.model.PlaylistSummary
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import com.quabetix.player.domain.repository.PlaylistRepository
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Entry positions are kept dense, 0 to n-1 in playlist order; every change to them runs in one
 * transaction on [database].
 */
@Singleton
class RoomPlaylistRepository @Inject constructor(
    private val database: AppDatabase,
    private val playlistDao: PlaylistDao,
) : PlaylistRepository {
    override fun observePlaylists(): Flow<List<Playlist>> =
        playlistDao.observePlaylists().map { rows -> rows.map { it.toPlaylist() } }

    override fun observePlaylistSummaries(): Flow<List<PlaylistSummary>> =
        playlistDao.observeSummaries().map { rows ->
            rows.map { row ->
                PlaylistSummary(
                    id = PlaylistId(row.id),
                    name = row.name,
                    description = row.description,
                    coverReference = row.coverUri,
                    songCount = row.songCount,
                    totalDurationMs = row.totalDurationMs,
                )
            }
        }

    override fun observeSongs(id: PlaylistId): Flow<List<Song>> =
        playlistDao.observePlaylistSongs(id.value).map { rows -> rows.map { it.toSong() } }

    override suspend fun getPlaylist(id: PlaylistId): Playlist? =
        playlistDao.getPlaylist(id.value)?.toPlaylist()

    /**
     * Entries come in the order getEntries returns them, each carrying its stored position.
     */
    override suspend fun getSongs(id: PlaylistId): List<PlaylistSong> =
        playlistDao.getEntries(id.value).map { entry ->
            PlaylistSong(PlaylistId(entry.playlistId), SongId(entry.songId), entry.position)
        }

    /**
     * The name is trimmed; the description goes through normalizedDescription, so a blank one is
     * stored as null.
     */
    override suspend fun createPlaylist(name: String, description: String?): PlaylistId {
        val now = System.currentTimeMillis()
        val id = UUID.randomUUID().toString()
        playlistDao.insertPlaylist(
            PlaylistEntity(
                id = id,
                name = name.trim(),
                description = description.normalizedDescription(),
                createdAtEpochMs = now,
                updatedAtEpochMs = now,
            ),
        )
        return PlaylistId(id)
    }

    override suspend fun renamePlaylist(id: PlaylistId, name: String) {
        // The new name is trimmed, and updatedAt is set to now in the same DAO call.
        playlistDao.updateName(id.value, name.trim(), System.currentTimeMillis())
    }

    override suspend fun updateDescription(id: PlaylistId, description: String?) {
        playlistDao.updateDescription(id.value, description.normalizedDescription(), System.currentTimeMillis())
    }

    override suspend fun deletePlaylist(id: PlaylistId) {
        playlistDao.deletePlaylist(id.value)
    }

    /** Appends the song; a song already in the playlist stays where it is. */
    override suspend fun addSong(playlistId: PlaylistId, songId: SongId) {
        database.withTransaction {
            // The next position is one past the highest; a null maximum gives -1 + 1 = 0.
            val position = (playlistDao.maxPosition(playlistId.value) ?: -1) + 1
            val rowId = playlistDao.insertEntry(PlaylistSongEntity(playlistId.value, songId.value, position))
            // A row id of -1 means no row was inserted, as for a song already in the playlist, so
            // the playlist is not touched.
            if (rowId == -1L) return@withTransaction
            playlistDao.touch(playlistId.value, System.currentTimeMillis())
        }
    }

    override suspend fun removeSong(playlistId: PlaylistId, songId: SongId) {
        database.withTransaction {
            playlistDao.deleteEntry(playlistId.value, songId.value)
            // Renumbers what is left to close the gap: removing position 1 of 0,1,2 turns the old
            // 2 into 1.
            writePositions(playlistId, playlistDao.getEntries(playlistId.value))
            // updatedAt is stamped even when the song was not in the playlist.
            playlistDao.touch(playlistId.value, System.currentTimeMillis())
        }
    }

    /** [newPosition] is clamped to the playlist; an id not in the playlist changes nothing. */
    override suspend fun moveSong(playlistId: PlaylistId, songId: SongId, newPosition: Int) {
        database.withTransaction {
            val entries = playlistDao.getEntries(playlistId.value).toMutableList()
            val from = entries.indexOfFirst { it.songId == songId.value }
            if (from < 0) return@withTransaction
            val moved = entries.removeAt(from)
            // Clamped after the removal, so the range is 0 to the remaining count: with 4 entries,
            // moving to 9 puts the song last at 3.
            entries.add(newPosition.coerceIn(0, entries.size), moved)
            writePositions(playlistId, entries)
            playlistDao.touch(playlistId.value, System.currentTimeMillis())
        }
    }

    /** Gives each entry its index in [ordered], writing only the positions that change. */
    private suspend fun writePositions(playlistId: PlaylistId, ordered: List<PlaylistSongEntity>) {
        // For stored positions 0,2,3, only the last two are rewritten, to 1 and 2.
        ordered.forEachIndexed { index, entry ->
            if (entry.position != index) {
                playlistDao.updatePosition(playlistId.value, entry.songId, index)
            }
        }
    }
}

/**
 * Null, empty and whitespace-only descriptions all become null; any other description is trimmed.
 */
private fun String?.normalizedDescription(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

/**
 * The epoch-millisecond columns become Instants.
 */
private fun PlaylistEntity.toPlaylist(): Playlist = Playlist(
    id = PlaylistId(id),
    name = name,
    description = description,
    createdAt = Instant.ofEpochMilli(createdAtEpochMs),
    updatedAt = Instant.ofEpochMilli(updatedAtEpochMs),
    isSystemPlaylist = isSystemPlaylist,
)
