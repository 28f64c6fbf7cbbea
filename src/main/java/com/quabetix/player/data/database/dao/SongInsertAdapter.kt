/*
 * Writes one SongEntity as a new row of the songs table. createQuery gives an INSERT that names 25
 * columns with 25 placeholders, and bind fills placeholder n with the value for the nth listed
 * column, so the column list and the bind indices must change together. It is a plain INSERT with
 * no conflict clause, so a row that breaks a primary-key or unique constraint makes the insert
 * fail instead of replacing the existing row.
 */
package com.quabetix.player.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.quabetix.player.data.database.entity.SongEntity

@Suppress(names = ["UNCHECKED_CAST"])
internal class SongInsertAdapter : EntityInsertAdapter<SongEntity>() {
  protected override fun createQuery(): String = "INSERT INTO `songs` (`id`,`mediaStoreId`,`uri`,`title`,`artist`,`album`,`albumArtist`,`genre`,`year`,`trackNumber`,`discNumber`,`durationMs`,`dateAddedEpochMs`,`dateModifiedEpochMs`,`mimeType`,`sizeBytes`,`path`,`playCount`,`lastPlayedAtEpochMs`,`isFavorite`,`isHidden`,`coverUri`,`sourceFolderUri`,`searchKey`,`isAvailable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Nullable fields bind SQL NULL when absent and their value otherwise. Int fields widen to Long
   * because SQLite integers are bound as 64-bit values; for example, a year of 1999 binds as 1999L
   * at index 9, and a missing year binds NULL there.
   */
  protected override fun bind(statement: SQLiteStatement, entity: SongEntity) {
    statement.bindText(1, entity.id)
    statement.bindLong(2, entity.mediaStoreId)
    statement.bindText(3, entity.uri)
    statement.bindText(4, entity.title)
    val _tmpArtist: String? = entity.artist
    if (_tmpArtist == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpArtist)
    }
    val _tmpAlbum: String? = entity.album
    if (_tmpAlbum == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpAlbum)
    }
    val _tmpAlbumArtist: String? = entity.albumArtist
    if (_tmpAlbumArtist == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpAlbumArtist)
    }
    val _tmpGenre: String? = entity.genre
    if (_tmpGenre == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpGenre)
    }
    val _tmpYear: Int? = entity.year
    if (_tmpYear == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpYear.toLong())
    }
    val _tmpTrackNumber: Int? = entity.trackNumber
    if (_tmpTrackNumber == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpTrackNumber.toLong())
    }
    val _tmpDiscNumber: Int? = entity.discNumber
    if (_tmpDiscNumber == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpDiscNumber.toLong())
    }
    val _tmpDurationMs: Long? = entity.durationMs
    if (_tmpDurationMs == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmpDurationMs)
    }
    val _tmpDateAddedEpochMs: Long? = entity.dateAddedEpochMs
    if (_tmpDateAddedEpochMs == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpDateAddedEpochMs)
    }
    val _tmpDateModifiedEpochMs: Long? = entity.dateModifiedEpochMs
    if (_tmpDateModifiedEpochMs == null) {
      statement.bindNull(14)
    } else {
      statement.bindLong(14, _tmpDateModifiedEpochMs)
    }
    val _tmpMimeType: String? = entity.mimeType
    if (_tmpMimeType == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpMimeType)
    }
    val _tmpSizeBytes: Long? = entity.sizeBytes
    if (_tmpSizeBytes == null) {
      statement.bindNull(16)
    } else {
      statement.bindLong(16, _tmpSizeBytes)
    }
    val _tmpPath: String? = entity.path
    if (_tmpPath == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, _tmpPath)
    }
    // playCount and the required text fields (id, uri, title, searchKey) are bound directly, with
    // no null branch.
    statement.bindLong(18, entity.playCount)
    val _tmpLastPlayedAtEpochMs: Long? = entity.lastPlayedAtEpochMs
    if (_tmpLastPlayedAtEpochMs == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, _tmpLastPlayedAtEpochMs)
    }
    // Booleans are stored as integers, with true becoming 1 and false becoming 0, to match the
    // isFavorite = 1 and isHidden = 0 tests in the favorite queries.
    val _tmp: Int = if (entity.isFavorite) 1 else 0
    statement.bindLong(20, _tmp.toLong())
    val _tmp_1: Int = if (entity.isHidden) 1 else 0
    statement.bindLong(21, _tmp_1.toLong())
    val _tmpCoverUri: String? = entity.coverUri
    if (_tmpCoverUri == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, _tmpCoverUri)
    }
    val _tmpSourceFolderUri: String? = entity.sourceFolderUri
    if (_tmpSourceFolderUri == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, _tmpSourceFolderUri)
    }
    statement.bindText(24, entity.searchKey)
    // isAvailable takes the last placeholder, 25; a row inserted with false is left out of
    // observeFavoriteIds, which requires isAvailable = 1.
    val _tmp_2: Int = if (entity.isAvailable) 1 else 0
    statement.bindLong(25, _tmp_2.toLong())
  }
}
