/*
 * Looks up towns in a local SQLite database of its own, opened through the nested
 * SQLiteOpenHelper. Searches match the text against four name columns and sort by pinyin; single
 * lookups go by id, on the caller's thread or, through the rx wrapper, on the io scheduler. Every
 * read turns rows into TownBean objects through one column-by-name mapper and closes its cursor in
 * a finally block.
 */
package com.dortefen.database.client;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dortefen.database.client.model.TownBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Towns (small-town sites) in the town database: each town with its county, city and province.
 */
public class TownDAO {

    /**
     * Changing DB_NAME opens a different file; raising DB_VERSION makes the helper run onUpgrade,
     * which empties both tables.
     */
    static final String DB_NAME = "town.db";
    static final int DB_VERSION = 1;

    /**
     * One helper per DAO; it opens or creates the database lazily on the first getReadableDatabase
     * call and reuses that connection afterwards.
     */
    private final TownDBHelper mHelper;

    TownDAO(Context context) {
        mHelper = new TownDBHelper(context);
    }

    /**
     * Towns whose name, other name, dirname or pinyin contains the text.
     */
    public List<TownBean> getTownByNameOrDirname(String text) {
        // Null or empty text returns this empty list without touching the database.
        List<TownBean> result = new ArrayList<TownBean>();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        // The text goes into the bound arguments, not into the SQL; for text "an" the pattern is
        // "%an%", matched anywhere in each of the four columns. A % or _ in the text keeps its
        // LIKE meaning, and SQLite LIKE ignores case for ASCII letters.
        String like = "%" + text + "%";
        Cursor c = mHelper.getReadableDatabase().query("town", null,
                "name LIKE ? OR othername LIKE ? OR dirname LIKE ? OR pinyin LIKE ?",
                new String[]{like, like, like, like}, null, null, "pinyin");
        try {
            while (c.moveToNext()) {
                result.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    public TownBean getTownById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // id is the primary key, so the limit of 1 only bounds the read; an unknown id gives an
        // empty cursor and so null.
        Cursor c = mHelper.getReadableDatabase().query("town", null, "id = ?", new String[]{id},
                null, null, null, "1");
        try {
            return c.moveToFirst() ? fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * {@link #getTownById(String)} on the io scheduler; emits null when there is no such town.
     */
    public Observable<TownBean> getTownByIdAsync(final String id) {
        // The lookup runs once per subscription, on an io thread because of subscribeOn; nothing
        // is read until something subscribes.
        return Observable.create(new Observable.OnSubscribe<TownBean>() {
            @Override
            public void call(Subscriber<? super TownBean> subscriber) {
                try {
                    TownBean town = getTownById(id);
                    // A subscriber that has already unsubscribed gets neither the value nor the
                    // error.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(town);
                        subscriber.onCompleted();
                    }
                } catch (RuntimeException e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column; both callers
     * query with a null projection, so all eleven columns are present.
     */
    private static TownBean fromCursor(Cursor c) {
        TownBean town = new TownBean();
        town.id = c.getString(c.getColumnIndexOrThrow("id"));
        town.name = c.getString(c.getColumnIndexOrThrow("name"));
        town.othername = c.getString(c.getColumnIndexOrThrow("othername"));
        town.dirname = c.getString(c.getColumnIndexOrThrow("dirname"));
        town.pinyin = c.getString(c.getColumnIndexOrThrow("pinyin"));
        town.countyid = c.getString(c.getColumnIndexOrThrow("countyid"));
        town.countyname = c.getString(c.getColumnIndexOrThrow("countyname"));
        town.cityid = c.getString(c.getColumnIndexOrThrow("cityid"));
        town.cityname = c.getString(c.getColumnIndexOrThrow("cityname"));
        town.provinceid = c.getString(c.getColumnIndexOrThrow("provinceid"));
        town.provincename = c.getString(c.getColumnIndexOrThrow("provincename"));
        return town;
    }

    static final class TownDBHelper extends SQLiteOpenHelper {

        TownDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS town (id TEXT PRIMARY KEY NOT NULL, name TEXT, othername TEXT, "
                    + "dirname TEXT, pinyin TEXT, countyid TEXT, countyname TEXT, cityid TEXT, cityname TEXT, "
                    + "provinceid TEXT, provincename TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS town_version (tablename TEXT PRIMARY KEY NOT NULL, version TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS town");
            db.execSQL("DROP TABLE IF EXISTS town_version");
            onCreate(db);
        }
    }
}
