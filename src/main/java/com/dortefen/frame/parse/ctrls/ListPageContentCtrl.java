/*
 * Passes the bean of a "pagecontent" action, built by PageContentParser, straight to the list
 * fragment's dealPageContentBean; the fragment decides what to keep.
 */
package com.dortefen.frame.parse.ctrls;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.fragment.InfoListFragment;
import com.dortefen.frame.parse.beans.PageContentBean;
import com.dortefen.frame.parse.parses.PageContentParser;

/**
 * The "pagecontent" action of a category list page: the page's html goes to the list page's
 * html cache.
 */
public class ListPageContentCtrl extends ActionCtrl<PageContentBean> {

    private final InfoListFragment mFragment;

    /**
     * The fragment must be non-null, because it is called without a check whenever a bean arrives.
     */
    public ListPageContentCtrl(InfoListFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(PageContentBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        // Only a null bean is filtered out here; its content is not checked.
        if (bean != null) {
            mFragment.dealPageContentBean(bean);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return PageContentParser.class;
    }
}
