package com.dortefen.activity.city;

import android.content.Context;

import com.dortefen.database.room.CityAreaDBManager;

import java.io.File;

/**
 * Looks at the city database file on the device (for the logs written when the city list cannot
 * be read).
 */
public class DatabaseChecker {

    /**
     * Size in bytes of the city database file, 0 when it is missing.
     */
    public static long dbFileLength(Context context) {
        File file = context.getDatabasePath(CityAreaDBManager.DATA_DB_NAME);
        return file != null && file.exists() ? file.length() : 0L;
    }
}
