/*
 * Passes a tracking action name from the page to the page-load callback that the web view
 * supplied. Parsing reads the name and dispatch forwards it, without any other state.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import org.json.JSONObject;

/**
 * post_tracklog：页面上报一个跟踪动作 {action}，交给页面的回调
 */
public class PostTrackCtrl extends ActionCtrl<PostTrackCtrl.PostTrackBean> {

    @Override
    public void dealActionInUIThread(PostTrackBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // A null page callback or an empty name drops the event silently.
        if (pageLoadCallBack != null && !TextUtils.isEmpty(bean.trackAction)) {
            pageLoadCallBack.onPostTrack(bean.trackAction);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return PostTrackParser.class;
    }

    public static class PostTrackBean extends ActionBean {
        public String trackAction;

        /**
         * The action name is fixed to post_tracklog, whatever the JSON's "action" says.
         */
        public PostTrackBean() {
            super("post_tracklog");
        }

        @Override
        public String help() {
            return "post_tracklog: {trackaction}";
        }
    }

    public static class PostTrackParser extends WebActionParser<PostTrackBean> {
        @Override
        public PostTrackBean parseWebjson(JSONObject jsonObject) throws Exception {
            PostTrackBean bean = new PostTrackBean();
            // "type" is read only when "trackaction" is absent. A present but empty "trackaction"
            // yields "", which the check above drops.
            bean.trackAction = jsonObject.optString("trackaction", jsonObject.optString("type"));
            return bean;
        }
    }
}
