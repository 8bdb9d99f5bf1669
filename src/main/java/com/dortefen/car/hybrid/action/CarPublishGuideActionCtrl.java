/*
 * Shows a publish guide popup when the page sends the matching action, using the parsed
 * CarPublishGuideBean. The show controller is built lazily from the first action's bean and reused
 * afterwards, so later actions only call show() again and their bean contents are ignored.
 */
package com.dortefen.car.hybrid.action;

import android.content.Context;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.hybrid.beans.CarPublishGuideBean;
import com.dortefen.car.hybrid.controller.CarPublishGuideShowCtrl;
import com.dortefen.car.hybrid.parser.CarPublishGuideParser;

/**
 * 发布引导弹窗
 */
public class CarPublishGuideActionCtrl extends RegisteredActionCtrl<ActionBean> {
    private final Context mContext;
    private CarPublishGuideShowCtrl showCtrl;

    public CarPublishGuideActionCtrl(CommonWebDelegate mDelegate) {
        super(mDelegate);
        // The hosting activity is captured at construction, so the delegate's fragment must
        // already be attached.
        mContext = mDelegate.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String action) {
        return CarPublishGuideParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        if(showCtrl == null){
            showCtrl = new CarPublishGuideShowCtrl(mContext, (CarPublishGuideBean) actionBean);
        }
        showCtrl.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(showCtrl != null){
            showCtrl.onDestroy();
        }
    }
}
