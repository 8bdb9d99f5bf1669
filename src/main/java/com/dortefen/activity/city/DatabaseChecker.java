package com.dortefen.activity.city;

import android.content.Context;

import com.dortefen.database.room.CityAreaDBManager;

/**
 * 城市库检查：城市数据库文件的大小（字节，文件不存在为 0），用于城市数据异常时的日志
 */
public class DatabaseChecker {

    public static long dbFileLength(Context context) {
        return context.getDatabasePath(CityAreaDBManager.DATA_DB_NAME).length();
    }
}
