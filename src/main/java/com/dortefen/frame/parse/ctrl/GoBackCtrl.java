/*
 * Handles a page's request to go back by calling the host activity's back handling, as if the back
 * key were pressed. The parser ignores the page's JSON and always yields the same fixed "goback"
 * bean.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.Activity;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import org.json.JSONObject;

/**
 * goback：页面要求返回，同按返回键
 */
public class GoBackCtrl extends ActionCtrl<GoBackCtrl.GoBackBean> {

    private final Activity mActivity;

    public GoBackCtrl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void dealActionInUIThread(GoBackBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Skips a missing activity, and one already finishing, so no back press reaches an
        // activity that is closing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.onBackPressed();
    }

    @Override
    public Class getActionParserClass(String action) {
        return GoBackParser.class;
    }

    public static class GoBackBean extends ActionBean {
        public GoBackBean() {
            super("goback");
        }

        @Override
        public String help() {
            return "goback: {}";
        }
    }

    public static class GoBackParser extends WebActionParser<GoBackBean> {
        @Override
        public GoBackBean parseWebjson(JSONObject jsonObject) throws Exception {
            // Every field of the JSON is ignored because the action carries no arguments.
            return new GoBackBean();
        }
    }
}
