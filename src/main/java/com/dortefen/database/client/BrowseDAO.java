package com.dortefen.database.client;

import android.content.Context;
import android.database.Cursor;

import com.dortefen.android.web.parse.beans.BrowseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Browse records (posts the user looked at) in the browse table.
 */
public class BrowseDAO extends UserActionDAO {

    static final String PATH = "browse";

    BrowseDAO(Context context) {
        super(context);
    }

    /**
     * The newest {@code count} browse records (all when count is 0 or less).
     */
    public ArrayList<BrowseBean> getBrowseList(int count) {
        ArrayList<BrowseBean> list = new ArrayList<BrowseBean>();
        Cursor c = resolver().query(uri(PATH), null, null, null, "CAST(systetime AS INTEGER) DESC");
        try {
            while (c != null && c.moveToNext() && (count <= 0 || list.size() < count)) {
                list.add(BrowseRecords.fromCursor(c));
            }
        } finally {
            close(c);
        }
        return list;
    }

    public boolean saveBrowse(BrowseBean bean) {
        return bean != null && resolver().insert(uri(PATH), BrowseRecords.toValues(bean, "browse")) != null;
    }
}
