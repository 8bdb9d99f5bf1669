package com.dortefen.database.client;

import android.content.Context;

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
        return newestRecords(PATH, count);
    }

    public boolean saveBrowse(BrowseBean bean) {
        return bean != null && resolver().insert(uri(PATH), BrowseRecords.toValues(bean, "browse")) != null;
    }
}
