package com.dortefen.database.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.database.client.model.RecentFootBean;

/**
 * Footprints (recently visited list pages) in the recent_foot table. One row per list key: a
 * visit again updates the row and its time.
 */
public class FootDAO extends UserActionDAO {

    static final String PATH = "recent/foot";

    FootDAO(Context context) {
        super(context);
    }

    /**
     * Inserts the footprint or updates the row with the same list key. Returns the new row id,
     * the number of rows updated, or -1 when nothing could be written.
     */
    public long addOrUpdateRecentFoot(RecentFootBean bean) {
        if (bean == null) {
            return -1;
        }
        long now = System.currentTimeMillis();
        bean.setUpdateTime(now);
        ContentValues values = new ContentValues();
        values.put("listkey", bean.getListKey());
        values.put("pagetype", bean.getPageType());
        values.put("listname", bean.getListName());
        values.put("cateid", bean.getCateId());
        values.put("url", bean.getUrl());
        values.put("recovery", bean.isSupportRecovery() ? 1 : 0);
        values.put("showsift", bean.isShowSiftPannel() ? 1 : 0);
        values.put("showpublish", bean.isShowPublishBtn() ? 1 : 0);
        values.put("action", bean.getAction());
        values.put("partner", bean.isPartner() ? 1 : 0);
        values.put("updatetime", String.valueOf(now));
        values.put("sync", bean.getSync());
        Uri uri = uri(PATH);
        String key = bean.getListKey() == null ? "" : bean.getListKey();
        int updated = resolver().update(uri, values, "listkey = ?", new String[]{key});
        if (updated > 0) {
            return updated;
        }
        Uri inserted = resolver().insert(uri, values);
        if (inserted == null) {
            return -1;
        }
        try {
            return Long.parseLong(inserted.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The footprint of a list key, or null.
     */
    public RecentFootBean getRecentFoot(String listKey) {
        Cursor c = resolver().query(uri(PATH), null, "listkey = ?",
                new String[]{listKey == null ? "" : listKey}, null);
        try {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            RecentFootBean bean = new RecentFootBean();
            bean.setListKey(getString(c, "listkey"));
            bean.setPageType(getString(c, "pagetype"));
            bean.setListName(getString(c, "listname"));
            bean.setCateId(getString(c, "cateid"));
            bean.setUrl(getString(c, "url"));
            bean.setSupportRecovery(getInt(c, "recovery") == 1);
            bean.setShowSiftPannel(getInt(c, "showsift") == 1);
            bean.setShowPublishBtn(getInt(c, "showpublish") == 1);
            bean.setAction(getString(c, "action"));
            bean.setPartner(getInt(c, "partner") == 1);
            bean.setUpdateTime(getLong(c, "updatetime"));
            bean.setSync(getString(c, "sync"));
            return bean;
        } finally {
            close(c);
        }
    }

    /**
     * Removes every footprint; returns the number removed.
     */
    public int clearFoot() {
        return resolver().delete(uri(PATH), null, null);
    }
}
