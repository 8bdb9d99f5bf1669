/*
 * Implements AreaDataBase: it builds the SQLite open helper, registers the area, subway and
 * relation_city tables with the invalidation tracker, and creates each DAO on first use.
 * createOpenHelper wraps a RoomOpenHelper.Delegate whose methods create, drop and verify the three
 * tables; RoomOpenHelper calls them as the database is created, migrated or opened. The same table
 * names are repeated in the CREATE, DROP, DELETE and tracker code, so adding or renaming a table
 * means changing all four places. Each DAO is constructed with this database, so all of them share
 * one helper and tracker.
 */
package com.dortefen.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dortefen.database.room.areadbdao.RoomAreaDao;
import com.dortefen.database.room.areadbdao.RoomAreaDao_Impl;
import com.dortefen.database.room.areadbdao.RoomRelationCityDao;
import com.dortefen.database.room.areadbdao.RoomRelationCityDao_Impl;
import com.dortefen.database.room.areadbdao.RoomSubWayDao;
import com.dortefen.database.room.areadbdao.RoomSubWayDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AreaDataBase_Impl extends AreaDataBase {
  /**
   * Cached DAO instances stay null until the matching getter is first called. They are volatile so
   * that a thread reading a non-null value outside the lock also sees the fully constructed
   * object.
   */
  private volatile RoomAreaDao _roomAreaDao;

  private volatile RoomSubWayDao _roomSubWayDao;

  private volatile RoomRelationCityDao _roomRelationCityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 73 given to the delegate is the schema version the SQLite helper compares with the
    // stored version to choose between create and upgrade, and it matches the @Database
    // annotation. The hash passed after the delegate is compared with the one stored in
    // room_master_table when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(73) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run without failing when a table is already present. proid, hot
        // and sort are NOT NULL, and id alone forms the primary key; validateMigration below
        // expects exactly these columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `area` (`id` TEXT NOT NULL, `name` TEXT, `dirname` TEXT, `pid` TEXT, `pinyin` TEXT, `proid` INTEGER NOT NULL, `hot` INTEGER NOT NULL, `sort` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subway` (`id` TEXT NOT NULL, `siteid` TEXT, `pid` TEXT, `name` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `relation_city` (`id` TEXT NOT NULL, `cityid` TEXT, `subway_version` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds a single row with id 42, whose identity hash is read back on
        // open. INSERT OR REPLACE keeps it to one row when this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"554c3be1f4934fe86fb07799182e6d48\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity tables and leaves room_master_table in place, so a destructive
        // rebuild can call createAllTables afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `area`");
        _db.execSQL("DROP TABLE IF EXISTS `subway`");
        _db.execSQL("DROP TABLE IF EXISTS `relation_city`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no RoomDatabase.Callback was registered, which is why the loop
        // is guarded; callbacks run in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The order matters: mDatabase is assigned first, then the invalidation tracker is set up
        // on _db, and only then do callbacks run, so their onOpen sees a tracker that is already
        // initialised.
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
        // Builds each table's expected schema and compares it with what TableInfo.read finds in
        // the file. Each Column is (name, type, not-null, primary-key position), so ("id", "TEXT",
        // true, 1) is the first and only key column, while ("proid", "INTEGER", true, 0) is NOT
        // NULL but outside the key. The initial capacity of 8 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsTArea = new HashMap<String, TableInfo.Column>(8);
        _columnsTArea.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTArea.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTArea.put("dirname", new TableInfo.Column("dirname", "TEXT", false, 0));
        _columnsTArea.put("pid", new TableInfo.Column("pid", "TEXT", false, 0));
        _columnsTArea.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0));
        _columnsTArea.put("proid", new TableInfo.Column("proid", "INTEGER", true, 0));
        _columnsTArea.put("hot", new TableInfo.Column("hot", "INTEGER", true, 0));
        _columnsTArea.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        // Empty sets mean the table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTArea = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTArea = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTArea = new TableInfo("area", _columnsTArea, _foreignKeysTArea, _indicesTArea);
        final TableInfo _existingTArea = TableInfo.read(_db, "area");
        // On a mismatch this throws IllegalStateException showing the expected and the found
        // schema, so the open stops instead of using a table that differs. The same check then
        // repeats for subway and relation_city.
        if (! _infoTArea.equals(_existingTArea)) {
          throw new IllegalStateException("Migration didn't properly handle area(com.dortefen.database.client.model.AreaBean).\n"
                  + " Expected:\n" + _infoTArea + "\n"
                  + " Found:\n" + _existingTArea);
        }
        final HashMap<String, TableInfo.Column> _columnsTSubway = new HashMap<String, TableInfo.Column>(5);
        _columnsTSubway.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTSubway.put("siteid", new TableInfo.Column("siteid", "TEXT", false, 0));
        _columnsTSubway.put("pid", new TableInfo.Column("pid", "TEXT", false, 0));
        _columnsTSubway.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTSubway.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTSubway = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTSubway = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTSubway = new TableInfo("subway", _columnsTSubway, _foreignKeysTSubway, _indicesTSubway);
        final TableInfo _existingTSubway = TableInfo.read(_db, "subway");
        if (! _infoTSubway.equals(_existingTSubway)) {
          throw new IllegalStateException("Migration didn't properly handle subway(com.dortefen.database.client.model.SubwayBean).\n"
                  + " Expected:\n" + _infoTSubway + "\n"
                  + " Found:\n" + _existingTSubway);
        }
        final HashMap<String, TableInfo.Column> _columnsTRelationCity = new HashMap<String, TableInfo.Column>(3);
        _columnsTRelationCity.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTRelationCity.put("cityid", new TableInfo.Column("cityid", "TEXT", false, 0));
        _columnsTRelationCity.put("subway_version", new TableInfo.Column("subway_version", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTRelationCity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTRelationCity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTRelationCity = new TableInfo("relation_city", _columnsTRelationCity, _foreignKeysTRelationCity, _indicesTRelationCity);
        final TableInfo _existingTRelationCity = TableInfo.read(_db, "relation_city");
        if (! _infoTRelationCity.equals(_existingTRelationCity)) {
          throw new IllegalStateException("Migration didn't properly handle relation_city(com.dortefen.database.client.model.RelationCityBean).\n"
                  + " Expected:\n" + _infoTRelationCity + "\n"
                  + " Found:\n" + _existingTRelationCity);
        }
      }
    }, "554c3be1f4934fe86fb07799182e6d48", "e26acd743b0b441e79266dab36791ef8");
    // Only the file name and the RoomOpenHelper callback are set here. The factory held by the
    // configuration decides which SupportSQLiteOpenHelper implementation is created.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these three tables notify observers; the names match the tables created above.
    return new InvalidationTracker(this, "area","subway","relation_city");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread unless the configuration allows main-thread queries, since
    // the work below blocks on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three DELETEs share one transaction, so if any statement throws, none of the tables is
      // emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `area`");
      _db.execSQL("DELETE FROM `subway`");
      _db.execSQL("DELETE FROM `relation_city`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The finally block runs even when a DELETE fails. The FULL WAL checkpoint moves logged
      // pages into the main file, and VACUUM runs only when no enclosing transaction is still
      // open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RoomAreaDao areaDao() {
    // The fast path reads the volatile field without locking. Only when it is null does the
    // synchronized block re-check it and create RoomAreaDao_Impl, so concurrent first calls all
    // get the same instance. subWayDao and relationCityDao follow the same steps.
    if (_roomAreaDao != null) {
      return _roomAreaDao;
    } else {
      synchronized(this) {
        if(_roomAreaDao == null) {
          _roomAreaDao = new RoomAreaDao_Impl(this);
        }
        return _roomAreaDao;
      }
    }
  }

  @Override
  public RoomSubWayDao subWayDao() {
    if (_roomSubWayDao != null) {
      return _roomSubWayDao;
    } else {
      synchronized(this) {
        if(_roomSubWayDao == null) {
          _roomSubWayDao = new RoomSubWayDao_Impl(this);
        }
        return _roomSubWayDao;
      }
    }
  }

  @Override
  public RoomRelationCityDao relationCityDao() {
    if (_roomRelationCityDao != null) {
      return _roomRelationCityDao;
    } else {
      synchronized(this) {
        if(_roomRelationCityDao == null) {
          _roomRelationCityDao = new RoomRelationCityDao_Impl(this);
        }
        return _roomRelationCityDao;
      }
    }
  }
}
