package com.dortefen.database.client;

import android.net.Uri;

/**
 * Names of the app's own databases. UserActionDB is served by
 * com.dortefen.database.databaseprovider.UserActionDBProvider; its paths are listed there.
 */
public final class DatabaseConstant {

    private DatabaseConstant() {
    }

    public static final class UserActionDB {
        public static final String AUTHORITY = "com.norsafen.useractiondb";
        public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

        private UserActionDB() {
        }
    }
}
