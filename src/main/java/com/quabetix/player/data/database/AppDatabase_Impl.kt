/*
 * Defines the SQLite schema behind AppDatabase and hands out its three DAOs. When the database
 * opens, Room uses the delegate from createOpenDelegate: createAllTables builds the six tables and
 * their indexes on a fresh file, onValidateSchema compares the tables on disk with the expected
 * layout, and onOpen turns on foreign keys before the invalidation tracker starts. The same six
 * table names appear in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding, renaming or removing a table means
 * changing every one of those lists. Each DAO is built lazily on first request and is given this
 * database instance.
 */
package com.quabetix.player.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.quabetix.player.data.database.dao.FavoritesDao
import com.quabetix.player.data.database.dao.FavoritesDao_Impl
import com.quabetix.player.data.database.dao.LibraryDao
import com.quabetix.player.data.database.dao.LibraryDao_Impl
import com.quabetix.player.data.database.dao.PlaylistDao
import com.quabetix.player.data.database.dao.PlaylistDao_Impl

import kotlin.reflect.KClass

/**
 * Lets this class override members of the Room base class that Kotlin would otherwise treat as not
 * visible here.
 */
@Suppress(names = ["CANNOT_OVERRIDE_INVISIBLE_MEMBER", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first libraryDao() call, then reused, so every caller shares one LibraryDao_Impl
   * bound to this database. The playlist and favorites DAOs below follow the same rule.
   */
  private val _libraryDao: Lazy<LibraryDao> = lazy {
    LibraryDao_Impl(this)
  }

  private val _playlistDao: Lazy<PlaylistDao> = lazy {
    PlaylistDao_Impl(this)
  }

  private val _favoritesDao: Lazy<FavoritesDao> = lazy {
    FavoritesDao_Impl(this)
  }

  /**
   * Room asks for this delegate when it opens the database, and the delegate's hooks run from that
   * point. The returned object keeps no state of its own, so each call builds a new but equivalent
   * delegate.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 6. The first hash string must be identical to the
    // value inserted into room_master_table in createAllTables, because that stored value is what
    // the delegate checks against on later opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "6d8b721239115432d25b8140af67865e", "a82f24ef491babc7cce0254639772cc3") {
      // Runs only when the database file is new. Every statement uses IF NOT EXISTS, so running it
      // against tables that already exist leaves them untouched and does not fail.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Rows are keyed by the text id, not by mediaStoreId. Boolean flags such as isFavorite,
        // isHidden and isAvailable are stored as NOT NULL INTEGER columns. Each column's type and
        // nullability here must match the songs entry in onValidateSchema, or an existing database
        // will fail validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `songs` (`id` TEXT NOT NULL, `mediaStoreId` INTEGER NOT NULL, `uri` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT, `album` TEXT, `albumArtist` TEXT, `genre` TEXT, `year` INTEGER, `trackNumber` INTEGER, `discNumber` INTEGER, `durationMs` INTEGER, `dateAddedEpochMs` INTEGER, `dateModifiedEpochMs` INTEGER, `mimeType` TEXT, `sizeBytes` INTEGER, `path` TEXT, `playCount` INTEGER NOT NULL, `lastPlayedAtEpochMs` INTEGER, `isFavorite` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `coverUri` TEXT, `sourceFolderUri` TEXT, `searchKey` TEXT NOT NULL, `isAvailable` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Because this index is unique, two songs with the same mediaStoreId cannot both be
        // stored. The other song indexes are not unique and only speed up lookups and sorts on
        // their columns.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_songs_mediaStoreId` ON `songs` (`mediaStoreId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_songs_uri` ON `songs` (`uri`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_songs_title` ON `songs` (`title`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_songs_artist` ON `songs` (`artist`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_songs_album` ON `songs` (`album`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_songs_albumArtist` ON `songs` (`albumArtist`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_songs_genre` ON `songs` (`genre`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_songs_dateAddedEpochMs` ON `songs` (`dateAddedEpochMs`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_songs_sourceFolderUri` ON `songs` (`sourceFolderUri`)")
        // Each of the albums, artists and genres tables has a text key and a stored songCount,
        // plus albumCount for artists. These counts are plain columns, so nothing in the schema
        // recomputes them when the songs table changes.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `albums` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT, `year` INTEGER, `coverUri` TEXT, `songCount` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_albums_title` ON `albums` (`title`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_albums_artist` ON `albums` (`artist`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `artists` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `songCount` INTEGER NOT NULL, `albumCount` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_artists_name` ON `artists` (`name`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `genres` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `songCount` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_genres_name` ON `genres` (`name`)")
        // isSystemPlaylist is a NOT NULL INTEGER column, so every inserted playlist must supply a
        // value for it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `playlists` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `createdAtEpochMs` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, `isSystemPlaylist` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_playlists_name` ON `playlists` (`name`)")
        // The composite key (playlistId, songId) allows a song to appear at most once in a given
        // playlist. Deleting a playlist removes its rows here through ON DELETE CASCADE, but only
        // while foreign keys are on, which onOpen sets. songId has no foreign key, so deleting a
        // song does not delete its playlist rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `playlist_songs` (`playlistId` TEXT NOT NULL, `songId` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `songId`), FOREIGN KEY(`playlistId`) REFERENCES `playlists`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // This bookkeeping table is not one of the six entity tables. dropAllTables, the
        // invalidation tracker and clearAllTables all leave it out.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps this table at a single row with id 42, which holds the hash that
        // was also passed to the delegate constructor.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d8b721239115432d25b8140af67865e')")
      }

      // Drops the six entity tables, using IF EXISTS so that tables which are already missing
      // cause no error.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `songs`")
        connection.execSQL("DROP TABLE IF EXISTS `albums`")
        connection.execSQL("DROP TABLE IF EXISTS `artists`")
        connection.execSQL("DROP TABLE IF EXISTS `genres`")
        connection.execSQL("DROP TABLE IF EXISTS `playlists`")
        connection.execSQL("DROP TABLE IF EXISTS `playlist_songs`")
      }

      // Left empty, so creating the tables runs no extra setup or seed data.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs each time the database is opened, after creation or migration.
      public override fun onOpen(connection: SQLiteConnection) {
        // Foreign key enforcement is set per connection and is off unless turned on. Without this
        // line, deleting a playlist would leave orphaned playlist_songs rows.
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Starts change tracking for the six tables listed in createInvalidationTracker, so
        // queries that observe those tables can be notified when they change.
        internalInitInvalidationTracker(connection)
      }

      // Removes Room's full-text-search sync triggers before any migration step runs.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables in a fixed order: songs, albums, artists, genres, playlists, then
      // playlist_songs. It returns at the first table that does not match, so a failure message
      // names only that table, with its expected and found layouts. The result is valid only when
      // all six tables match.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Maps each column name to its expected definition. The arguments are the name, the
        // declared type, whether the column is NOT NULL, and its position in the primary key,
        // where 0 means the column is not part of the key.
        val _columnsSongs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // id is the only songs column with a non-zero primary key position, 1, which matches
        // PRIMARY KEY(`id`) in createAllTables. A column such as artist has false for NOT NULL
        // because its SQL declaration has no NOT NULL.
        _columnsSongs.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsSongs.put("mediaStoreId", TableInfo.Column("mediaStoreId", "INTEGER", true, 0, null,
            1))
        _columnsSongs.put("uri", TableInfo.Column("uri", "TEXT", true, 0, null, 1))
        _columnsSongs.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsSongs.put("artist", TableInfo.Column("artist", "TEXT", false, 0, null, 1))
        _columnsSongs.put("album", TableInfo.Column("album", "TEXT", false, 0, null, 1))
        _columnsSongs.put("albumArtist", TableInfo.Column("albumArtist", "TEXT", false, 0, null, 1))
        _columnsSongs.put("genre", TableInfo.Column("genre", "TEXT", false, 0, null, 1))
        _columnsSongs.put("year", TableInfo.Column("year", "INTEGER", false, 0, null, 1))
        _columnsSongs.put("trackNumber", TableInfo.Column("trackNumber", "INTEGER", false, 0, null,
            1))
        _columnsSongs.put("discNumber", TableInfo.Column("discNumber", "INTEGER", false, 0, null, 1))
        _columnsSongs.put("durationMs", TableInfo.Column("durationMs", "INTEGER", false, 0, null, 1))
        _columnsSongs.put("dateAddedEpochMs", TableInfo.Column("dateAddedEpochMs", "INTEGER", false,
            0, null, 1))
        _columnsSongs.put("dateModifiedEpochMs", TableInfo.Column("dateModifiedEpochMs", "INTEGER",
            false, 0, null, 1))
        _columnsSongs.put("mimeType", TableInfo.Column("mimeType", "TEXT", false, 0, null, 1))
        _columnsSongs.put("sizeBytes", TableInfo.Column("sizeBytes", "INTEGER", false, 0, null, 1))
        _columnsSongs.put("path", TableInfo.Column("path", "TEXT", false, 0, null, 1))
        _columnsSongs.put("playCount", TableInfo.Column("playCount", "INTEGER", true, 0, null, 1))
        _columnsSongs.put("lastPlayedAtEpochMs", TableInfo.Column("lastPlayedAtEpochMs", "INTEGER",
            false, 0, null, 1))
        _columnsSongs.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1))
        _columnsSongs.put("isHidden", TableInfo.Column("isHidden", "INTEGER", true, 0, null, 1))
        _columnsSongs.put("coverUri", TableInfo.Column("coverUri", "TEXT", false, 0, null, 1))
        _columnsSongs.put("sourceFolderUri", TableInfo.Column("sourceFolderUri", "TEXT", false, 0,
            null, 1))
        _columnsSongs.put("searchKey", TableInfo.Column("searchKey", "TEXT", true, 0, null, 1))
        _columnsSongs.put("isAvailable", TableInfo.Column("isAvailable", "INTEGER", true, 0, null, 1))
        // Left empty because the songs table declares no foreign keys. The real table must also
        // have none for the comparison to pass.
        val _foreignKeysSongs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSongs: MutableSet<TableInfo.Index> = mutableSetOf()
        // The arguments are the index name, whether it is unique, its columns, and its sort
        // orders. Only the mediaStoreId index is unique, matching the UNIQUE INDEX in
        // createAllTables.
        _indicesSongs.add(TableInfo.Index("index_songs_mediaStoreId", true,
            listOf("mediaStoreId"), listOf("ASC")))
        _indicesSongs.add(TableInfo.Index("index_songs_uri", false, listOf("uri"), listOf("ASC")))
        _indicesSongs.add(TableInfo.Index("index_songs_title", false, listOf("title"),
            listOf("ASC")))
        _indicesSongs.add(TableInfo.Index("index_songs_artist", false, listOf("artist"),
            listOf("ASC")))
        _indicesSongs.add(TableInfo.Index("index_songs_album", false, listOf("album"),
            listOf("ASC")))
        _indicesSongs.add(TableInfo.Index("index_songs_albumArtist", false, listOf("albumArtist"),
            listOf("ASC")))
        _indicesSongs.add(TableInfo.Index("index_songs_genre", false, listOf("genre"),
            listOf("ASC")))
        _indicesSongs.add(TableInfo.Index("index_songs_dateAddedEpochMs", false,
            listOf("dateAddedEpochMs"), listOf("ASC")))
        _indicesSongs.add(TableInfo.Index("index_songs_sourceFolderUri", false,
            listOf("sourceFolderUri"), listOf("ASC")))
        val _infoSongs: TableInfo = TableInfo("songs", _columnsSongs, _foreignKeysSongs, _indicesSongs)
        // Reads the layout that is actually stored in the database for this table, so it can be
        // compared with the expected layout built above.
        val _existingSongs: TableInfo = read(connection, "songs")
        // Any difference makes the check fail, such as a changed type, a flipped NOT NULL, or a
        // missing or renamed index. For example, changing year to NOT NULL here without changing
        // the CREATE TABLE statement would make every existing database fail validation.
        if (!_infoSongs.equals(_existingSongs)) {
          // The message joins the table name and entity class with the string forms of both
          // TableInfo objects, so a maintainer can compare the expected and found layouts
          // directly.
          return RoomOpenDelegate.ValidationResult(false, """
              |songs(com.quabetix.player.data.database.entity.SongEntity).
              | Expected:
              |""".trimMargin() + _infoSongs + """
              |
              | Found:
              |""".trimMargin() + _existingSongs)
        }
        val _columnsAlbums: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAlbums.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsAlbums.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsAlbums.put("artist", TableInfo.Column("artist", "TEXT", false, 0, null, 1))
        _columnsAlbums.put("year", TableInfo.Column("year", "INTEGER", false, 0, null, 1))
        _columnsAlbums.put("coverUri", TableInfo.Column("coverUri", "TEXT", false, 0, null, 1))
        _columnsAlbums.put("songCount", TableInfo.Column("songCount", "INTEGER", true, 0, null, 1))
        val _foreignKeysAlbums: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAlbums: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAlbums.add(TableInfo.Index("index_albums_title", false, listOf("title"),
            listOf("ASC")))
        _indicesAlbums.add(TableInfo.Index("index_albums_artist", false, listOf("artist"),
            listOf("ASC")))
        val _infoAlbums: TableInfo = TableInfo("albums", _columnsAlbums, _foreignKeysAlbums,
            _indicesAlbums)
        val _existingAlbums: TableInfo = read(connection, "albums")
        if (!_infoAlbums.equals(_existingAlbums)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |albums(com.quabetix.player.data.database.entity.AlbumEntity).
              | Expected:
              |""".trimMargin() + _infoAlbums + """
              |
              | Found:
              |""".trimMargin() + _existingAlbums)
        }
        val _columnsArtists: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsArtists.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsArtists.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsArtists.put("songCount", TableInfo.Column("songCount", "INTEGER", true, 0, null, 1))
        _columnsArtists.put("albumCount", TableInfo.Column("albumCount", "INTEGER", true, 0, null, 1))
        val _foreignKeysArtists: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesArtists: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesArtists.add(TableInfo.Index("index_artists_name", false, listOf("name"),
            listOf("ASC")))
        val _infoArtists: TableInfo = TableInfo("artists", _columnsArtists, _foreignKeysArtists,
            _indicesArtists)
        val _existingArtists: TableInfo = read(connection, "artists")
        if (!_infoArtists.equals(_existingArtists)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |artists(com.quabetix.player.data.database.entity.ArtistEntity).
              | Expected:
              |""".trimMargin() + _infoArtists + """
              |
              | Found:
              |""".trimMargin() + _existingArtists)
        }
        val _columnsGenres: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGenres.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsGenres.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsGenres.put("songCount", TableInfo.Column("songCount", "INTEGER", true, 0, null, 1))
        val _foreignKeysGenres: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGenres: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesGenres.add(TableInfo.Index("index_genres_name", false, listOf("name"), listOf("ASC")))
        val _infoGenres: TableInfo = TableInfo("genres", _columnsGenres, _foreignKeysGenres,
            _indicesGenres)
        val _existingGenres: TableInfo = read(connection, "genres")
        if (!_infoGenres.equals(_existingGenres)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |genres(com.quabetix.player.data.database.entity.GenreEntity).
              | Expected:
              |""".trimMargin() + _infoGenres + """
              |
              | Found:
              |""".trimMargin() + _existingGenres)
        }
        val _columnsPlaylists: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPlaylists.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsPlaylists.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsPlaylists.put("description", TableInfo.Column("description", "TEXT", false, 0, null,
            1))
        _columnsPlaylists.put("createdAtEpochMs", TableInfo.Column("createdAtEpochMs", "INTEGER", true,
            0, null, 1))
        _columnsPlaylists.put("updatedAtEpochMs", TableInfo.Column("updatedAtEpochMs", "INTEGER", true,
            0, null, 1))
        _columnsPlaylists.put("isSystemPlaylist", TableInfo.Column("isSystemPlaylist", "INTEGER", true,
            0, null, 1))
        val _foreignKeysPlaylists: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlaylists: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPlaylists.add(TableInfo.Index("index_playlists_name", false, listOf("name"),
            listOf("ASC")))
        val _infoPlaylists: TableInfo = TableInfo("playlists", _columnsPlaylists, _foreignKeysPlaylists,
            _indicesPlaylists)
        val _existingPlaylists: TableInfo = read(connection, "playlists")
        if (!_infoPlaylists.equals(_existingPlaylists)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |playlists(com.quabetix.player.data.database.entity.PlaylistEntity).
              | Expected:
              |""".trimMargin() + _infoPlaylists + """
              |
              | Found:
              |""".trimMargin() + _existingPlaylists)
        }
        // playlist_songs is the only table here with a composite primary key and a foreign key.
        val _columnsPlaylistSongs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPlaylistSongs.put("playlistId", TableInfo.Column("playlistId", "TEXT", true, 1, null,
            1))
        // The positions 1 for playlistId and 2 for songId record the column order in PRIMARY
        // KEY(`playlistId`, `songId`). Swapping these positions would no longer match the stored
        // key.
        _columnsPlaylistSongs.put("songId", TableInfo.Column("songId", "TEXT", true, 2, null, 1))
        _columnsPlaylistSongs.put("position", TableInfo.Column("position", "INTEGER", true, 0, null,
            1))
        val _foreignKeysPlaylistSongs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The arguments are the referenced table, the delete action, the update action, the local
        // columns, and the referenced columns. CASCADE and NO ACTION mirror ON DELETE CASCADE and
        // ON UPDATE NO ACTION in the CREATE TABLE statement.
        _foreignKeysPlaylistSongs.add(TableInfo.ForeignKey("playlists", "CASCADE", "NO ACTION",
            listOf("playlistId"), listOf("id")))
        // No extra index is expected on playlist_songs, so adding one to the table without listing
        // it here would fail validation.
        val _indicesPlaylistSongs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlaylistSongs: TableInfo = TableInfo("playlist_songs", _columnsPlaylistSongs,
            _foreignKeysPlaylistSongs, _indicesPlaylistSongs)
        val _existingPlaylistSongs: TableInfo = read(connection, "playlist_songs")
        if (!_infoPlaylistSongs.equals(_existingPlaylistSongs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |playlist_songs(com.quabetix.player.data.database.entity.PlaylistSongEntity).
              | Expected:
              |""".trimMargin() + _infoPlaylistSongs + """
              |
              | Found:
              |""".trimMargin() + _existingPlaylistSongs)
        }
        // Reached only after all six tables have matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps are empty because this schema declares no views and no shadow tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Writes to any of these six tables invalidate the observers of queries that read them. A
    // table left out of this list would not trigger those updates.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "songs", "albums", "artists",
        "genres", "playlists", "playlist_songs")
  }

  public override fun clearAllTables() {
    // Clears the rows of the six tables. The true argument tells Room that the schema has foreign
    // keys, which playlist_songs does.
    super.performClear(true, "songs", "albums", "artists", "genres", "playlists", "playlist_songs")
  }

  /**
   * Links each DAO interface to the type converter classes its implementation reports. Room uses
   * this to check that the converters the DAOs need are available.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(LibraryDao::class, LibraryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlaylistDao::class, PlaylistDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoritesDao::class, FavoritesDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns a new empty set, so this database declares no auto-migration spec classes.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list whatever specs are passed in, so this class adds no automatic migrations
   * between schema versions.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each call returns the instance held by the lazy field above, so the DAO is created only once.
   */
  public override fun libraryDao(): LibraryDao = _libraryDao.value

  public override fun playlistDao(): PlaylistDao = _playlistDao.value

  public override fun favoritesDao(): FavoritesDao = _favoritesDao.value
}
