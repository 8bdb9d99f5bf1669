/*
 * Implements DataDataBase: it builds the open helper, registers the city, city_coordinate, im and
 * suggest tables with the invalidation tracker, and creates each DAO on first use. RoomOpenHelper
 * drives the delegate in createOpenHelper, calling createAllTables for a new file,
 * validateMigration after migrations, and onOpen once the database is ready. The table list is
 * repeated in the CREATE, DROP, DELETE and tracker code, so those four places must change
 * together. Every DAO receives this database and therefore shares its helper and tracker.
 * PromptBean is stored in the suggest table.
 */
package com.dortefen.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dortefen.database.room.datadbdao.RoomCityCoordinateDao;
import com.dortefen.database.room.datadbdao.RoomCityCoordinateDao_Impl;
import com.dortefen.database.room.datadbdao.RoomCityDao;
import com.dortefen.database.room.datadbdao.RoomCityDao_Impl;
import com.dortefen.database.room.datadbdao.RoomIMDao;
import com.dortefen.database.room.datadbdao.RoomIMDao_Impl;
import com.dortefen.database.room.datadbdao.RoomSuggestDao;
import com.dortefen.database.room.datadbdao.RoomSuggestDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class DataDataBase_Impl extends DataDataBase {
  /**
   * These DAO slots are filled lazily; volatile works together with the double check in each
   * getter below.
   */
  private volatile RoomCityDao _roomCityDao;

  private volatile RoomCityCoordinateDao _roomCityCoordinateDao;

  private volatile RoomSuggestDao _roomSuggestDao;

  private volatile RoomIMDao _roomIMDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 75 here is independent of the 73 used by AreaDataBase_Impl. The hash passed after
    // the delegate must match the one written into room_master_table below, or the open fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(75) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // city has twelve columns: tuan, hot and sort are NOT NULL, and proid is TEXT here, unlike
        // the INTEGER proid column of the area table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `city` (`id` TEXT NOT NULL, `name` TEXT, `dirname` TEXT, `pid` TEXT, `proid` TEXT, `tuan` INTEGER NOT NULL, `hot` INTEGER NOT NULL, `versionname` TEXT, `versiontime` TEXT, `pinyin` TEXT, `sort` INTEGER NOT NULL, `capletter` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `city_coordinate` (`id` TEXT NOT NULL, `cityid` TEXT, `lat` TEXT, `lon` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `im` (`im_id` TEXT NOT NULL, `im_key` TEXT, `im_content` TEXT, PRIMARY KEY(`im_id`))");
        // suggest has a composite primary key of suggest_id and suggest_key, both NOT NULL. Two
        // rows may therefore share a suggest_id as long as their suggest_key values differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `suggest` (`suggest_id` TEXT NOT NULL, `suggest_key` TEXT NOT NULL, `suggest_count` TEXT, `suggest_pinyin` TEXT, PRIMARY KEY(`suggest_id`, `suggest_key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4ed047d209c12071a266233bd8ff057b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops all four entity tables but leaves room_master_table, so createAllTables can
        // rebuild the tables and rewrite the hash row.
        _db.execSQL("DROP TABLE IF EXISTS `city`");
        _db.execSQL("DROP TABLE IF EXISTS `city_coordinate`");
        _db.execSQL("DROP TABLE IF EXISTS `im`");
        _db.execSQL("DROP TABLE IF EXISTS `suggest`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Passes first-time creation on to each registered callback in list order; mCallbacks is
        // null when none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker is initialised on _db and before callbacks are
        // notified, so their onOpen runs against an already initialised tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each expected column is given as (name, type, not-null, primary-key position). For city,
        // id is key position 1, and all twelve entries, matching the map's initial capacity, must
        // equal what TableInfo.read finds, or the open stops with IllegalStateException.
        final HashMap<String, TableInfo.Column> _columnsTCity = new HashMap<String, TableInfo.Column>(12);
        _columnsTCity.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTCity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTCity.put("dirname", new TableInfo.Column("dirname", "TEXT", false, 0));
        _columnsTCity.put("pid", new TableInfo.Column("pid", "TEXT", false, 0));
        _columnsTCity.put("proid", new TableInfo.Column("proid", "TEXT", false, 0));
        _columnsTCity.put("tuan", new TableInfo.Column("tuan", "INTEGER", true, 0));
        _columnsTCity.put("hot", new TableInfo.Column("hot", "INTEGER", true, 0));
        _columnsTCity.put("versionname", new TableInfo.Column("versionname", "TEXT", false, 0));
        _columnsTCity.put("versiontime", new TableInfo.Column("versiontime", "TEXT", false, 0));
        _columnsTCity.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0));
        _columnsTCity.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        _columnsTCity.put("capletter", new TableInfo.Column("capletter", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTCity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTCity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTCity = new TableInfo("city", _columnsTCity, _foreignKeysTCity, _indicesTCity);
        final TableInfo _existingTCity = TableInfo.read(_db, "city");
        if (! _infoTCity.equals(_existingTCity)) {
          throw new IllegalStateException("Migration didn't properly handle city(com.dortefen.database.client.model.CityBean).\n"
                  + " Expected:\n" + _infoTCity + "\n"
                  + " Found:\n" + _existingTCity);
        }
        final HashMap<String, TableInfo.Column> _columnsTCityCoordinate = new HashMap<String, TableInfo.Column>(4);
        _columnsTCityCoordinate.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTCityCoordinate.put("cityid", new TableInfo.Column("cityid", "TEXT", false, 0));
        _columnsTCityCoordinate.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsTCityCoordinate.put("lon", new TableInfo.Column("lon", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTCityCoordinate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTCityCoordinate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTCityCoordinate = new TableInfo("city_coordinate", _columnsTCityCoordinate, _foreignKeysTCityCoordinate, _indicesTCityCoordinate);
        final TableInfo _existingTCityCoordinate = TableInfo.read(_db, "city_coordinate");
        if (! _infoTCityCoordinate.equals(_existingTCityCoordinate)) {
          throw new IllegalStateException("Migration didn't properly handle city_coordinate(com.dortefen.database.client.model.CityCoordinateBean).\n"
                  + " Expected:\n" + _infoTCityCoordinate + "\n"
                  + " Found:\n" + _existingTCityCoordinate);
        }
        // im is keyed by im_id alone; im_key and im_content may be null.
        final HashMap<String, TableInfo.Column> _columnsTIm = new HashMap<String, TableInfo.Column>(3);
        _columnsTIm.put("im_id", new TableInfo.Column("im_id", "TEXT", true, 1));
        _columnsTIm.put("im_key", new TableInfo.Column("im_key", "TEXT", false, 0));
        _columnsTIm.put("im_content", new TableInfo.Column("im_content", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTIm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTIm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTIm = new TableInfo("im", _columnsTIm, _foreignKeysTIm, _indicesTIm);
        final TableInfo _existingTIm = TableInfo.read(_db, "im");
        if (! _infoTIm.equals(_existingTIm)) {
          throw new IllegalStateException("Migration didn't properly handle im(com.dortefen.database.client.model.IMBean).\n"
                  + " Expected:\n" + _infoTIm + "\n"
                  + " Found:\n" + _existingTIm);
        }
        // Key positions 1 and 2 give the order of the composite key, suggest_id first and
        // suggest_key second, matching PRIMARY KEY(`suggest_id`, `suggest_key`) in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsTSuggest = new HashMap<String, TableInfo.Column>(4);
        _columnsTSuggest.put("suggest_id", new TableInfo.Column("suggest_id", "TEXT", true, 1));
        _columnsTSuggest.put("suggest_key", new TableInfo.Column("suggest_key", "TEXT", true, 2));
        _columnsTSuggest.put("suggest_count", new TableInfo.Column("suggest_count", "TEXT", false, 0));
        _columnsTSuggest.put("suggest_pinyin", new TableInfo.Column("suggest_pinyin", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSuggest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSuggest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSuggest = new TableInfo("suggest", _columnsTSuggest, _foreignKeysTSuggest, _indicesTSuggest);
        final TableInfo _existingTSuggest = TableInfo.read(_db, "suggest");
        // The error message names PromptBean, the entity mapped to suggest, which helps trace a
        // failed check back to its class.
        if (! _infoTSuggest.equals(_existingTSuggest)) {
          throw new IllegalStateException("Migration didn't properly handle suggest(com.dortefen.database.client.model.PromptBean).\n"
                  + " Expected:\n" + _infoTSuggest + "\n"
                  + " Found:\n" + _existingTSuggest);
        }
      }
    }, "4ed047d209c12071a266233bd8ff057b", "7ae12ed04fcecdc5a36e20e6db4357fe");
    // Only the file name and the callback are set here. Whichever factory the configuration holds
    // creates the actual SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are tracked on exactly the four entity tables; room_master_table is not included.
    return new InvalidationTracker(this, "city","city_coordinate","im","suggest");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction covers all four DELETEs, so a failure part-way through rolls back the
      // earlier ones.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `city`");
      _db.execSQL("DELETE FROM `city_coordinate`");
      _db.execSQL("DELETE FROM `im`");
      _db.execSQL("DELETE FROM `suggest`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even after an exception. The
      // FULL checkpoint and VACUUM that follow then shrink the file; VACUUM is skipped while an
      // enclosing transaction remains open, because SQLite rejects it inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RoomCityDao cityDao() {
    // The volatile field is read first without locking. The synchronized block then re-checks it,
    // so two threads racing on the first call both get the single RoomCityDao_Impl. The other
    // three getters follow the same steps.
    if (_roomCityDao != null) {
      return _roomCityDao;
    } else {
      synchronized(this) {
        if(_roomCityDao == null) {
          _roomCityDao = new RoomCityDao_Impl(this);
        }
        return _roomCityDao;
      }
    }
  }

  @Override
  public RoomCityCoordinateDao cityCoordinateDao() {
    if (_roomCityCoordinateDao != null) {
      return _roomCityCoordinateDao;
    } else {
      synchronized(this) {
        if(_roomCityCoordinateDao == null) {
          _roomCityCoordinateDao = new RoomCityCoordinateDao_Impl(this);
        }
        return _roomCityCoordinateDao;
      }
    }
  }

  @Override
  public RoomSuggestDao suggestDao() {
    if (_roomSuggestDao != null) {
      return _roomSuggestDao;
    } else {
      synchronized(this) {
        if(_roomSuggestDao == null) {
          _roomSuggestDao = new RoomSuggestDao_Impl(this);
        }
        return _roomSuggestDao;
      }
    }
  }

  @Override
  public RoomIMDao imDao() {
    if (_roomIMDao != null) {
      return _roomIMDao;
    } else {
      synchronized(this) {
        if(_roomIMDao == null) {
          _roomIMDao = new RoomIMDao_Impl(this);
        }
        return _roomIMDao;
      }
    }
  }
}
