/*
 * Implements the city DAO by hand over a RoomDatabase. Inserts and deletes run in explicit
 * transactions, through an EntityInsertionAdapter and a SharedSQLiteStatement that are both built
 * once in the constructor. Every read except the count goes through queryList. queryList binds
 * string arguments, maps each row to a CityBean, and releases the cursor and the pooled query. The
 * static bindString helper, which turns a null string into SQL NULL, is also used by the other DAO
 * implementations in this package.
 */
package com.dortefen.database.room.datadbdao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dortefen.database.client.model.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO of the city table. Every query runs on the database passed to the constructor.
 */
public final class RoomCityDao_Impl extends RoomCityDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE lets a batch overwrite rows that clash on a unique column instead of
   * aborting.
   */
  private final EntityInsertionAdapter<CityBean> __insertionAdapterOfCityBean;

  /**
   * Compiled DELETE statement reused between calls. acquire hands it out and release returns it,
   * so each acquire needs a matching release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCityById;

  public RoomCityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCityBean = new EntityInsertionAdapter<CityBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `city` (`id`,`name`,`dirname`,`pid`,`proid`,`tuan`,`hot`,`versionname`,`versiontime`,`pinyin`,`sort`,`capletter`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CityBean value) {
        bindString(stmt, 1, value.id);
        bindString(stmt, 2, value.name);
        bindString(stmt, 3, value.dirname);
        bindString(stmt, 4, value.pid);
        bindString(stmt, 5, value.proid);
        // tuan, hot and sort are Java ints bound as SQLite integers; every other column is bound
        // as text.
        stmt.bindLong(6, value.tuan);
        stmt.bindLong(7, value.hot);
        bindString(stmt, 8, value.versionname);
        bindString(stmt, 9, value.versiontime);
        bindString(stmt, 10, value.pinyin);
        stmt.bindLong(11, value.sort);
        bindString(stmt, 12, value.capletter);
      }
    };
    this.__preparedStmtOfDeleteCityById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM city WHERE id = ?";
      }
    };
  }

  /**
   * Package-wide helper used by all the DAO implementations here. A null Java string is stored
   * with bindNull at the same 1-based index instead of being passed to bindString.
   */
  static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertCities(final List<CityBean> cities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failing row rolls back the rows inserted
      // before it.
      __insertionAdapterOfCityBean.insert(cities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteCityById(final String id) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts. The release in finally returns it to
    // the shared slot even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCityById.acquire();
    bindString(_stmt, 1, id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete gives the number of deleted rows. It is 0 when no city has that id,
      // and also for a null id, since id = NULL never matches.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCityById.release(_stmt);
    }
  }

  @Override
  public int getCountCity() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM city", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // COUNT(*) yields one row; the 0 fallback only covers a cursor that has no rows.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CityBean> getAllCity() {
    // An empty argument array matches a query with no placeholders.
    return queryList("SELECT * FROM city ORDER BY pinyin", new String[0]);
  }

  @Override
  public List<CityBean> getHotCity() {
    // Only rows whose hot column is exactly 1 are returned.
    return queryList("SELECT * FROM city WHERE hot = 1 ORDER BY sort", new String[0]);
  }

  @Override
  public CityBean getCityById(final String id) {
    // The LIMIT 1 list holds zero or one element; the empty case maps to null, and so does a null
    // id, because it matches nothing.
    final List<CityBean> _list = queryList("SELECT * FROM city WHERE id = ? LIMIT 1", new String[]{id});
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public CityBean getCityByDirname(final String dirname) {
    final List<CityBean> _list = queryList("SELECT * FROM city WHERE dirname = ? LIMIT 1", new String[]{dirname});
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public List<CityBean> searchCity(final String text) {
    // Null text becomes empty, giving "%%", which matches every row with a non-null name, pinyin
    // or dirname. For "bei" the pattern is "%bei%". A % or _ in the text keeps its LIKE meaning,
    // and SQLite's LIKE ignores ASCII case.
    final String _like = "%" + (text == null ? "" : text) + "%";
    return queryList("SELECT * FROM city WHERE name LIKE ? OR pinyin LIKE ? OR dirname LIKE ? ORDER BY pinyin",
        new String[]{_like, _like, _like});
  }

  /**
   * Shared reader. It binds argument i at placeholder i+1 (null as NULL) and resolves all column
   * indexes once before the loop. It then builds one CityBean per row, in cursor order.
   */
  private List<CityBean> queryList(final String _sql, final String[] _args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _args.length);
    for (int _i = 0; _i < _args.length; _i++) {
      if (_args[_i] == null) {
        _statement.bindNull(_i + 1);
      } else {
        _statement.bindString(_i + 1, _args[_i]);
      }
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every caller selects *, so all twelve columns are present; a missing one makes
      // getColumnIndexOrThrow fail before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDirname = _cursor.getColumnIndexOrThrow("dirname");
      final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
      final int _cursorIndexOfProid = _cursor.getColumnIndexOrThrow("proid");
      final int _cursorIndexOfTuan = _cursor.getColumnIndexOrThrow("tuan");
      final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
      final int _cursorIndexOfVersionname = _cursor.getColumnIndexOrThrow("versionname");
      final int _cursorIndexOfVersiontime = _cursor.getColumnIndexOrThrow("versiontime");
      final int _cursorIndexOfPinyin = _cursor.getColumnIndexOrThrow("pinyin");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfCapletter = _cursor.getColumnIndexOrThrow("capletter");
      // Presized to the row count; no rows give an empty list, never null.
      final List<CityBean> _result = new ArrayList<CityBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CityBean _item = new CityBean();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.dirname = _cursor.getString(_cursorIndexOfDirname);
        _item.pid = _cursor.getString(_cursorIndexOfPid);
        _item.proid = _cursor.getString(_cursorIndexOfProid);
        _item.tuan = _cursor.getInt(_cursorIndexOfTuan);
        _item.hot = _cursor.getInt(_cursorIndexOfHot);
        _item.versionname = _cursor.getString(_cursorIndexOfVersionname);
        _item.versiontime = _cursor.getString(_cursorIndexOfVersiontime);
        _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.capletter = _cursor.getString(_cursorIndexOfCapletter);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Close and release run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
