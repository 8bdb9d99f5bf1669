/*
 * Implements the relation_city DAO over the Room database passed to the constructor. insert writes
 * one row inside a transaction using INSERT OR REPLACE, and getByCityId reads at most one row by
 * city id and maps it to a RelationCityBean. It reuses RoomAreaDao_Impl.bindString, so null fields
 * are stored as SQL NULL.
 */
package com.dortefen.database.room.areadbdao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dortefen.database.client.model.RelationCityBean;

/**
 * Room DAO of the relation_city table. Every query runs on the database passed to the
 * constructor.
 */
public final class RoomRelationCityDao_Impl extends RoomRelationCityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RelationCityBean> __insertionAdapterOfRelationCityBean;

  public RoomRelationCityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRelationCityBean = new EntityInsertionAdapter<RelationCityBean>(__db) {
      @Override
      public String createQuery() {
        // Replace on conflict: inserting again with an id that already exists overwrites that
        // row's cityid and subway version.
        return "INSERT OR REPLACE INTO `relation_city` (`id`,`cityid`,`subway_version`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelationCityBean value) {
        RoomAreaDao_Impl.bindString(stmt, 1, value.id);
        RoomAreaDao_Impl.bindString(stmt, 2, value.cityid);
        RoomAreaDao_Impl.bindString(stmt, 3, value.subwayVersion);
      }
    };
  }

  @Override
  public void insert(final RelationCityBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRelationCityBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RelationCityBean getByCityId(final String cityId) {
    // Filters on cityid, not on the id key. If several rows share a cityid, LIMIT 1 returns one of
    // them with no defined order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM relation_city WHERE cityid = ? LIMIT 1", 1);
    if (cityId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, cityId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // A city with no row gives null rather than an empty bean.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final RelationCityBean _item = new RelationCityBean();
      _item.id = _cursor.getString(_cursor.getColumnIndexOrThrow("id"));
      _item.cityid = _cursor.getString(_cursor.getColumnIndexOrThrow("cityid"));
      _item.subwayVersion = _cursor.getString(_cursor.getColumnIndexOrThrow("subway_version"));
      return _item;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
