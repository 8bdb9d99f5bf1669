package com.dortefen.database.client;

import android.content.Context;
import android.database.Cursor;

import com.dortefen.android.web.parse.beans.BrowseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Dial records (posts whose phone number the user called) in the dial table, one per post key and
 * source type.
 */
public class DialDAO extends UserActionDAO {

    static final String PATH = "dial";
    static final String PATH_SINGLE = "dial/single";

    DialDAO(Context context) {
        super(context);
    }

    public long getDialListCount() {
        Cursor c = resolver().query(uri(PATH), new String[]{"count(*)"}, null, null, null);
        try {
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            close(c);
        }
    }

    /**
     * The newest {@code count} dial records (all when count is 0 or less).
     */
    public ArrayList<BrowseBean> getDialList(int count) {
        return newestRecords(PATH, count);
    }

    /**
     * The record of the post key with that source type (any source type when it is null), or null.
     */
    public BrowseBean getDialByKey(long key, String sourceType) {
        Cursor c = sourceType == null
                ? resolver().query(uri(PATH), null, "key = ?", new String[]{String.valueOf(key)}, null)
                : resolver().query(uri(PATH), null, "key = ? AND sourcetype = ?", new String[]{String.valueOf(key), sourceType}, null);
        try {
            return c != null && c.moveToFirst() ? BrowseRecords.fromCursor(c) : null;
        } finally {
            close(c);
        }
    }

    public boolean saveDial(BrowseBean bean) {
        return bean != null && resolver().insert(uri(PATH), BrowseRecords.toValues(bean, "dial")) != null;
    }

    /**
     * Rewrites the record with the bean's id; returns the rows changed.
     */
    public int updateDial(BrowseBean bean) {
        if (bean == null) {
            return 0;
        }
        return resolver().update(uri(PATH_SINGLE), BrowseRecords.toValues(bean, "dial"), "id = ?",
                new String[]{String.valueOf(bean.getId())});
    }

    /**
     * Removes the oldest record(s); returns how many.
     */
    public int deleteDial() {
        return resolver().delete(uri(PATH), null, null);
    }
}
