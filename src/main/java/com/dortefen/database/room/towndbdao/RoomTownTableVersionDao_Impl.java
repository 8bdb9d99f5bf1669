/*
 * Room DAO over the town_version table, which pairs a table name with a version string. Updates
 * reuse one shared prepared statement: it is acquired, bound, run inside a transaction and then
 * released. Reads run a fresh query each time and copy every returned row into a new
 * TownTableVersionBean.
 */
package com.dortefen.database.room.towndbdao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dortefen.database.client.model.TownTableVersionBean;

import java.util.ArrayList;
import java.util.List;

public final class RoomTownTableVersionDao_Impl extends RoomTownTableVersionDao {
  /**
   * Database that runs every statement, query and transaction in this DAO.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and shared between calls. Each use must acquire it before binding and release it
   * afterwards so the next caller can take it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTownTableVersion;

  public RoomTownTableVersionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateTownTableVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update town_version set version = ? where tablename = ?";
        return _query;
      }
    };
  }

  @Override
  public int updateTownTableVersion(final String tableName, final String version) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTownTableVersion.acquire();
    // Binding order follows the SQL: version fills the first placeholder and tableName the second.
    // A null binds SQL NULL, and because "tablename = NULL" is never true in SQL, a null tableName
    // updates no rows.
    int _argIndex = 1;
    if (version == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, version);
    }
    _argIndex = 2;
    if (tableName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tableName);
    }
    __db.beginTransaction();
    try {
      // Returns the count of rows whose tablename matched, for example 0 when no row has that
      // name.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If the update threw, setTransactionSuccessful was never reached, so ending the transaction
      // rolls the change back. The statement is released either way.
      __db.endTransaction();
      __preparedStmtOfUpdateTownTableVersion.release(_stmt);
    }
  }

  @Override
  public List<TownTableVersionBean> getTownTableVersions() {
    // LIMIT 2 caps the list at two rows; with no ORDER BY, SQLite decides which two.
    final String _sql = "select * from town_version LIMIT 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Throws IllegalArgumentException if the table lacks either column, before any row is read.
      final int _cursorIndexOfTableName = _cursor.getColumnIndexOrThrow("tablename");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      // Sized to the cursor's row count; an empty table gives an empty list, not null.
      final List<TownTableVersionBean> _result = new ArrayList<TownTableVersionBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TownTableVersionBean _item;
        _item = new TownTableVersionBean();
        final String _tmpTableName;
        _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
        _item.tableName = _tmpTableName;
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _item.version = _tmpVersion;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws, so the cursor and the pooled query object are always
      // given back.
      _cursor.close();
      _statement.release();
    }
  }
}
