/*
 * Gives typed access to login state through one lazily created preference dispatcher. Queries send
 * the command as a one-element array and read the first column of the first row as a Long or
 * String; the typed getters convert it and fall back to the default on null or a parse failure.
 * Updates send the command, optionally with a request code, and return nothing.
 */
package com.dortefen.login;

import android.content.Context;
import android.database.Cursor;

import com.dortefen.commons.utils.PreferencesProviderDispatcher;
import com.dortefen.trade.login.LoginPreferenceImpl;

/**
 * Reads login items and starts login actions by command code for LoginHandle. Codes below 1000 are
 * queries answered in one "value" column, codes from 1000 up are actions; both go to the login
 * preference dispatcher of this process.
 */
class PreferenceUtils {

    private static PreferencesProviderDispatcher sDispatcher;

    /**
     * Synchronized so concurrent first calls build one dispatcher; it gets the application context
     * so no activity is held.
     */
    private static synchronized PreferencesProviderDispatcher dispatcher(Context context) {
        if (sDispatcher == null) {
            sDispatcher = new LoginPreferenceImpl(context.getApplicationContext());
        }
        return sDispatcher;
    }

    private static Object query(Context context, int command) {
        Cursor cursor = dispatcher(context).doOnPreferencesQuery(new String[]{String.valueOf(command)});
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor and a SQL NULL both count as missing, so getters return their
            // default.
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return null;
            }
            int type = cursor.getType(0);
            // Integer columns come back as Long, everything else as text.
            if (type == Cursor.FIELD_TYPE_INTEGER) {
                return cursor.getLong(0);
            }
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    static String getString(Context context, int command, String defValue) {
        Object value = query(context, command);
        return value == null ? defValue : String.valueOf(value);
    }

    /**
     * Boolean items come back as 1 or 0.
     */
    static boolean getBoolean(Context context, int command, boolean defValue) {
        Object value = query(context, command);
        if (value == null) {
            return defValue;
        }
        // A Long 1 and the text "1" both match because the value is compared as a string; "TRUE"
        // also counts.
        return "1".equals(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value));
    }

    static int getInt(Context context, int command, int defValue) {
        Object value = query(context, command);
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    static void call(Context context, int command) {
        dispatcher(context).doOnPreferencesUpdate(new String[]{String.valueOf(command)});
    }

    static void call(Context context, int command, int requestCode) {
        dispatcher(context).doOnPreferencesUpdate(new String[]{String.valueOf(command), String.valueOf(requestCode)});
    }
}
