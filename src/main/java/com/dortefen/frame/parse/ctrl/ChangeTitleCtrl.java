/*
 * Handles the changetitle action by putting the page's title text into the title bar.
 * ChangeTitleParser reads title from the JSON into a ChangeTitleBean, and dealActionInUIThread
 * writes it to the holder's title text view.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import org.json.JSONObject;

/**
 * changetitle：页面改标题栏文字 {title}
 */
public class ChangeTitleCtrl extends ActionCtrl<ChangeTitleCtrl.ChangeTitleBean> {

    private final TitlebarHolder mTitlebarHolder;

    public ChangeTitleCtrl(TitlebarHolder titlebarHolder) {
        mTitlebarHolder = titlebarHolder;
    }

    @Override
    public void dealActionInUIThread(ChangeTitleBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Does nothing when there is no title bar holder or title view, so pages without a title
        // bar ignore the action.
        if (mTitlebarHolder == null || mTitlebarHolder.mTitleTextView == null) {
            return;
        }
        mTitlebarHolder.mTitleTextView.setText(bean.title);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ChangeTitleParser.class;
    }

    public static class ChangeTitleBean extends ActionBean {
        public String title;

        public ChangeTitleBean() {
            super("changetitle");
        }

        @Override
        public String help() {
            return "changetitle: {title}";
        }
    }

    public static class ChangeTitleParser extends WebActionParser<ChangeTitleBean> {
        @Override
        public ChangeTitleBean parseWebjson(JSONObject jsonObject) throws Exception {
            ChangeTitleBean bean = new ChangeTitleBean();
            // A missing title becomes an empty string from optString, so the action clears the
            // title instead of leaving it unchanged.
            bean.title = jsonObject.optString("title");
            return bean;
        }
    }
}
