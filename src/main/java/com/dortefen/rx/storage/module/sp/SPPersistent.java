/*
 * Implements the cache's persistence contract on one private SharedPreferences file, opened once
 * in the constructor. Writes and removals use commit, so they block and return whether the write
 * reached disk.
 */
package com.dortefen.rx.storage.module.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.rx.storage.KvCache;

/**
 * Values kept in one SharedPreferences file.
 */
public class SPPersistent implements KvCache.Persistent {
    private final SharedPreferences mPrefs;

    public SPPersistent(Context context, String name) {
        // Uses the application context, so a passed-in activity is not held.
        mPrefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String get(String key) {
        // Returns null when the key is absent.
        return mPrefs.getString(key, null);
    }

    @Override
    public boolean put(String key, String value) {
        return mPrefs.edit().putString(key, value).commit();
    }

    @Override
    public boolean remove(String key) {
        return mPrefs.edit().remove(key).commit();
    }

    @Override
    public boolean contains(String key) {
        return mPrefs.contains(key);
    }
}
