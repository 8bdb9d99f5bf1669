package com.dortefen.frame.parse.ctrl;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.parses.ListFilterParser;

/**
 * The "initfilter" action of a list page: hands the page's filters to the list, which shows its
 * filter bar.
 */
public class ListFilterCtrl extends ActionCtrl<FilterBean> {

    /**
     * Told the filters a list page sends.
     */
    public interface IFilterCallBack {
        void onReceiveFilterBean(FilterBean bean);
    }

    private final IFilterCallBack mCallBack;

    public ListFilterCtrl(IFilterCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void dealActionInUIThread(FilterBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        if (mCallBack != null && bean != null) {
            mCallBack.onReceiveFilterBean(bean);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return ListFilterParser.class;
    }
}
