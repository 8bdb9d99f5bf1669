/*
 * Opens the location sent by the page in whatever app handles geo: URIs. It uses the latitude,
 * longitude and title that DetailMapParser puts into a DetailMapBean.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.DetailMapBean;
import com.dortefen.frame.parse.parses.DetailMapParser;
import org.json.JSONObject;

/**
 * detailmap：在地图上看详情的位置 {lat, lon, title}，交给地图应用
 */
public class DetailMapCtrl extends ActionCtrl<DetailMapBean> {

    private final Context mContext;

    public DetailMapCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(DetailMapBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Both coordinates are required; if either one is empty, or there is no context, nothing
        // is launched.
        if (mContext == null || TextUtils.isEmpty(bean.getLat()) || TextUtils.isEmpty(bean.getLon())) {
            return;
        }
        String position = bean.getLat() + "," + bean.getLon();
        // For lat 39.9, lon 116.4 and title "A B" this builds geo:39.9,116.4?q=39.9,116.4(A%20B),
        // a query for a labelled point at that position. The title is encoded so that spaces and
        // other reserved characters do not break the URI.
        Uri uri = Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode(bean.getTitle() == null ? "" : bean.getTitle()) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the start succeed when the stored context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public Class getActionParserClass(String action) {
        return DetailMapParser.class;
    }
}
