/*
 * Handles the collectstate web action. The parser reads the page's JSON into a bean that holds one
 * boolean. On the UI thread, the controller shows the title bar's right image button and marks it
 * as collected or not. The title bar holder is set once in the constructor and only read after
 * that.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import android.view.View;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import org.json.JSONObject;

/**
 * collectstate：标题栏收藏按钮显示收藏与否 {state: true|false}
 */
public class CollectStateCtrl extends ActionCtrl<CollectStateCtrl.CollectStateBean> {

    private final TitlebarHolder mTitlebarHolder;

    public CollectStateCtrl(TitlebarHolder titlebarHolder) {
        mTitlebarHolder = titlebarHolder;
    }

    @Override
    public void dealActionInUIThread(CollectStateBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // A missing holder, or a holder without a right image button, makes the action do nothing,
        // so pages without that button can still send it.
        if (mTitlebarHolder == null || mTitlebarHolder.mRightImageBtn == null) {
            return;
        }
        mTitlebarHolder.mRightImageBtn.setVisibility(View.VISIBLE);
        // The selected state and the tag set next carry the same value, so a change to one must be
        // made to the other as well.
        mTitlebarHolder.mRightImageBtn.setSelected(bean.state);
        // the detail page reads the collected state from the tag ("1" collected, "0" not yet)
        mTitlebarHolder.mRightImageBtn.setTag(bean.state ? "1" : "0");
    }

    @Override
    public Class getActionParserClass(String action) {
        return CollectStateParser.class;
    }

    public static class CollectStateBean extends ActionBean {
        public boolean state;

        public CollectStateBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "collectstate: {state}";
        }
    }

    public static class CollectStateParser extends WebActionParser<CollectStateBean> {
        @Override
        public CollectStateBean parseWebjson(JSONObject jsonObject) throws Exception {
            CollectStateBean bean = new CollectStateBean(jsonObject.optString("action", "collectstate"));
            // optBoolean gives false when state is missing or not a boolean, so an action without
            // it shows the button as not collected.
            bean.state = jsonObject.optBoolean("state");
            return bean;
        }
    }
}
