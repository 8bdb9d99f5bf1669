/*
 * Answers the web page's back action by pressing back on the hosting activity. The activity is
 * captured once in the constructor from the delegate's fragment, so that fragment must already be
 * attached when the controller is built. The action is parsed with CarPublishBackParser.
 */
package com.dortefen.car.hybrid.action;

import android.app.Activity;
import android.content.Context;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.activity.CarCategoryFragmentActivity;
import com.dortefen.car.activity.CarInfoListFragmentActivity;
import com.dortefen.car.hybrid.parser.CarPublishBackParser;

public class CarPublishBackActionCtrl extends RegisteredActionCtrl<ActionBean> {
    private Context mContext;

    public CarPublishBackActionCtrl(CommonWebDelegate mDelegate) {
        super(mDelegate);
        mContext = mDelegate.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String action) {
        return CarPublishBackParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        // Only the category and info-list activities react. Any other host ignores the action
        // silently.
        if ((Activity) mContext instanceof CarCategoryFragmentActivity) {
            ((CarCategoryFragmentActivity) mContext).onBackPressed();
        } else if ((Activity) mContext instanceof CarInfoListFragmentActivity) {
            ((CarInfoListFragmentActivity) mContext).onBackPressed();
        }
    }
}
