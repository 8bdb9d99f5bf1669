/*
 * Stands in for the Baidu ad SDK, which is not rebuilt (ad services ship with no app): the page's
 * ad action is answered at once with callback(0), "no ad shown", so the page goes on without it.
 */
package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.AdSDKBean;
import com.dortefen.hybrid.parsers.BaiduAdSDKParser;

/**
 * baidu_ad_sdk: {type, posId, callback}; the page is told callback(0): no ad was shown.
 */
public class BaiduAdSDKCtrl extends RegisteredActionCtrl<AdSDKBean> {

    private static final String TAG = "BaiduAdSDKCtrl";

    public BaiduAdSDKCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(AdSDKBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        LOGGER.d(TAG, "no ad sdk, action=" + bean.getAction() + " type=" + bean.getType() + " posId=" + bean.getPosId());
        if (webView == null || TextUtils.isEmpty(bean.getCallback())) {
            return;
        }
        webView.directLoadUrl("javascript:" + bean.getCallback() + "(0)");
    }

    @Override
    public Class getActionParserClass(String action) {
        return BaiduAdSDKParser.class;
    }
}
