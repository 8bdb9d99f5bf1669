/*
 * Handles the addhistory action by saving one viewed item to the browse history. BrowseParser
 * copies the JSON fields into a BrowseBean and derives its numeric key from infoid.
 * dealActionInUIThread drops the record when infoid is empty. Otherwise it saves the record
 * through DataCore's browse DAO on a new background thread, logging any failure instead of
 * throwing it.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DataCore;
import com.dortefen.android.web.parse.ActionBean;

import org.json.JSONObject;

/**
 * addhistory：页面把看过的一条信息记入浏览记录
 * {infoid, title, url, catename, localname, pic, ispic, phonenum, username, type}
 */
public class BrowseCtrl extends ActionCtrl<BrowseCtrl.BrowseActionBean> {

    private static final String TAG = "BrowseCtrl";

    private final Context mContext;

    public BrowseCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(BrowseActionBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        final BrowseBean browseBean = bean.browseBean;
        // Records without an infoid are not saved. optString returns an empty string for a missing
        // key, so this check also covers an absent infoid.
        if (mContext == null || browseBean == null || TextUtils.isEmpty(browseBean.getInfoid())) {
            return;
        }
        // The save runs on a new thread named after TAG. The action returns before the write
        // finishes, and the page gets no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCore.getInstance().getBrowseDAO().saveBrowse(browseBean);
                } catch (Exception e) {
                    LOGGER.e(TAG, "save browse record failed", e);
                }
            }
        }, TAG).start();
    }

    @Override
    public Class getActionParserClass(String action) {
        return BrowseParser.class;
    }

    public static class BrowseActionBean extends ActionBean {
        public BrowseBean browseBean;

        public BrowseActionBean() {
            super("addhistory");
        }

        @Override
        public String help() {
            return "{\"action\":\"addhistory\",\"infoid\":\"\",\"title\":\"\",\"url\":\"\",\"catename\":\"\"}";
        }
    }

    public static class BrowseParser extends WebActionParser<BrowseActionBean> {
        @Override
        public BrowseActionBean parseWebjson(JSONObject json) throws Exception {
            BrowseActionBean actionBean = new BrowseActionBean();
            BrowseBean bean = new BrowseBean();
            String infoId = json.optString("infoid");
            bean.setInfoid(infoId);
            // A numeric infoid becomes the key directly, so 12345 gives 12345. Anything that fails
            // Long.parseLong, such as abc or a number beyond the long range, falls back to its
            // String hashCode, and different ids may then share a key.
            try {
                bean.setKey(Long.parseLong(infoId));
            } catch (NumberFormatException e) {
                bean.setKey(infoId.hashCode());
            }
            bean.setTitle(json.optString("title"));
            bean.setUrl(json.optString("url"));
            bean.setCategoryName(json.optString("catename"));
            bean.setLocalname(json.optString("localname"));
            bean.setPicUrl(json.optString("pic"));
            bean.setIspic(json.optString("ispic"));
            bean.setPhoneNumber(json.optString("phonenum"));
            bean.setUsername(json.optString("username"));
            bean.setType(json.optString("type"));
            actionBean.browseBean = bean;
            return actionBean;
        }
    }
}
