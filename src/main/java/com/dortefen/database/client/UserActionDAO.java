package com.dortefen.database.client;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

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

    protected static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    protected static long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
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
        return (int) getLong(c, column);
    }

    protected static void close(Cursor c) {
        if (c != null) {
            c.close();
        }
    }
}
