/*
 * Maps BrowseBean objects to and from rows of the browse-like tables. toValues chooses its columns
 * from the table name it is given. The name "sift" gets the common columns plus two extra ones.
 * Any other name gets the full set, ending in either the dial columns or the picture and keyword
 * columns. fromCursor reads the columns of every variant by name through UserActionDAO's getters,
 * whichever table the cursor came from.
 */
package com.dortefen.database.client;

import android.content.ContentValues;
import android.database.Cursor;

import com.dortefen.android.web.parse.beans.BrowseBean;

/**
 * Column mapping of the BrowseBean based tables (browse, dial, sift of UserActionDBProvider).
 */
final class BrowseRecords {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private BrowseRecords() {
    }

    /**
     * Values of the columns the table has ({@code dial} adds the phone and user name columns,
     * {@code sift} has fewer).
     */
    static ContentValues toValues(BrowseBean bean, String table) {
        ContentValues values = new ContentValues();
        // One timestamp serves both columns: updatetime falls back to it when the bean has none,
        // and systetime always takes it, as a string of epoch milliseconds.
        String now = String.valueOf(System.currentTimeMillis());
        values.put("key", bean.getKey());
        values.put("updatetime", bean.getUpdatetime() != null ? bean.getUpdatetime() : now);
        values.put("systetime", now);
        values.put("title", bean.getTitle());
        values.put("weburl", bean.getUrl());
        values.put("catename", bean.getCategoryName());
        values.put("localname", bean.getLocalname());
        // The sift table stops here, and it stores the action in meta_action, whereas the other
        // tables store it in native_action.
        if ("sift".equals(table)) {
            values.put("showsift", bean.getShowsift());
            values.put("meta_action", bean.getMetaAction());
            return values;
        }
        values.put("infoid", bean.getInfoid());
        values.put("phonenum", bean.getPhoneNumber());
        values.put("type", bean.getType());
        values.put("smsnum", bean.getSms());
        values.put("ispic", bean.getIspic());
        values.put("native_action", bean.getMetaAction());
        values.put("sourcetype", bean.getSourceType());
        // Any table name other than sift and dial, such as browse, gets the picture and keyword
        // columns instead.
        if ("dial".equals(table)) {
            values.put("username", bean.getUsername());
            values.put("telNumber", bean.getTelNumber());
            values.put("telLen", bean.getTelLen());
        } else {
            values.put("pic_url", bean.getPicUrl());
            values.put("left_keyword", bean.getLeftKeyword());
            values.put("right_keyword", bean.getRightKeyword());
        }
        return values;
    }

    static BrowseBean fromCursor(Cursor c) {
        BrowseBean bean = new BrowseBean();
        // This single reader asks for the columns of all three table variants, so the same method
        // serves browse, dial and sift rows.
        bean.setId(UserActionDAO.getInt(c, "id"));
        bean.setKey(UserActionDAO.getLong(c, "key"));
        bean.setUpdatetime(UserActionDAO.getString(c, "updatetime"));
        bean.setTitle(UserActionDAO.getString(c, "title"));
        bean.setUrl(UserActionDAO.getString(c, "weburl"));
        bean.setCategoryName(UserActionDAO.getString(c, "catename"));
        bean.setLocalname(UserActionDAO.getString(c, "localname"));
        bean.setShowsift(UserActionDAO.getString(c, "showsift"));
        String meta = UserActionDAO.getString(c, "meta_action");
        // meta_action, written for sift, is used first; when it is null the action is taken from
        // native_action, matching how toValues splits it.
        bean.setMetaAction(meta != null ? meta : UserActionDAO.getString(c, "native_action"));
        bean.setInfoid(UserActionDAO.getString(c, "infoid"));
        bean.setPhoneNumber(UserActionDAO.getString(c, "phonenum"));
        bean.setType(UserActionDAO.getString(c, "type"));
        bean.setSms(UserActionDAO.getString(c, "smsnum"));
        bean.setUsername(UserActionDAO.getString(c, "username"));
        bean.setIspic(UserActionDAO.getString(c, "ispic"));
        bean.setSourceType(UserActionDAO.getString(c, "sourcetype"));
        bean.setTelNumber(UserActionDAO.getString(c, "telNumber"));
        bean.setTelLen(UserActionDAO.getString(c, "telLen"));
        bean.setPicUrl(UserActionDAO.getString(c, "pic_url"));
        bean.setLeftKeyword(UserActionDAO.getString(c, "left_keyword"));
        bean.setRightKeyword(UserActionDAO.getString(c, "right_keyword"));
        return bean;
    }
}
