package com.dortefen.frame.parse.ctrls;

import com.dortefen.activity.webactivity.InfoDetailFragment;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.PageContentBean;
import com.dortefen.frame.parse.parses.PageContentParser;

/**
 * The "pagecontent" action of the info detail page: the page's html (asked for with
 * $.common.get_pagecontent()) goes to the detail html cache of the shown url.
 */
public class PageContentCtrl extends ActionCtrl<PageContentBean> {

    private final InfoDetailFragment mFragment;

    public PageContentCtrl(InfoDetailFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(PageContentBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        if (bean != null) {
            mFragment.cacheHtmlByAction(bean.getContent());
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return PageContentParser.class;
    }
}
