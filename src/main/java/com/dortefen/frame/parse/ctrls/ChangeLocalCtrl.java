/*
 * Sets the list page's title to the area from each setlocal action, built on the title the view
 * showed before the first action.
 */
package com.dortefen.frame.parse.ctrls;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.frame.parse.beans.ChangeLocalBean;
import com.dortefen.frame.parse.parses.ChangeLocalParser;

/**
 * The "setlocal" action of a category list page: the title shows the area the list now covers
 * after the list's own title, e.g. "租房-海淀".
 */
public class ChangeLocalCtrl extends ActionCtrl<ChangeLocalBean> {

    private final Activity mActivity;
    private final TitlebarHolder mTitlebarHolder;
    private CharSequence mListTitle;

    public ChangeLocalCtrl(Activity activity, TitlebarHolder titlebarHolder) {
        mActivity = activity;
        mTitlebarHolder = titlebarHolder;
    }

    @Override
    public void dealActionInUIThread(ChangeLocalBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        // The title is left alone once the Activity is finishing, or when the title bar or its
        // text view is absent.
        if (mActivity == null || mActivity.isFinishing() || mTitlebarHolder == null
                || mTitlebarHolder.mTitleTextView == null) {
            return;
        }
        // The title is captured only once, so later areas replace the earlier one: with 租房
        // captured, 海淀 then 朝阳 gives 租房-朝阳, not 租房-海淀-朝阳.
        if (mListTitle == null) {
            mListTitle = mTitlebarHolder.mTitleTextView.getText();
        }
        // An empty area restores the captured title; an empty captured title shows the area alone.
        if (TextUtils.isEmpty(bean.getLocalName())) {
            mTitlebarHolder.mTitleTextView.setText(mListTitle);
        } else if (TextUtils.isEmpty(mListTitle)) {
            mTitlebarHolder.mTitleTextView.setText(bean.getLocalName());
        } else {
            mTitlebarHolder.mTitleTextView.setText(mListTitle + "-" + bean.getLocalName());
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return ChangeLocalParser.class;
    }
}
