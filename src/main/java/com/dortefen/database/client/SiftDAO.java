package com.dortefen.database.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.database.client.model.RecentSiftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved filters of list pages, in the recent_sift table, kept per list key and city. A filter
 * saved again (same list key, city and filter params) updates its row instead of adding one.
 * The history filters of the personal center (BrowseBean records, one per key) are in the sift
 * table.
 */
public class SiftDAO extends UserActionDAO {

    static final String PATH_RECENT = "recent/sift";
    static final String PATH_SIFT = "sift";
    static final String PATH_SIFT_SINGLE = "sift/single";

    SiftDAO(Context context) {
        super(context);
    }

    /**
     * Saves the filter, or updates the row of the same list, city and params. Returns true when a
     * row was written.
     */
    public boolean addOrUpdateRecentSift(RecentSiftBean bean) {
        if (bean == null) {
            return false;
        }
        if (bean.getUpdateTime() == 0) {
            bean.setUpdateTime(System.currentTimeMillis());
        }
        ContentValues values = toValues(bean);
        String where = "listkey = ? AND city_dir = ? AND IFNULL(params, '') = ? AND IFNULL(filter_params, '') = ? AND IFNULL(sub_params, '') = ?";
        String[] args = new String[]{nvl(bean.getListKey()), nvl(bean.getCityDir()), nvl(bean.getParams()),
                nvl(bean.getFilterParams()), nvl(bean.getSubParams())};
        int updated = resolver().update(uri(PATH_RECENT), values, where, args);
        if (updated > 0) {
            return true;
        }
        return resolver().insert(uri(PATH_RECENT), values) != null;
    }

    /**
     * Filters saved for the list key in the city, newest first.
     */
    public ArrayList<RecentSiftBean> getRecentSiftListByKey(String listKey, String cityDir) {
        return query("listkey = ? AND city_dir = ?", new String[]{nvl(listKey), nvl(cityDir)}, 0);
    }

    /**
     * The newest {@code count} filters of the city (all when count is 0 or less).
     */
    public ArrayList<RecentSiftBean> getRecentSiftListByTime(int count, String cityDir) {
        return query("city_dir = ?", new String[]{nvl(cityDir)}, count);
    }

    public int deleteRecentSiftByKey(String listKey, String cityDir) {
        return resolver().delete(uri(PATH_RECENT), "listkey = ? AND city_dir = ?", new String[]{nvl(listKey), nvl(cityDir)});
    }

    public int clearRecentSift() {
        return resolver().delete(uri(PATH_RECENT), null, null);
    }

    public long getSiftListCount() {
        Cursor c = resolver().query(uri(PATH_SIFT), new String[]{"count(*)"}, null, null, null);
        try {
            return c != null && c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            close(c);
        }
    }

    /**
     * The newest {@code count} history filters (all when count is 0 or less).
     */
    public List<BrowseBean> getSiftList(int count) {
        return newestRecords(PATH_SIFT, count);
    }

    /**
     * The history filter with that key, or null.
     */
    public BrowseBean getSiftByKey(long key) {
        Cursor c = resolver().query(uri(PATH_SIFT), null, "key = ?", new String[]{String.valueOf(key)}, null);
        try {
            return c != null && c.moveToFirst() ? BrowseRecords.fromCursor(c) : null;
        } finally {
            close(c);
        }
    }

    public boolean saveSift(BrowseBean bean) {
        return bean != null && resolver().insert(uri(PATH_SIFT), BrowseRecords.toValues(bean, "sift")) != null;
    }

    /**
     * Rewrites the history filter with the bean's key; returns the rows changed.
     */
    public int updateSift(BrowseBean bean) {
        if (bean == null) {
            return 0;
        }
        return resolver().update(uri(PATH_SIFT_SINGLE), BrowseRecords.toValues(bean, "sift"), "key = ?",
                new String[]{String.valueOf(bean.getKey())});
    }

    /**
     * Removes the oldest history filter(s); returns how many.
     */
    public int deleteSift() {
        return resolver().delete(uri(PATH_SIFT), null, null);
    }

    private ArrayList<RecentSiftBean> query(String where, String[] args, int limit) {
        ArrayList<RecentSiftBean> list = new ArrayList<RecentSiftBean>();
        // updatetime is stored as text of the epoch ms; CAST keeps the order numeric
        Cursor c = resolver().query(uri(PATH_RECENT), null, where, args, "CAST(updatetime AS INTEGER) DESC");
        try {
            while (c != null && c.moveToNext() && (limit <= 0 || list.size() < limit)) {
                list.add(fromCursor(c));
            }
        } finally {
            close(c);
        }
        return list;
    }

    static ContentValues toValues(RecentSiftBean bean) {
        ContentValues values = new ContentValues();
        values.put("listkey", bean.getListKey());
        values.put("title", bean.getTitle());
        values.put("content", bean.getContent());
        values.put("url", bean.getUrl());
        values.put("updatetime", String.valueOf(bean.getUpdateTime()));
        values.put("sync", bean.getSync());
        values.put("params", bean.getParams());
        values.put("filter_params", bean.getFilterParams());
        values.put("sub_params", bean.getSubParams());
        values.put("cate_name", bean.getCateName());
        values.put("cateid", bean.getCateID());
        values.put("city_dir", nvl(bean.getCityDir()));
        values.put("meta_action", bean.getMetaAction());
        values.put("details_json", bean.getDetailsJson());
        values.put("is_updated", bean.isUpdate());
        values.put("is_new_filter", TextUtils.isEmpty(bean.getNewFilter()) ? 0 : 1);
        return values;
    }

    static RecentSiftBean fromCursor(Cursor c) {
        RecentSiftBean bean = new RecentSiftBean();
        bean.setId(getString(c, "id"));
        bean.setListKey(getString(c, "listkey"));
        bean.setTitle(getString(c, "title"));
        bean.setContent(getString(c, "content"));
        bean.setUrl(getString(c, "url"));
        bean.setUpdateTime(getLong(c, "updatetime"));
        bean.setSync(getString(c, "sync"));
        bean.setParams(getString(c, "params"));
        bean.setFilterParams(getString(c, "filter_params"));
        bean.setSubParams(getString(c, "sub_params"));
        bean.setCateName(getString(c, "cate_name"));
        bean.setCateID(getString(c, "cateid"));
        bean.setCityDir(getString(c, "city_dir"));
        bean.setMetaAction(getString(c, "meta_action"));
        bean.setDetailsJson(getString(c, "details_json"));
        bean.setUpdate(getInt(c, "is_updated"));
        bean.setNewFilter(getInt(c, "is_new_filter") == 1 ? "1" : null);
        return bean;
    }

    static String nvl(String s) {
        return s == null ? "" : s;
    }
}
