/*
 * Creates the push SDK's SQLite schema of six tables at version 1; the caller chooses the database
 * file name. Every statement uses IF NOT EXISTS, and onUpgrade does nothing, so raising VERSION
 * alone leaves existing tables as they are.
 */
package com.dortefen.wbpush.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送本地库：token、设备注册结果、活跃/到达回执、未回调消息和历史消息
 */
class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper; changing it makes existing databases go through
     * onUpgrade.
     */
    private static final int VERSION = 1;

    DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tokens column holds the JSON array that TokenParameter's row constructor parses.
        db.execSQL("CREATE TABLE IF NOT EXISTS TokenParameter (appid TEXT, version INTEGER, devid TEXT, tokens TEXT,"
                + " brand TEXT, imei TEXT, mac TEXT, appver TEXT, devtmodel TEXT, osver TEXT, pn TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS UnReportMessage (msgid TEXT, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AliveReportParameter (appid TEXT, version INTEGER, devid TEXT,"
                + " userid TEXT, time TEXT)");
        // The columns mirror MessageInfo plus PushMessageModel's delivery and display fields.
        // Flags use INTEGER columns because SQLite has no boolean type.
        db.execSQL("CREATE TABLE IF NOT EXISTS UnCallBackMessage (userid TEXT, source TEXT, msgid TEXT, customer TEXT,"
                + " passthrough INTEGER, intent_uri TEXT, web_uri TEXT, custom_info_type INTEGER, appid TEXT,"
                + " channel_id TEXT, channel_name TEXT, isReceiver INTEGER, pushType TEXT, messageType INTEGER,"
                + " title TEXT, description TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS DeviceResponseInfo (devid TEXT, msgCode INTEGER, msgdesc TEXT,"
                + " accessinfo TEXT, binduser INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS HistoryMessage (msgid TEXT, customer TEXT, passthrough INTEGER,"
                + " receivertime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
