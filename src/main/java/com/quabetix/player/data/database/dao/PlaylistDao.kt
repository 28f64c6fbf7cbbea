/*
 * Room DAO for playlists and their ordered entries in playlist_songs, where each entry links a
 * playlistId to a songId with an integer position. The observing queries drop entries whose song
 * is unavailable, while getEntries returns every stored entry. Each write changes single rows. No
 * method here renumbers positions; callers assign them with maxPosition and updatePosition.
 * PlaylistSummaryRow receives the summary query's aliased columns by name.
 */
package com.quabetix.player.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quabetix.player.data.database.entity.PlaylistEntity
import com.quabetix.player.data.database.entity.PlaylistSongEntity
import com.quabetix.player.data.database.entity.SongEntity
import kotlinx.coroutines.flow.Flow

/** One row of [PlaylistDao.observeSummaries]. */
data class PlaylistSummaryRow(
    val id: String,
    val name: String,
    val description: String?,
    val coverUri: String?,
    val songCount: Int,
    val totalDurationMs: Long,
)

@Dao
interface PlaylistDao {
    /**
     * Lists every playlist, including empty ones, sorted by name without regard to case.
     */
    @Query("SELECT * FROM playlists ORDER BY name COLLATE NOCASE")
    fun observePlaylists(): Flow<List<PlaylistEntity>>

    /**
     * Counts and durations cover the entries whose song row exists and is available; the cover is
     * that of the first such entry by position.
     */
    @Query(
        "SELECT p.id AS id, p.name AS name, p.description AS description, " +
            "(SELECT s2.coverUri FROM playlist_songs AS ps2 INNER JOIN songs AS s2 ON s2.id = ps2.songId " +
            "WHERE ps2.playlistId = p.id AND s2.isAvailable = 1 ORDER BY ps2.position LIMIT 1) AS coverUri, " +
            "COUNT(s.id) AS songCount, COALESCE(SUM(s.durationMs), 0) AS totalDurationMs " +
            "FROM playlists AS p " +
            "LEFT JOIN playlist_songs AS ps ON ps.playlistId = p.id " +
            "LEFT JOIN songs AS s ON s.id = ps.songId AND s.isAvailable = 1 " +
            "GROUP BY p.id ORDER BY p.name COLLATE NOCASE",
    )
    /**
     * The LEFT JOINs keep each playlist as one row even with no entries. For example, three
     * entries, one pointing to an unavailable song, give songCount 2, because COUNT(s.id) skips
     * the NULL from the failed join. COALESCE turns the empty SUM of an empty playlist into 0.
     */
    fun observeSummaries(): Flow<List<PlaylistSummaryRow>>

    @Query(
        "SELECT s.* FROM playlist_songs AS ps INNER JOIN songs AS s ON s.id = ps.songId " +
            "WHERE ps.playlistId = :playlistId AND s.isAvailable = 1 ORDER BY ps.position",
    )
    /**
     * The INNER JOIN drops entries without an available song. Rows are sorted by position, so gaps
     * in the numbering don't affect order.
     */
    fun observePlaylistSongs(playlistId: String): Flow<List<SongEntity>>

    /**
     * Null when no playlist has that id.
     */
    @Query("SELECT * FROM playlists WHERE id = :id")
    suspend fun getPlaylist(id: String): PlaylistEntity?

    @Query("SELECT * FROM playlist_songs WHERE playlistId = :playlistId ORDER BY position")
    suspend fun getEntries(playlistId: String): List<PlaylistSongEntity>

    /**
     * Uses the default conflict strategy, which aborts, so inserting an id that already exists
     * throws.
     */
    @Insert
    suspend fun insertPlaylist(playlist: PlaylistEntity)

    /**
     * Sets the name together with updatedAtEpochMs; an unknown id changes no row and reports
     * nothing.
     */
    @Query("UPDATE playlists SET name = :name, updatedAtEpochMs = :updatedAtEpochMs WHERE id = :id")
    suspend fun updateName(id: String, name: String, updatedAtEpochMs: Long)

    @Query("UPDATE playlists SET description = :description, updatedAtEpochMs = :updatedAtEpochMs WHERE id = :id")
    suspend fun updateDescription(id: String, description: String?, updatedAtEpochMs: Long)

    /**
     * Changes only updatedAtEpochMs and leaves name and description as they are.
     */
    @Query("UPDATE playlists SET updatedAtEpochMs = :updatedAtEpochMs WHERE id = :id")
    suspend fun touch(id: String, updatedAtEpochMs: Long)

    /** Its playlist_songs rows go with it through the foreign key's ON DELETE CASCADE. */
    @Query("DELETE FROM playlists WHERE id = :id")
    suspend fun deletePlaylist(id: String)

    /** Returns the new row id, or -1 when the song is already in the playlist. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertEntry(entry: PlaylistSongEntity): Long

    /**
     * Later entries keep their positions, so removing one leaves a gap in the numbering.
     */
    @Query("DELETE FROM playlist_songs WHERE playlistId = :playlistId AND songId = :songId")
    suspend fun deleteEntry(playlistId: String, songId: String)

    /**
     * Sets the position of one entry only; every other entry keeps its own.
     */
    @Query("UPDATE playlist_songs SET position = :position WHERE playlistId = :playlistId AND songId = :songId")
    suspend fun updatePosition(playlistId: String, songId: String, position: Int)

    /** Null when the playlist has no entries. */
    @Query("SELECT MAX(position) FROM playlist_songs WHERE playlistId = :playlistId")
    suspend fun maxPosition(playlistId: String): Int?
}
