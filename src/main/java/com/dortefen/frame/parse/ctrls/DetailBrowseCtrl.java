package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.activity.webactivity.InfoDetailFragment;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.ctrl.BrowseCtrl;

/**
 * The "addhistory" action of the info detail page: the shown info goes to the browse records, and
 * its id becomes the detail page's current info (the one the collect button adds).
 */
public class DetailBrowseCtrl extends BrowseCtrl {

    private final InfoDetailFragment mFragment;

    public DetailBrowseCtrl(Context context, InfoDetailFragment fragment) {
        super(context);
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(BrowseActionBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (bean != null && bean.browseBean != null && !TextUtils.isEmpty(bean.browseBean.getInfoid())) {
            mFragment.setInfoId(bean.browseBean.getInfoid());
        }
        super.dealActionInUIThread(bean, webView, pageLoadCallBack);
    }
}
