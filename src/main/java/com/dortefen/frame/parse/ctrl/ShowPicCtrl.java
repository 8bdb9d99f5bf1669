/*
 * Opens the full-screen image viewer for a list of image URLs and a start index sent by the page.
 * The parser builds a ShowPicBean, and dealActionInUIThread passes the whole bean to the viewer
 * activity.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.ShowPicBean;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * showpic / show_img：大图浏览 {urlArr: [...], index}
 */
public class ShowPicCtrl extends RegisteredActionCtrl<ShowPicBean> {

    /**
     * The activity is named by a string. If no such class is in the app, startActivity throws
     * ActivityNotFoundException.
     */
    static final String BIG_IMAGE_ACTIVITY = "com.dortefen.activity.detailimg.FlowBigImageActivity";

    public ShowPicCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    public ShowPicCtrl(Context context) {
        // The context is ignored, and the superclass receives a null delegate.
        super(null);
    }

    @Override
    public void dealActionInUIThread(ShowPicBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // No URLs means no viewer is opened.
        if (bean.getUrlArr() == null || bean.getUrlArr().length == 0) {
            return;
        }
        Context context = webView.getContext();
        Intent intent = new Intent().setClassName(context, BIG_IMAGE_ACTIVITY);
        // The viewer receives the whole bean under the key "picbean".
        intent.putExtra("picbean", bean);
        // A non-Activity context needs NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ShowPicParser.class;
    }

    public static class ShowPicParser extends WebActionParser<ShowPicBean> {
        @Override
        public ShowPicBean parseWebjson(JSONObject jsonObject) throws Exception {
            ShowPicBean bean = new ShowPicBean();
            JSONArray array = jsonObject.optJSONArray("urlArr");
            // A missing "urlArr" gives a zero-length array, which dealActionInUIThread ignores.
            String[] urls = new String[array == null ? 0 : array.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = array.optString(i);
            }
            bean.setUrlArr(urls);
            // A missing index is 0. Nothing here checks it against the number of URLs.
            bean.setIndex(jsonObject.optInt("index"));
            return bean;
        }
    }
}
