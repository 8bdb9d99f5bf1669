package com.dortefen.frame.parse.ctrls;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.fragment.IChangeViewListener;
import com.dortefen.frame.parse.beans.BottomTabBean;
import com.dortefen.frame.parse.parses.BottomTabParser;

/**
 * The "set_bottom_tab" action of a list page: hands the tab bar settings (shown or not, tab type,
 * tab urls, map options) to the page's host.
 */
public class BottomTabCtrl extends ActionCtrl<BottomTabBean> {

    private final IChangeViewListener mChangeViewListener;

    public BottomTabCtrl(IChangeViewListener changeViewListener) {
        mChangeViewListener = changeViewListener;
    }

    @Override
    public void dealActionInUIThread(BottomTabBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        if (mChangeViewListener != null && bean != null) {
            mChangeViewListener.setshowTabbar(bean);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return BottomTabParser.class;
    }
}
