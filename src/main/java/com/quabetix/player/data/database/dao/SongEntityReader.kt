/*
 * Turns the rows of a statement that selects the songs table's columns into SongEntity objects, so
 * any query returning whole song rows can share one mapping. PlaylistDao_Impl.observePlaylistSongs
 * creates one reader after binding its argument and calls read once per successful step. The query
 * must select every listed column under its plain name (as s.* does): a missing column throws when
 * the reader is built, before any row is read.
 */
package com.quabetix.player.data.database.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import com.quabetix.player.data.database.entity.SongEntity

/**
 * Reads rows of a `songs.*` result into [SongEntity], as Room's generated code does for each
 * query returning that entity. Column indices are looked up once, by name, per statement.
 */
internal class SongEntityReader(
  private val stmt: SQLiteStatement,
) {
  /**
   * Each of these lookups throws if its name is missing from the statement's result columns, so
   * the whole reader fails at construction rather than mid-list.
   */
  private val _columnIndexOfId: Int = getColumnIndexOrThrow(stmt, "id")
  private val _columnIndexOfMediaStoreId: Int = getColumnIndexOrThrow(stmt, "mediaStoreId")
  private val _columnIndexOfUri: Int = getColumnIndexOrThrow(stmt, "uri")
  private val _columnIndexOfTitle: Int = getColumnIndexOrThrow(stmt, "title")
  private val _columnIndexOfArtist: Int = getColumnIndexOrThrow(stmt, "artist")
  private val _columnIndexOfAlbum: Int = getColumnIndexOrThrow(stmt, "album")
  private val _columnIndexOfAlbumArtist: Int = getColumnIndexOrThrow(stmt, "albumArtist")
  private val _columnIndexOfGenre: Int = getColumnIndexOrThrow(stmt, "genre")
  private val _columnIndexOfYear: Int = getColumnIndexOrThrow(stmt, "year")
  private val _columnIndexOfTrackNumber: Int = getColumnIndexOrThrow(stmt, "trackNumber")
  private val _columnIndexOfDiscNumber: Int = getColumnIndexOrThrow(stmt, "discNumber")
  /**
   * Nullable in SongEntity, so read() routes it through longOrNull.
   */
  private val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(stmt, "durationMs")
  private val _columnIndexOfDateAddedEpochMs: Int = getColumnIndexOrThrow(stmt, "dateAddedEpochMs")
  private val _columnIndexOfDateModifiedEpochMs: Int =
      getColumnIndexOrThrow(stmt, "dateModifiedEpochMs")
  private val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(stmt, "mimeType")
  private val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(stmt, "sizeBytes")
  private val _columnIndexOfPath: Int = getColumnIndexOrThrow(stmt, "path")
  /**
   * Read directly with getLong, as SongEntity takes a non-null count.
   */
  private val _columnIndexOfPlayCount: Int = getColumnIndexOrThrow(stmt, "playCount")
  private val _columnIndexOfLastPlayedAtEpochMs: Int =
      getColumnIndexOrThrow(stmt, "lastPlayedAtEpochMs")
  private val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(stmt, "isFavorite")
  private val _columnIndexOfIsHidden: Int = getColumnIndexOrThrow(stmt, "isHidden")
  private val _columnIndexOfCoverUri: Int = getColumnIndexOrThrow(stmt, "coverUri")
  private val _columnIndexOfSourceFolderUri: Int = getColumnIndexOrThrow(stmt, "sourceFolderUri")
  /**
   * Non-null in SongEntity and read with getText, so every stored row is expected to hold a value
   * here.
   */
  private val _columnIndexOfSearchKey: Int = getColumnIndexOrThrow(stmt, "searchKey")
  /**
   * The last of the stored flags; read() turns it into a Boolean by comparing with zero.
   */
  private val _columnIndexOfIsAvailable: Int = getColumnIndexOrThrow(stmt, "isAvailable")

  /** Reads the row the statement is on; call only after step() returned true. */
  fun read(): SongEntity = SongEntity(
    id = stmt.getText(_columnIndexOfId),
    mediaStoreId = stmt.getLong(_columnIndexOfMediaStoreId),
    uri = stmt.getText(_columnIndexOfUri),
    title = stmt.getText(_columnIndexOfTitle),
    artist = textOrNull(_columnIndexOfArtist),
    album = textOrNull(_columnIndexOfAlbum),
    albumArtist = textOrNull(_columnIndexOfAlbumArtist),
    genre = textOrNull(_columnIndexOfGenre),
    year = longOrNull(_columnIndexOfYear)?.toInt(),
    trackNumber = longOrNull(_columnIndexOfTrackNumber)?.toInt(),
    discNumber = longOrNull(_columnIndexOfDiscNumber)?.toInt(),
    durationMs = longOrNull(_columnIndexOfDurationMs),
    dateAddedEpochMs = longOrNull(_columnIndexOfDateAddedEpochMs),
    dateModifiedEpochMs = longOrNull(_columnIndexOfDateModifiedEpochMs),
    mimeType = textOrNull(_columnIndexOfMimeType),
    sizeBytes = longOrNull(_columnIndexOfSizeBytes),
    path = textOrNull(_columnIndexOfPath),
    playCount = stmt.getLong(_columnIndexOfPlayCount),
    lastPlayedAtEpochMs = longOrNull(_columnIndexOfLastPlayedAtEpochMs),
    // Any nonzero stored value reads as true, as in the generated readers.
    isFavorite = stmt.getLong(_columnIndexOfIsFavorite).toInt() != 0,
    isHidden = stmt.getLong(_columnIndexOfIsHidden).toInt() != 0,
    coverUri = textOrNull(_columnIndexOfCoverUri),
    sourceFolderUri = textOrNull(_columnIndexOfSourceFolderUri),
    searchKey = stmt.getText(_columnIndexOfSearchKey),
    isAvailable = stmt.getLong(_columnIndexOfIsAvailable).toInt() != 0,
  )

  /**
   * Checks for NULL before reading, so a NULL column becomes Kotlin null instead of going through
   * getText.
   */
  private fun textOrNull(index: Int): String? = if (stmt.isNull(index)) null else stmt.getText(index)

  /**
   * Same check as textOrNull; read() narrows year, trackNumber and discNumber to Int only after
   * the null check.
   */
  private fun longOrNull(index: Int): Long? = if (stmt.isNull(index)) null else stmt.getLong(index)
}
