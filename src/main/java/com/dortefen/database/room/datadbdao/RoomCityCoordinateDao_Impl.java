/*
 * Implements the coordinate DAO by hand against a RoomDatabase. Writes go through an
 * EntityInsertionAdapter inside an explicit transaction. The lookup acquires a pooled
 * RoomSQLiteQuery, reads the first cursor row into a CityCoordinateBean, and then releases both
 * the cursor and the query. Null string fields are bound as SQL NULL through the shared helper in
 * RoomCityDao_Impl.
 */
package com.dortefen.database.room.datadbdao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dortefen.database.client.model.CityCoordinateBean;

import java.util.List;

/**
 * Room DAO of the city_coordinate table. Every query runs on the database passed to the
 * constructor.
 */
public final class RoomCityCoordinateDao_Impl extends RoomCityCoordinateDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor. Its INSERT OR REPLACE statement makes a row that clashes with a
   * stored one on a unique column replace it instead of failing.
   */
  private final EntityInsertionAdapter<CityCoordinateBean> __insertionAdapterOfCityCoordinateBean;

  public RoomCityCoordinateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCityCoordinateBean = new EntityInsertionAdapter<CityCoordinateBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `city_coordinate` (`id`,`cityid`,`lat`,`lon`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CityCoordinateBean value) {
        // Indexes start at 1 and follow the order of the INSERT column list; bindString writes a
        // null field as SQL NULL.
        RoomCityDao_Impl.bindString(stmt, 1, value.id);
        RoomCityDao_Impl.bindString(stmt, 2, value.cityid);
        RoomCityDao_Impl.bindString(stmt, 3, value.lat);
        RoomCityDao_Impl.bindString(stmt, 4, value.lon);
      }
    };
  }

  @Override
  public void insertCoordinates(final List<CityCoordinateBean> coordinates) {
    // Room rejects this blocking transaction while a suspending Room transaction is open on the
    // calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction. If any row throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back every row of the batch.
      __insertionAdapterOfCityCoordinateBean.insert(coordinates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CityCoordinateBean getCoordinateByCityId(final String cityId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM city_coordinate WHERE cityid = ? LIMIT 1", 1);
    // A null id is bound as SQL NULL; since cityid = NULL is never true in SQL, the lookup then
    // returns null.
    if (cityId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, cityId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // No matching row gives null, not an empty bean.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final CityCoordinateBean _item = new CityCoordinateBean();
      // Each column index is resolved by name at read time; getColumnIndexOrThrow fails if the
      // result lacks that column.
      _item.id = _cursor.getString(_cursor.getColumnIndexOrThrow("id"));
      _item.cityid = _cursor.getString(_cursor.getColumnIndexOrThrow("cityid"));
      _item.lat = _cursor.getString(_cursor.getColumnIndexOrThrow("lat"));
      _item.lon = _cursor.getString(_cursor.getColumnIndexOrThrow("lon"));
      return _item;
    } finally {
      // Runs on every path, including the early null return, so the cursor is closed and the
      // pooled query handed back.
      _cursor.close();
      _statement.release();
    }
  }
}
