/*
 * Implements the area DAO with SQL on the Room database passed to the constructor. Writes go
 * through an insert adapter and a shared delete statement, both built once and reused, and each
 * write runs in a transaction. Reads acquire a pooled query, bind the single argument, map cursor
 * rows to AreaBean objects, and release both the cursor and the query in finally. A null String
 * argument is bound as SQL NULL, and since pid = NULL or id = NULL is never true, such a query
 * matches no rows.
 */
package com.dortefen.database.room.areadbdao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dortefen.database.client.model.AreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO of the area table. Every query runs on the database passed to the constructor.
 */
public final class RoomAreaDao_Impl extends RoomAreaDao {
  private final RoomDatabase __db;

  /**
   * Built once; because it uses INSERT OR REPLACE, an area whose id already exists is overwritten
   * rather than rejected.
   */
  private final EntityInsertionAdapter<AreaBean> __insertionAdapterOfAreaBean;

  /**
   * One compiled DELETE statement reused across calls; each acquire must be paired with a release
   * so the next call can take it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAreasByPid;

  public RoomAreaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAreaBean = new EntityInsertionAdapter<AreaBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `area` (`id`,`name`,`dirname`,`pid`,`pinyin`,`proid`,`hot`,`sort`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AreaBean value) {
        bindString(stmt, 1, value.id);
        bindString(stmt, 2, value.name);
        bindString(stmt, 3, value.dirname);
        bindString(stmt, 4, value.pid);
        bindString(stmt, 5, value.pinyin);
        stmt.bindLong(6, value.proid);
        stmt.bindLong(7, value.hot);
        stmt.bindLong(8, value.sort);
      }
    };
    this.__preparedStmtOfDeleteAreasByPid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM area WHERE pid = ?";
      }
    };
  }

  /**
   * Also used by the relation_city and subway DAOs. SQLite statement binding rejects a null
   * string, so null is bound as SQL NULL instead.
   */
  static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertAreas(final List<AreaBean> areas) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction, so if any row fails, endTransaction in finally
    // rolls back every row of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAreaBean.insert(areas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAreasByPid(final String pid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAreasByPid.acquire();
    bindString(_stmt, 1, pid);
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 when no area has this parent.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released only after the transaction has ended, so the shared statement is not handed out
      // again while it is still in use.
      __preparedStmtOfDeleteAreasByPid.release(_stmt);
    }
  }

  @Override
  public int countChildren(final String pid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM area WHERE pid = ?", 1);
    if (pid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // COUNT(*) always yields one row; the 0 fallback covers only an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AreaBean getAreaById(final String id) {
    final List<AreaBean> _list = queryList("SELECT * FROM area WHERE id = ? LIMIT 1", id);
    // LIMIT 1 keeps the list to at most one row, and no match gives null.
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public List<AreaBean> getAreasByPid(final String pid) {
    return queryList("SELECT * FROM area WHERE pid = ? ORDER BY sort", pid);
  }

  /**
   * Shared by both single-argument reads. The SQL must select every area column, because
   * getColumnIndexOrThrow throws on a missing one.
   */
  private List<AreaBean> queryList(final String _sql, final String _arg) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (_arg == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _arg);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDirname = _cursor.getColumnIndexOrThrow("dirname");
      final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
      final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
      final int _cursorIndexOfProid = _cursor.getColumnIndexOrThrow("proid");
      final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      // Sized from the row count so the list does not have to grow while it is filled.
      final List<AreaBean> _result = new ArrayList<AreaBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AreaBean _item = new AreaBean();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.dirname = _cursor.getString(_cursorIndexOfDirname);
        _item.pid = _cursor.getString(_cursorIndexOfPid);
        _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.proid = _cursor.getInt(_cursorIndexOfProid);
        _item.hot = _cursor.getInt(_cursorIndexOfHot);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
