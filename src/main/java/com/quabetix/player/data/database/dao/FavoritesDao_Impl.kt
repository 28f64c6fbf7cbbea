/*
 * Runs the favorite queries on the songs table through the held RoomDatabase. Each method prepares
 * its SQL on a supplied connection, binds arguments by 1-based index, steps the statement, and
 * closes it in a finally block even if stepping throws. The two writes run as writable work inside
 * a transaction.
 */
package com.quabetix.player.data.database.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST"])
public class FavoritesDao_Impl(
  __db: RoomDatabase,
) : FavoritesDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  public override fun observeFavoriteIds(): Flow<List<String>> {
    val _sql: String = "SELECT id FROM songs WHERE isFavorite = 1 AND isAvailable = 1 AND isHidden = 0 ORDER BY title COLLATE NOCASE"
    // Listing songs as the observed table makes the flow query again and emit a fresh id list
    // after writes to songs, such as setFavorite or toggle.
    return createFlow(__db, false, arrayOf("songs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun isFavorite(id: String): Boolean? {
    val _sql: String = "SELECT isFavorite FROM songs WHERE id = ?"
    // Runs read-only and outside a transaction. Null means either no row has this id or its
    // isFavorite column is NULL; otherwise any nonzero value maps to true, so 1 gives true and 0
    // gives false.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: Boolean?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp?.let { it != 0 }
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setFavorite(id: String, isFavorite: Boolean): Unit {
    val _sql: String = "UPDATE songs SET isFavorite = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isFavorite) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun toggle(id: String): Unit {
    val _sql: String = "UPDATE songs SET isFavorite = NOT isFavorite WHERE id = ?"
    // In SQLite, NOT turns 0 into 1 and any nonzero value into 0 but leaves NULL as NULL, so a row
    // with a NULL flag stays NULL, and an unknown id changes nothing.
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

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
