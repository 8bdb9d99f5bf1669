package com.dortefen.monitorsdk.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of NetDatabase with one table, net_data, at schema version 1.
 */
public class NetDatabase_Impl extends NetDatabase{

    /**
     * Volatile so that the double-checked creation in getNetDataDao hands other threads a fully
     * built DAO.
     */
    private volatile NetDao _netDao;

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to the Delegate is the schema version. The two strings after the delegate
        // are identity hashes that RoomOpenHelper checks against room_master_table when it opens
        // the database.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                // Column names, types and NOT NULL flags here must match validateMigration below,
                // or the first open after a migration throws.
                database.execSQL("CREATE TABLE IF NOT EXISTS `net_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` INTEGER NOT NULL, `isHttps` INTEGER NOT NULL, `method` TEXT, `headers` TEXT, `time` INTEGER NOT NULL, `pageName` TEXT, `pageInfo` TEXT, `taskInfo` TEXT, `response` TEXT, `body` TEXT, `contentType` TEXT, `url` TEXT NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash so that later opens can tell whether the file's schema
                // matches this class.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f36e8bca91bde005e72626c691eb0d00\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                database.execSQL("DROP TABLE IF EXISTS `net_data`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase database) {
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // The database is assigned before the invalidation tracker and the registered
                // callbacks run, so each of them sees the open database.
                mDatabase = database;
                internalInitInvalidationTracker(database);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(database);
                    }
                }
            }

            // After a migration, the actual net_data schema is compared with the expected one. Any
            // difference in a column's name, type, NOT NULL flag or primary-key position throws.
            // Only id has position 1; the others have 0 and are not part of the key.
            @Override
            protected void validateMigration(SupportSQLiteDatabase database) {
                final HashMap<String, TableInfo.Column> _columnsNetData = new HashMap<String, TableInfo.Column>(13);
                _columnsNetData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsNetData.put("code", new TableInfo.Column("code", "INTEGER", true, 0));
                _columnsNetData.put("isHttps", new TableInfo.Column("isHttps", "INTEGER", true, 0));
                _columnsNetData.put("method", new TableInfo.Column("method", "TEXT", false, 0));
                _columnsNetData.put("headers", new TableInfo.Column("headers", "TEXT", false, 0));
                _columnsNetData.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                _columnsNetData.put("pageName", new TableInfo.Column("pageName", "TEXT", false, 0));
                _columnsNetData.put("pageInfo", new TableInfo.Column("pageInfo", "TEXT", false, 0));
                _columnsNetData.put("taskInfo", new TableInfo.Column("taskInfo", "TEXT", false, 0));
                _columnsNetData.put("response", new TableInfo.Column("response", "TEXT", false, 0));
                _columnsNetData.put("body", new TableInfo.Column("body", "TEXT", false, 0));
                _columnsNetData.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0));
                _columnsNetData.put("url", new TableInfo.Column("url", "TEXT", true, 0));
                // No foreign keys or indices are expected, so an index on net_data also fails the
                // comparison.
                final HashSet<TableInfo.ForeignKey> _foreignKeysNetData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNetData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNetData = new TableInfo("net_data", _columnsNetData, _foreignKeysNetData, _indicesNetData);
                final TableInfo _existingNetData = TableInfo.read(database, "net_data");
                if (! _infoNetData.equals(_existingNetData)) {
                    throw new IllegalStateException("Migration didn't properly handle net_data(com.dortefen.monitorsdk.data.NetData).\n"
                            + " Expected:\n" + _infoNetData + "\n"
                            + " Found:\n" + _existingNetData);
                }
            }
        }, "f36e8bca91bde005e72626c691eb0d00", "608bb745a67450f73ee4dabbbaddd9bf");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only net_data is tracked, so observers are told only about changes to this table.
        return new InvalidationTracker(this, "net_data");
    }

    @Override
    public void clearAllTables() {
        // Main-thread calls are rejected because the delete, checkpoint and VACUUM can take long.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `net_data`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, so the committed delete is written
            // from the WAL into the main file before VACUUM.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If an outer transaction is still open on
            // this connection, the rows are deleted but the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public NetDao getNetDataDao() {
        // The lock is taken only while no DAO exists yet, so exactly one NetDao_Impl is created.
        if (_netDao != null) {
            return _netDao;
        } else {
            synchronized(this) {
                if(_netDao == null) {
                    _netDao = new NetDao_Impl(this);
                }
                return _netDao;
            }
        }
    }
}
