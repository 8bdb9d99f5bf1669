/*
 * Keeps one row per user ID in a single-table SQLite database, opened through a lazy singleton on
 * the SDK application context.
 */
package com.dortefen.loginsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortefen.loginsdk.login.LoginConfig;

/**
 * 本机登录过的账号（用户ID与登录名），供再次登录时选择；注销账号时删除
 */
public class AccountDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "loginsdk_account.db";
    static final String TABLE = "account";
    static final String COLUMN_USER_ID = "userid";
    static final String COLUMN_USER_NAME = "username";
    private static AccountDatabase sInstance;

    private AccountDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * LoginConfig.appContext must be set before the first call, since the helper is built once
     * with it.
     */
    public static synchronized AccountDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new AccountDatabase(LoginConfig.appContext);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_USER_ID + " TEXT PRIMARY KEY, " + COLUMN_USER_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveUser(String userId, String userName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, userId);
        // Null names become empty strings, so the name column never holds NULL from this method.
        values.put(COLUMN_USER_NAME, userName == null ? "" : userName);
        // CONFLICT_REPLACE makes saving an existing user ID overwrite its name instead of failing
        // or duplicating.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteUser(String userId) {
        // Deleting an unknown ID changes nothing.
        getWritableDatabase().delete(TABLE, COLUMN_USER_ID + "=?", new String[]{userId});
    }
}
