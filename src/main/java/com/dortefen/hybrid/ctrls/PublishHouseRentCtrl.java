/*
 * Handles publish_houseRent. It shows a rent input dialog over the fragment's activity and, once
 * the user confirms, sends the controller's result as JSON to the page's callback. One input
 * controller is kept per Ctrl instance and reused across calls. Its response callback is replaced
 * on every call so that the answer goes to the latest request's bean and WebView.
 */
package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.controller.BaseInputController;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.PublishHouseRentBean;
import com.dortefen.hybrid.parsers.PublishHouseRentParser;
import com.dortefen.hybrid.publish.form.HouseRentInputController;
import com.dortefen.hybrid.publish.form.responsebean.HouseRentResponseBean;

/**
 * publish_houseRent：弹出租金输入框，确认后把租金和付款方式回调给页面
 */
public class PublishHouseRentCtrl extends RegisteredActionCtrl<PublishHouseRentBean> {

    private HouseRentInputController mController;

    public PublishHouseRentCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final PublishHouseRentBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (fragment() == null || fragment().getActivity() == null) {
            return;
        }
        // The activity comes from the fragment, so the controller is built here on the first call
        // rather than in the constructor, and later calls reuse it.
        if (mController == null) {
            mController = new HouseRentInputController(fragment().getActivity());
        }
        mController.setResponseCallback(new BaseInputController.ActionResponseCallback<HouseRentResponseBean>() {
            @Override
            public void onResult(HouseRentResponseBean result) {
                if (TextUtils.isEmpty(bean.getCallback())) {
                    return;
                }
                // Any exception from building the JSON or loading the script is logged, and the
                // page then gets no answer.
                try {
                    webView.directLoadUrl("javascript:" + bean.getCallback() + "(" + result.toJson() + ")");
                } catch (Exception e) {
                    LOGGER.e("PublishHouseRentCtrl", "answer house rent", e);
                }
            }
        });
        mController.show(bean);
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishHouseRentParser.class;
    }
}
