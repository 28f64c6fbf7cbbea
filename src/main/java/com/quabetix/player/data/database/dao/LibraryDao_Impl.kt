/*
 * Implements LibraryDao on Room's connection API. Each method prepares one SQL statement on a
 * connection from __db, binds arguments by position, steps it and closes it in a finally block.
 * Observing methods wrap the query in createFlow keyed on the table they read, so the list is
 * queried again whenever that table changes. Suspend methods go through performSuspending, marked
 * as read-only or as a write in a transaction. markUnavailable and replaceCatalog run their
 * interface bodies inside performInTransactionSuspending, so their several statements commit
 * together. The adapters set up in init hold the insert SQL and the binding code for each catalog
 * entity.
 */
package com.quabetix.player.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.quabetix.player.data.database.entity.AlbumEntity
import com.quabetix.player.data.database.entity.ArtistEntity
import com.quabetix.player.data.database.entity.GenreEntity
import com.quabetix.player.data.database.entity.SongEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST"])
public class LibraryDao_Impl(
  __db: RoomDatabase,
) : LibraryDao {
  /**
   * Every method borrows its connections from this database, and createFlow also uses it to watch
   * for table invalidation.
   */
  private val __db: RoomDatabase

  /**
   * Albums, artists and genres use INSERT OR REPLACE, so a row whose id already exists is replaced
   * rather than rejected.
   */
  private val __insertAdapterOfAlbumEntity: EntityInsertAdapter<AlbumEntity>

  private val __insertAdapterOfArtistEntity: EntityInsertAdapter<ArtistEntity>

  private val __insertAdapterOfGenreEntity: EntityInsertAdapter<GenreEntity>

  // A plain INSERT first; when it fails on a unique constraint, the UPDATE by id runs instead.
  private val __upsertAdapterOfSongEntity: EntityUpsertAdapter<SongEntity>

  /**
   * Adapters are built once per DAO instance and reused on every insert call.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfAlbumEntity = object : EntityInsertAdapter<AlbumEntity>() {
      // Placeholders 1 to 6 follow this column list, and bind below must use the same order.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `albums` (`id`,`title`,`artist`,`year`,`coverUri`,`songCount`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AlbumEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        // Nullable fields become SQL NULL; otherwise they bind as text or integer.
        val _tmpArtist: String? = entity.artist
        if (_tmpArtist == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpArtist)
        }
        // year is stored as a 64-bit integer through toLong and read back with toInt.
        val _tmpYear: Int? = entity.year
        if (_tmpYear == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpYear.toLong())
        }
        val _tmpCoverUri: String? = entity.coverUri
        if (_tmpCoverUri == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpCoverUri)
        }
        statement.bindLong(6, entity.songCount.toLong())
      }
    }
    this.__insertAdapterOfArtistEntity = object : EntityInsertAdapter<ArtistEntity>() {
      // Same pattern with four columns, none of them nullable.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `artists` (`id`,`name`,`songCount`,`albumCount`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ArtistEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.songCount.toLong())
        statement.bindLong(4, entity.albumCount.toLong())
      }
    }
    // Three non-null columns: id, name and song count.
    this.__insertAdapterOfGenreEntity = object : EntityInsertAdapter<GenreEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `genres` (`id`,`name`,`songCount`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: GenreEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.songCount.toLong())
      }
    }
    // The song adapters are defined outside this class. The upsert pairs an insert adapter with an
    // update adapter, as the field comment describes.
    this.__upsertAdapterOfSongEntity = EntityUpsertAdapter<SongEntity>(SongInsertAdapter(),
        SongUpdateAdapter())
  }

  /**
   * No transaction, and the flow re-runs whenever the songs table is invalidated. This includes
   * setHidden, recordPlay and upserts, so every change to a song row emits a fresh full list.
   */
  public override fun observeVisibleSongs(): Flow<List<SongEntity>> {
    val _sql: String = "SELECT * FROM songs WHERE isAvailable = 1 AND isHidden = 0 ORDER BY title COLLATE NOCASE"
    return createFlow(__db, false, arrayOf("songs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The reader is built on the prepared statement before stepping, and each read() turns the
        // current row into a SongEntity.
        val _reader: SongEntityReader = SongEntityReader(_stmt)
        val _result: MutableList<SongEntity> = mutableListOf()
        // step() returns false after the last row, so an empty table gives an empty list, not
        // null.
        while (_stmt.step()) {
          _result.add(_reader.read())
        }
        _result
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override fun observeHiddenSongs(): Flow<List<SongEntity>> {
    val _sql: String = "SELECT * FROM songs WHERE isAvailable = 1 AND isHidden = 1 ORDER BY title COLLATE NOCASE"
    // Same shape as observeVisibleSongs with isHidden = 1. Both flows watch songs, so hiding a
    // song updates both lists.
    return createFlow(__db, false, arrayOf("songs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  public override fun observeArtists(): Flow<List<ArtistEntity>> {
    val _sql: String = "SELECT * FROM artists ORDER BY name COLLATE NOCASE"
    // Watches only the artists table, so it emits again after replaceCatalog rewrites it, but not
    // when songs change.
    return createFlow(__db, false, arrayOf("artists")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each index is looked up by name once, before stepping. A column missing from the result
        // throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSongCount: Int = getColumnIndexOrThrow(_stmt, "songCount")
        val _columnIndexOfAlbumCount: Int = getColumnIndexOrThrow(_stmt, "albumCount")
        val _result: MutableList<ArtistEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ArtistEntity
          val _tmpId: String = _stmt.getText(_columnIndexOfId)
          val _tmpName: String = _stmt.getText(_columnIndexOfName)
          // Counts are read as Long and narrowed with toInt.
          val _tmpSongCount: Int = _stmt.getLong(_columnIndexOfSongCount).toInt()
          val _tmpAlbumCount: Int = _stmt.getLong(_columnIndexOfAlbumCount).toInt()
          _item = ArtistEntity(_tmpId, _tmpName, _tmpSongCount, _tmpAlbumCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAlbums(): Flow<List<AlbumEntity>> {
    val _sql: String = "SELECT * FROM albums ORDER BY title COLLATE NOCASE"
    return createFlow(__db, false, arrayOf("albums")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfCoverUri: Int = getColumnIndexOrThrow(_stmt, "coverUri")
        val _columnIndexOfSongCount: Int = getColumnIndexOrThrow(_stmt, "songCount")
        val _result: MutableList<AlbumEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AlbumEntity
          val _tmpId: String = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String = _stmt.getText(_columnIndexOfTitle)
          val _tmpArtist: String?
          if (_stmt.isNull(_columnIndexOfArtist)) {
            _tmpArtist = null
          } else {
            _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          }
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpCoverUri: String?
          if (_stmt.isNull(_columnIndexOfCoverUri)) {
            _tmpCoverUri = null
          } else {
            _tmpCoverUri = _stmt.getText(_columnIndexOfCoverUri)
          }
          val _tmpSongCount: Int = _stmt.getLong(_columnIndexOfSongCount).toInt()
          _item = AlbumEntity(_tmpId, _tmpTitle, _tmpArtist, _tmpYear, _tmpCoverUri, _tmpSongCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllSongs(): List<SongEntity> {
    val _sql: String = "SELECT * FROM songs"
    // Runs as read-only with no transaction and returns every stored song row in one list.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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

  /**
   * A write in a transaction, so the whole list is upserted or none of it is.
   */
  public override suspend fun upsertSongs(songs: List<SongEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfSongEntity.upsert(_connection, songs)
  }

  /**
   * The SQL is built per call with one placeholder per id; three ids, for example, give IN
   * (?,?,?). markUnavailable never passes an empty list, since chunking an empty list yields no
   * chunks.
   */
  public override suspend fun markUnavailableChunk(ids: List<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE songs SET isAvailable = 0 WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Ids bind from index 1 in list order. Ids with no matching row simply update nothing.
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the interface body in one transaction. For example, 1,200 ids become chunks of 500, 500
   * and 200, giving three UPDATEs that commit together or not at all.
   */
  public override suspend fun markUnavailable(ids: List<String>): Unit =
      performInTransactionSuspending(__db) {
    super@LibraryDao_Impl.markUnavailable(ids)
  }

  public override suspend fun setHidden(id: String, hidden: Boolean): Unit {
    val _sql: String = "UPDATE songs SET isHidden = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite has no boolean type, so hidden is stored as 1 or 0.
        val _tmp: Int = if (hidden) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun recordPlay(id: String, nowMs: Long): Unit {
    // The increment happens in SQL, so no read is needed first. An unknown id updates no row and
    // raises no error.
    val _sql: String = "UPDATE songs SET playCount = playCount + 1, lastPlayedAtEpochMs = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, nowMs)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAlbums(): Unit {
    val _sql: String = "DELETE FROM albums"
    // Each delete is its own write when called alone. Inside replaceCatalog it runs within that
    // method's transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteArtists(): Unit {
    val _sql: String = "DELETE FROM artists"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteGenres(): Unit {
    val _sql: String = "DELETE FROM genres"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Binds and runs the INSERT OR REPLACE once for each album in the list.
   */
  public override suspend fun insertAlbums(albums: List<AlbumEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAlbumEntity.insert(_connection, albums)
  }

  public override suspend fun insertArtists(artists: List<ArtistEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfArtistEntity.insert(_connection, artists)
  }

  public override suspend fun insertGenres(genres: List<GenreEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGenreEntity.insert(_connection, genres)
  }

  /**
   * The deletes run before the inserts, so catalog rows absent from the new lists are gone
   * afterwards. An empty list leaves that table empty.
   */
  public override suspend fun replaceCatalog(
    albums: List<AlbumEntity>,
    artists: List<ArtistEntity>,
    genres: List<GenreEntity>,
  ): Unit = performInTransactionSuspending(__db) {
    super@LibraryDao_Impl.replaceCatalog(albums, artists, genres)
  }

  public companion object {
    /**
     * No type converters are listed; every column binds as text, integer or NULL.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
