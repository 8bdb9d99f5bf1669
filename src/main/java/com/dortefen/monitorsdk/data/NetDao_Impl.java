/*
 * Implements NetDao by hand over the net_data table of a RoomDatabase. Inserts and deletes run
 * inside a Room transaction on the writable database. Reads go through queryList, which maps each
 * cursor row with read. Every list query and the id query is wrapped in a LiveData from Room's
 * invalidation tracker, so an active observer gets a fresh result whenever net_data changes.
 */
package com.dortefen.monitorsdk.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The DAO of {@link NetDatabase} over its SQLite table; the LiveData results follow changes of
 * the table through Room's invalidation tracker.
 */
public class NetDao_Impl implements NetDao {
    private static final String TABLE = "net_data";
    /**
     * Sorts newest first. Rows with equal time fall back to the higher id: ids 5 and 6 recorded in
     * the same millisecond come out as 6, then 5.
     */
    private static final String ORDER = " ORDER BY `time` DESC, `id` DESC";
    private final RoomDatabase mDb;

    public NetDao_Impl(RoomDatabase db) {
        mDb = db;
    }

    @Override
    public long insert(NetData data) {
        // The id column is never put, so the database picks a new row id for each insert.
        ContentValues values = new ContentValues();
        values.put("code", data.getCode());
        values.put("isHttps", data.isHttps() ? 1 : 0);
        values.put("method", data.getMethod());
        values.put("headers", data.getHeaders());
        values.put("time", data.getTime());
        values.put("pageName", data.getPageName());
        values.put("pageInfo", data.getPageInfo());
        values.put("taskInfo", data.getTaskInfo());
        values.put("response", data.getResponse());
        values.put("body", data.getBody());
        values.put("contentType", data.getContentType());
        values.put("url", data.getUrl());
        // Ending the transaction through mDb lets Room's invalidation tracker notice the write,
        // which refreshes the live queries on net_data.
        mDb.beginTransaction();
        try {
            long id = mDb.getOpenHelper().getWritableDatabase().insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values);
            mDb.setTransactionSuccessful();
            // The new row id is written back into data, so a later delete(data) targets this row.
            data.setId(id);
            return id;
        } finally {
            mDb.endTransaction();
        }
    }

    private List<NetData> queryList(String sql, Object[] args) {
        Cursor c = mDb.query(new SimpleSQLiteQuery(sql, args));
        try {
            // The list is sized from the row count up front. The cursor is closed in finally even
            // when read throws.
            List<NetData> list = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                list.add(read(c));
            }
            return list;
        } finally {
            c.close();
        }
    }

    private static NetData read(Cursor c) {
        // Columns are looked up by name, so a missing column throws IllegalArgumentException. The
        // current time set by the constructor is replaced by the stored time below.
        NetData d = new NetData(c.getString(c.getColumnIndexOrThrow("url")));
        d.setId(c.getLong(c.getColumnIndexOrThrow("id")));
        d.setCode(c.getInt(c.getColumnIndexOrThrow("code")));
        // Booleans are stored as 1 or 0; any non-zero value reads back as true.
        d.setHttps(c.getInt(c.getColumnIndexOrThrow("isHttps")) != 0);
        d.setMethod(c.getString(c.getColumnIndexOrThrow("method")));
        d.setHeaders(c.getString(c.getColumnIndexOrThrow("headers")));
        d.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
        d.setPageName(c.getString(c.getColumnIndexOrThrow("pageName")));
        d.setPageInfo(c.getString(c.getColumnIndexOrThrow("pageInfo")));
        d.setTaskInfo(c.getString(c.getColumnIndexOrThrow("taskInfo")));
        d.setResponse(c.getString(c.getColumnIndexOrThrow("response")));
        d.setBody(c.getString(c.getColumnIndexOrThrow("body")));
        d.setContentType(c.getString(c.getColumnIndexOrThrow("contentType")));
        return d;
    }

    private LiveData<List<NetData>> liveList(final String sql, final Object[] args) {
        // The callable runs again each time net_data is invalidated while the LiveData is active.
        // The false means it is not run inside a transaction.
        return mDb.getInvalidationTracker().createLiveData(new String[]{TABLE}, false, new Callable<List<NetData>>() {
            @Override
            public List<NetData> call() {
                return queryList(sql, args);
            }
        });
    }

    @Override
    public LiveData<List<NetData>> getAll() {
        return liveList("SELECT * FROM net_data" + ORDER, new Object[0]);
    }

    @Override
    public LiveData<List<NetData>> getByHttps(boolean isHttps) {
        return liveList("SELECT * FROM net_data WHERE isHttps = ?" + ORDER, new Object[]{isHttps ? 1 : 0});
    }

    @Override
    public LiveData<List<NetData>> filterByUrl(String text) {
        // The text is wrapped as %text%, so it matches anywhere in the url: "api" matches any url
        // containing "/api/". A % or _ inside the text also acts as a LIKE wildcard.
        return liveList("SELECT * FROM net_data WHERE url LIKE ?" + ORDER, new Object[]{"%" + text + "%"});
    }

    @Override
    public LiveData<List<NetData>> filterByUrl(String text, boolean isHttps) {
        return liveList("SELECT * FROM net_data WHERE url LIKE ? AND isHttps = ?" + ORDER,
                new Object[]{"%" + text + "%", isHttps ? 1 : 0});
    }

    @Override
    public LiveData<NetData> queryById(final long id) {
        return mDb.getInvalidationTracker().createLiveData(new String[]{TABLE}, false, new Callable<NetData>() {
            @Override
            public NetData call() {
                List<NetData> list = queryList("SELECT * FROM net_data WHERE id = ?", new Object[]{id});
                // Yields null when no row has this id, for example after the observed call was
                // deleted.
                return list.isEmpty() ? null : list.get(0);
            }
        });
    }

    @Override
    public void delete(NetData data) {
        // Matches on the id that insert wrote back or that read set from the row.
        execute("DELETE FROM net_data WHERE id = ?", new Object[]{data.getId()});
    }

    @Override
    public void deleteAll() {
        execute("DELETE FROM net_data", new Object[0]);
    }

    private void execute(String sql, Object[] args) {
        // Same transaction pattern as insert, so a delete also refreshes the live queries.
        mDb.beginTransaction();
        try {
            SupportSQLiteDatabase db = mDb.getOpenHelper().getWritableDatabase();
            db.execSQL(sql, args);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }
}
