/*
 * Saves, reads and removes one publish draft per category id through the UserActionDB content
 * provider. saveDraft first updates the category's row and inserts a new one only when the update
 * changed nothing. getDraftByCateid reads the row with the highest id back into a DraftDBBean, and
 * deleteDraftByCateid removes the category's rows. Times are stored as strings of epoch
 * milliseconds and read back as a long.
 */
package com.dortefen.database.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dortefen.database.client.model.DraftDBBean;

import java.util.Date;

/**
 * Publish drafts in the publish_draft table, one per category id.
 */
public class DraftDAO extends UserActionDAO {

    static final String PATH = "draft";
    /**
     * Update, query and delete by category use this path, while insert uses the plain draft path.
     */
    static final String PATH_CATEID = "draft/cateid";

    DraftDAO(Context context) {
        super(context);
    }

    /**
     * Stores the draft of the category, replacing the one it had.
     */
    public boolean saveDraft(DraftDBBean bean, String cateid) {
        // Without a bean or a category there is nothing to store or match, so the call returns
        // false.
        if (bean == null || cateid == null) {
            return false;
        }
        // A draft without a time is stamped with the current time.
        Date time = bean.getTime() != null ? bean.getTime() : new Date();
        ContentValues values = new ContentValues();
        values.put("cateid", cateid);
        // Stored as a millisecond count in text; for example, 1500 becomes "1500", which
        // getDraftByCateid turns back into a Date.
        values.put("time", String.valueOf(time.getTime()));
        values.put("data", bean.getData());
        values.put("albumimage", bean.getAlbumImage());
        // Updating first keeps one row per category; the insert runs only when the update changed
        // 0 rows.
        int updated = resolver().update(uri(PATH_CATEID), values, "cateid = ?", new String[]{cateid});
        if (updated > 0) {
            return true;
        }
        return resolver().insert(uri(PATH), values) != null;
    }

    /**
     * The draft of the category, or null when it has none.
     */
    public DraftDBBean getDraftByCateid(String cateid) {
        if (cateid == null) {
            return null;
        }
        // id DESC puts the highest id first, should several rows share the category.
        Cursor c = resolver().query(uri(PATH_CATEID), null, "cateid = ?", new String[]{cateid}, "id DESC");
        try {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            DraftDBBean bean = new DraftDBBean();
            bean.setCateid(getString(c, "cateid"));
            bean.setData(getString(c, "data"));
            bean.setAlbumImage(getString(c, "albumimage"));
            bean.setTime(new Date(getLong(c, "time")));
            return bean;
        } finally {
            close(c);
        }
    }

    public int deleteDraftByCateid(String cateid) {
        if (cateid == null) {
            return 0;
        }
        // Returns the number of rows removed, and 0 for a null category.
        return resolver().delete(uri(PATH_CATEID), "cateid = ?", new String[]{cateid});
    }
}
