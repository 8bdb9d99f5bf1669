/*
 * Implements the im DAO by hand. Each insert call stores one bean in its own transaction. getByKey
 * reads the first row whose im_key matches into an IMBean. Binding reuses
 * RoomCityDao_Impl.bindString, so null bean fields are written as SQL NULL.
 */
package com.dortefen.database.room.datadbdao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dortefen.database.client.model.IMBean;

/**
 * Room DAO of the im table. Every query runs on the database passed to the constructor.
 */
public final class RoomIMDao_Impl extends RoomIMDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IMBean> __insertionAdapterOfIMBean;

  public RoomIMDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIMBean = new EntityInsertionAdapter<IMBean>(__db) {
      @Override
      public String createQuery() {
        // A bean that clashes with a stored row on a unique column replaces that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `im` (`im_id`,`im_key`,`im_content`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMBean value) {
        RoomCityDao_Impl.bindString(stmt, 1, value.id);
        RoomCityDao_Impl.bindString(stmt, 2, value.key);
        RoomCityDao_Impl.bindString(stmt, 3, value.content);
      }
    };
  }

  @Override
  public void insert(final IMBean bean) {
    // Room rejects this blocking transaction while a suspending Room transaction is open on this
    // thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIMBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public IMBean getByKey(final String key) {
    // No ORDER BY, so if several rows share a key, this query does not fix which one LIMIT 1
    // returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM im WHERE im_key = ? LIMIT 1", 1);
    // A null key binds NULL; im_key = NULL never matches, so null is returned.
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final IMBean _item = new IMBean();
      _item.id = _cursor.getString(_cursor.getColumnIndexOrThrow("im_id"));
      _item.key = _cursor.getString(_cursor.getColumnIndexOrThrow("im_key"));
      _item.content = _cursor.getString(_cursor.getColumnIndexOrThrow("im_content"));
      return _item;
    } finally {
      // Runs on every path, including the early null return, so the cursor is closed and the
      // pooled query released.
      _cursor.close();
      _statement.release();
    }
  }
}
