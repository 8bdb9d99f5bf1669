package com.dortefen.monitorsdk.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The database of recorded calls (its schema is in NetDatabase_Impl).
 */
public abstract class NetDatabase extends RoomDatabase {
    private static final String NAME = "net_monitor.db";
    private static volatile NetDatabase sInstance;

    public abstract NetDao getNetDataDao();

    public static NetDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NetDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), NetDatabase.class, NAME)
                            // calls are recorded on whatever thread sent them, the main one included
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }
}
