/*
 * Saves the page content sent by the hot list tab: PageContentParser builds a PageContentBean and
 * dealActionInUIThread gives it to ListHotFragment.saveHtmlCache.
 */
package com.dortefen.frame.parse.ctrls;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.fragment.ListHotFragment;
import com.dortefen.frame.parse.beans.PageContentBean;
import com.dortefen.frame.parse.parses.PageContentParser;

/**
 * The "pagecontent" action of the hot list tab: the page's html goes to the hot list cache.
 */
public class HotPageContentCtrl extends ActionCtrl<PageContentBean> {

    private final ListHotFragment mFragment;

    public HotPageContentCtrl(ListHotFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(PageContentBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        // A null bean is skipped, so saveHtmlCache only ever receives a parsed content bean.
        if (bean != null) {
            mFragment.saveHtmlCache(bean);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return PageContentParser.class;
    }
}
