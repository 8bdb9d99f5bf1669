/*
 * Gives the provider DAOs a resolver from the stored context, URIs made by appending a path to the
 * provider's base URI, and cursor readers that tolerate absent columns and SQL NULL. newestRecords
 * reads BrowseBean rows of any path, newest first.
 */
package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.android.web.parse.beans.BrowseBean;

import java.util.ArrayList;

/**
 * Base of the DAOs over the UserActionDB content provider: the resolver and the provider's paths.
 */
abstract class UserActionDAO {

    protected final Context mContext;

    UserActionDAO(Context context) {
        mContext = context;
    }

    protected ContentResolver resolver() {
        return mContext.getContentResolver();
    }

    protected static Uri uri(String path) {
        return Uri.withAppendedPath(DatabaseConstant.UserActionDB.BASE_URI, path);
    }

    /**
     * The newest {@code count} BrowseBean records of the table at the path (all when count is 0 or less).
     */
    protected ArrayList<BrowseBean> newestRecords(String path, int count) {
        ArrayList<BrowseBean> list = new ArrayList<BrowseBean>();
        // systetime is cast so the sort is numeric; ContentResolver.query may return a null
        // cursor, which gives an empty list.
        Cursor c = resolver().query(uri(path), null, null, null, "CAST(systetime AS INTEGER) DESC");
        try {
            // With count 3 the loop stops once three beans are added; count 0 or less reads every
            // row.
            while (c != null && c.moveToNext() && (count <= 0 || list.size() < count)) {
                list.add(BrowseRecords.fromCursor(c));
            }
        } finally {
            close(c);
        }
        return list;
    }

    protected static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    protected static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A missing column or SQL NULL reads as 0, and so does a value whose getLong throws.
        if (index < 0 || c.isNull(index)) {
            return 0;
        }
        try {
            return c.getLong(index);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    protected static int getInt(Cursor c, String column) {
        // The long is narrowed by a plain cast, so a stored value outside the int range wraps.
        return (int) getLong(c, column);
    }

    protected static void close(Cursor c) {
        if (c != null) {
            c.close();
        }
    }
}
