/*
 * Implements the subway DAO over the Room database passed to the constructor. insertSubways writes
 * a whole list in one transaction through a reused INSERT OR REPLACE adapter. getSubwaysByPid
 * reads the rows under one parent, ordered by sort, into SubwayBean objects. Null strings are
 * bound as SQL NULL through RoomAreaDao_Impl.bindString.
 */
package com.dortefen.database.room.areadbdao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dortefen.database.client.model.SubwayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO of the subway table. Every query runs on the database passed to the constructor.
 */
public final class RoomSubWayDao_Impl extends RoomSubWayDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SubwayBean> __insertionAdapterOfSubwayBean;

  public RoomSubWayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubwayBean = new EntityInsertionAdapter<SubwayBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `subway` (`id`,`siteid`,`pid`,`name`,`sort`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubwayBean value) {
        RoomAreaDao_Impl.bindString(stmt, 1, value.id);
        RoomAreaDao_Impl.bindString(stmt, 2, value.siteid);
        RoomAreaDao_Impl.bindString(stmt, 3, value.pid);
        RoomAreaDao_Impl.bindString(stmt, 4, value.name);
        // sort is an int, widened to long for binding and read back with getInt.
        stmt.bindLong(5, value.sort);
      }
    };
  }

  @Override
  public void insertSubways(final List<SubwayBean> subways) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: a failure on any row rolls back all of them, and rows
    // with an existing id replace the old rows.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubwayBean.insert(subways);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SubwayBean> getSubwaysByPid(final String pid) {
    // A null pid is bound as NULL, and pid = NULL matches nothing, so the result is an empty list
    // rather than the top-level rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subway WHERE pid = ? ORDER BY sort", 1);
    if (pid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<SubwayBean> _result = new ArrayList<SubwayBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SubwayBean _item = new SubwayBean();
        // Column indexes are looked up again for each row, and each lookup throws if the column is
        // missing from the result.
        _item.id = _cursor.getString(_cursor.getColumnIndexOrThrow("id"));
        _item.siteid = _cursor.getString(_cursor.getColumnIndexOrThrow("siteid"));
        _item.pid = _cursor.getString(_cursor.getColumnIndexOrThrow("pid"));
        _item.name = _cursor.getString(_cursor.getColumnIndexOrThrow("name"));
        _item.sort = _cursor.getInt(_cursor.getColumnIndexOrThrow("sort"));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
