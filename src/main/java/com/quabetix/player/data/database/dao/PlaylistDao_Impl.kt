/*
 * Implements PlaylistDao with hand-bound SQLite statements on the playlists and playlist_songs
 * tables, joining songs wherever a list or a summary must leave out unavailable tracks. The
 * observe methods return Flows from createFlow, which re-run their query whenever one of the
 * tables named in the call is written. One-shot reads go through performSuspending on a read-only
 * connection without a transaction, and each write runs in its own write transaction. The two
 * insert adapters built in init hold the INSERT text and the column binding: the first fails on a
 * duplicate playlist id, the second skips a duplicate song entry. Entry order lives only in the
 * position column, and no method here renumbers the other entries when one entry is added, moved
 * or removed.
 */
package com.quabetix.player.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.quabetix.player.data.database.entity.PlaylistEntity
import com.quabetix.player.data.database.entity.PlaylistSongEntity
import com.quabetix.player.data.database.entity.SongEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST"])
public class PlaylistDao_Impl(
  __db: RoomDatabase,
) : PlaylistDao {
  /**
   * Database every statement runs on; createFlow and performSuspending take their connections from
   * it.
   */
  private val __db: RoomDatabase

  /**
   * Holds the playlists INSERT and its binding; insertPlaylist is its only user here.
   */
  private val __insertAdapterOfPlaylistEntity: EntityInsertAdapter<PlaylistEntity>

  /**
   * Holds the playlist_songs INSERT; insertEntry is its only user here.
   */
  private val __insertAdapterOfPlaylistSongEntity: EntityInsertAdapter<PlaylistSongEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfPlaylistEntity = object : EntityInsertAdapter<PlaylistEntity>() {
      // OR ABORT: an existing id makes the statement fail with a constraint error and leaves the
      // row that is already stored untouched.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `playlists` (`id`,`name`,`description`,`createdAtEpochMs`,`updatedAtEpochMs`,`isSystemPlaylist`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlaylistEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        // A null description is bound as SQL NULL; __readPlaylistEntity maps it back to null.
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDescription)
        }
        statement.bindLong(4, entity.createdAtEpochMs)
        statement.bindLong(5, entity.updatedAtEpochMs)
        // The Boolean is stored as 1 or 0; __readPlaylistEntity reads any nonzero value as true.
        val _tmp: Int = if (entity.isSystemPlaylist) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
    // OR IGNORE: the (playlistId, songId) key keeps a song to one entry per playlist.
    this.__insertAdapterOfPlaylistSongEntity = object : EntityInsertAdapter<PlaylistSongEntity>() {
      // A repeated add leaves the existing row as it is, so that entry keeps its original position
      // and the new one is dropped.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `playlist_songs` (`playlistId`,`songId`,`position`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlaylistSongEntity) {
        statement.bindText(1, entity.playlistId)
        statement.bindText(2, entity.songId)
        statement.bindLong(3, entity.position.toLong())
      }
    }
  }

  public override fun observePlaylists(): Flow<List<PlaylistEntity>> {
    val _sql: String = "SELECT * FROM playlists ORDER BY name COLLATE NOCASE"
    // Only writes to playlists trigger a re-query here, so songs becoming unavailable do not
    // change this list; the false argument means the query does not run inside a transaction.
    return createFlow(__db, false, arrayOf("playlists")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<PlaylistEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readPlaylistEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeSummaries(): Flow<List<PlaylistSummaryRow>> {
    // The LEFT JOINs keep every playlist, even an empty one. Because isAvailable = 1 sits in the
    // ON clause, an unavailable song joins as NULL, so COUNT(s.id) and SUM skip it. For example,
    // entries of 200000 ms, 100000 ms and one unavailable song give songCount 2 and
    // totalDurationMs 300000. An empty playlist gives 0 and 0, since COALESCE turns the NULL sum
    // into 0. The subquery takes the cover of the first available entry by position.
    val _sql: String = "SELECT p.id AS id, p.name AS name, p.description AS description, (SELECT s2.coverUri FROM playlist_songs AS ps2 INNER JOIN songs AS s2 ON s2.id = ps2.songId WHERE ps2.playlistId = p.id AND s2.isAvailable = 1 ORDER BY ps2.position LIMIT 1) AS coverUri, COUNT(s.id) AS songCount, COALESCE(SUM(s.durationMs), 0) AS totalDurationMs FROM playlists AS p LEFT JOIN playlist_songs AS ps ON ps.playlistId = p.id LEFT JOIN songs AS s ON s.id = ps.songId AND s.isAvailable = 1 GROUP BY p.id ORDER BY p.name COLLATE NOCASE"
    // Re-runs on writes to any of the three tables: a scan marking songs unavailable changes the
    // counts as much as adding an entry does.
    return createFlow(__db, false, arrayOf("playlists", "playlist_songs", "songs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The indices are resolved once before stepping, so every row reuses them; a missing alias
        // throws here rather than returning a partial row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCoverUri: Int = getColumnIndexOrThrow(_stmt, "coverUri")
        val _columnIndexOfSongCount: Int = getColumnIndexOrThrow(_stmt, "songCount")
        val _columnIndexOfTotalDurationMs: Int = getColumnIndexOrThrow(_stmt, "totalDurationMs")
        val _result: MutableList<PlaylistSummaryRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaylistSummaryRow
          val _tmpId: String = _stmt.getText(_columnIndexOfId)
          val _tmpName: String = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpCoverUri: String?
          if (_stmt.isNull(_columnIndexOfCoverUri)) {
            _tmpCoverUri = null
          } else {
            _tmpCoverUri = _stmt.getText(_columnIndexOfCoverUri)
          }
          // COUNT comes back as a long and is narrowed to Int.
          val _tmpSongCount: Int = _stmt.getLong(_columnIndexOfSongCount).toInt()
          val _tmpTotalDurationMs: Long = _stmt.getLong(_columnIndexOfTotalDurationMs)
          _item = PlaylistSummaryRow(_tmpId, _tmpName, _tmpDescription, _tmpCoverUri, _tmpSongCount,
              _tmpTotalDurationMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observePlaylistSongs(playlistId: String): Flow<List<SongEntity>> {
    // The INNER JOIN together with the isAvailable filter drops entries whose song is missing or
    // unavailable, so the list can be shorter than the playlist's stored entries.
    val _sql: String = "SELECT s.* FROM playlist_songs AS ps INNER JOIN songs AS s ON s.id = ps.songId WHERE ps.playlistId = ? AND s.isAvailable = 1 ORDER BY ps.position"
    // Does not watch playlists itself; deleting a playlist reaches this flow only through the rows
    // it removes from playlist_songs.
    return createFlow(__db, false, arrayOf("playlist_songs", "songs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, playlistId)
        // Built after binding and before the first step, so the column lookups run once per query
        // execution.
        val _reader: SongEntityReader = SongEntityReader(_stmt)
        val _result: MutableList<SongEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(_reader.read())
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPlaylist(id: String): PlaylistEntity? {
    val _sql: String = "SELECT * FROM playlists WHERE id = ?"
    // true, false: a read-only connection with no transaction; an unknown id returns null.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: PlaylistEntity?
        if (_stmt.step()) {
          _result = __readPlaylistEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getEntries(playlistId: String): List<PlaylistSongEntity> {
    // Reads playlist_songs alone, so unlike observePlaylistSongs it returns entries whose song is
    // unavailable or no longer stored.
    val _sql: String = "SELECT * FROM playlist_songs WHERE playlistId = ? ORDER BY position"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, playlistId)
        val _columnIndexOfPlaylistId: Int = getColumnIndexOrThrow(_stmt, "playlistId")
        val _columnIndexOfSongId: Int = getColumnIndexOrThrow(_stmt, "songId")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _result: MutableList<PlaylistSongEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaylistSongEntity
          val _tmpPlaylistId: String = _stmt.getText(_columnIndexOfPlaylistId)
          val _tmpSongId: String = _stmt.getText(_columnIndexOfSongId)
          val _tmpPosition: Int = _stmt.getLong(_columnIndexOfPosition).toInt()
          _item = PlaylistSongEntity(_tmpPlaylistId, _tmpSongId, _tmpPosition)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Throws on a duplicate id, as the adapter's OR ABORT makes the INSERT fail.
   */
  public override suspend fun insertPlaylist(playlist: PlaylistEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlaylistEntity.insert(_connection, playlist)
  }

  public override suspend fun updateName(
    id: String,
    name: String,
    updatedAtEpochMs: Long,
  ): Unit {
    val _sql: String = "UPDATE playlists SET name = ?, updatedAtEpochMs = ? WHERE id = ?"
    // false, true: runs on the writer inside a transaction, like every write below.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAtEpochMs)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        // Stepping once executes the UPDATE; an id that matches no row changes nothing and raises
        // no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateDescription(
    id: String,
    description: String?,
    updatedAtEpochMs: Long,
  ): Unit {
    val _sql: String = "UPDATE playlists SET description = ?, updatedAtEpochMs = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (description == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, description)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAtEpochMs)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only the timestamp, leaving name and description as they are.
   */
  public override suspend fun touch(id: String, updatedAtEpochMs: Long): Unit {
    val _sql: String = "UPDATE playlists SET updatedAtEpochMs = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, updatedAtEpochMs)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletePlaylist(id: String): Unit {
    val _sql: String = "DELETE FROM playlists WHERE id = ?"
    // The cascade relies on PRAGMA foreign_keys = ON, which AppDatabase_Impl sets on open.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the new rowid; under OR IGNORE, Room's insert reports -1 when a duplicate entry is
   * skipped.
   */
  public override suspend fun insertEntry(entry: PlaylistSongEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPlaylistSongEntity.insertAndReturnId(_connection, entry)
    _result
  }

  /**
   * Removes the one entry and leaves the others' positions as they are, so positions can have
   * gaps.
   */
  public override suspend fun deleteEntry(playlistId: String, songId: String): Unit {
    val _sql: String = "DELETE FROM playlist_songs WHERE playlistId = ? AND songId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, playlistId)
        _argIndex = 2
        _stmt.bindText(_argIndex, songId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves a single entry; no other row is shifted, so keeping positions distinct is up to the
   * caller.
   */
  public override suspend fun updatePosition(
    playlistId: String,
    songId: String,
    position: Int,
  ): Unit {
    val _sql: String = "UPDATE playlist_songs SET position = ? WHERE playlistId = ? AND songId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, position.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, playlistId)
        _argIndex = 3
        _stmt.bindText(_argIndex, songId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Entries at positions 0, 1 and 4 give 4; a playlist with no entries gives null.
   */
  public override suspend fun maxPosition(playlistId: String): Int? {
    val _sql: String = "SELECT MAX(position) FROM playlist_songs WHERE playlistId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, playlistId)
        val _result: Int?
        // MAX over no rows still yields one row, holding NULL.
        if (_stmt.step() && !_stmt.isNull(0)) {
          // Stored as INTEGER and narrowed to Int, matching PlaylistSongEntity.position.
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike observeSummaries, this resolves every column index by name on each call, which means
   * once per row when observePlaylists reads many rows.
   */
  private fun __readPlaylistEntity(_stmt: SQLiteStatement): PlaylistEntity {
    val _tmpId: String = _stmt.getText(getColumnIndexOrThrow(_stmt, "id"))
    val _tmpName: String = _stmt.getText(getColumnIndexOrThrow(_stmt, "name"))
    val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
    val _tmpDescription: String?
    if (_stmt.isNull(_columnIndexOfDescription)) {
      _tmpDescription = null
    } else {
      _tmpDescription = _stmt.getText(_columnIndexOfDescription)
    }
    val _tmpCreatedAtEpochMs: Long = _stmt.getLong(getColumnIndexOrThrow(_stmt, "createdAtEpochMs"))
    val _tmpUpdatedAtEpochMs: Long = _stmt.getLong(getColumnIndexOrThrow(_stmt, "updatedAtEpochMs"))
    // Any nonzero stored value counts as a system playlist.
    val _tmpIsSystemPlaylist: Boolean =
        _stmt.getLong(getColumnIndexOrThrow(_stmt, "isSystemPlaylist")).toInt() != 0
    return PlaylistEntity(_tmpId, _tmpName, _tmpDescription, _tmpCreatedAtEpochMs,
        _tmpUpdatedAtEpochMs, _tmpIsSystemPlaylist)
  }

  public companion object {
    /**
     * Reports that no type converter is needed, since every column here binds as text, long or
     * null.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
