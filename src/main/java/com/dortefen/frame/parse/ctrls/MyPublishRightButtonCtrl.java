package com.dortefen.frame.parse.ctrls;

import com.dortefen.activity.personal.PersonalPublishFragment;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.RightButtonBean;
import com.dortefen.frame.parse.ctrl.RightButtonCtrl;

/**
 * editbtn on 我的发布：the page sets the title bar's right button {text, type: pub|edit, enable};
 * the fragment applies it and keeps its publish/edit state.
 */
public class MyPublishRightButtonCtrl extends ActionCtrl<RightButtonBean> {

    private final PersonalPublishFragment mFragment;

    public MyPublishRightButtonCtrl(PersonalPublishFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(RightButtonBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mFragment != null) {
            mFragment.dealRightButtonAction(bean);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return RightButtonCtrl.RightButtonParser.class;
    }
}
