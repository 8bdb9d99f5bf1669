package com.dortefen.frame.parse.ctrls;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.fragment.InfoListFragment;
import com.dortefen.frame.parse.ctrl.BrowseCtrl;

/**
 * The "addhistory" action of a category list page: the list's browse record goes to the list
 * page, which keeps it as its sift record.
 */
public class ListBrowseCtrl extends ActionCtrl<BrowseCtrl.BrowseActionBean> {

    private final InfoListFragment mFragment;

    public ListBrowseCtrl(InfoListFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(BrowseCtrl.BrowseActionBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        if (bean != null && bean.browseBean != null && mFragment.getActivity() != null) {
            mFragment.dealBrowseBean(bean.browseBean);
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return BrowseCtrl.BrowseParser.class;
    }
}
