/*
 * Handles publish_inputHouseSize. It shows a size input dialog and, when the user confirms, wraps
 * the entered string as {"size": value} and passes it to the page's callback. The input controller
 * is created once per Ctrl and reused. Its response callback is replaced on every call so that the
 * latest bean and WebView receive the answer.
 */
package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.controller.BaseInputController;
import com.dortefen.hybrid.beans.PublishInputHouseSizeBean;
import com.dortefen.hybrid.parsers.PublishInputHouseSizeParser;
import com.dortefen.hybrid.publish.form.HouseSizeInputController;

import org.json.JSONObject;

/**
 * publish_inputHouseSize：弹出面积输入框，确认后把面积回调给页面 {"size":..}
 */
public class PublishInputHoseSizeCtrl extends RegisteredActionCtrl<PublishInputHouseSizeBean> {

    private HouseSizeInputController mController;

    public PublishInputHoseSizeCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final PublishInputHouseSizeBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (fragment() == null || fragment().getActivity() == null) {
            return;
        }
        // Built on the first call from the fragment's activity and kept for later calls.
        if (mController == null) {
            mController = new HouseSizeInputController(fragment().getActivity());
        }
        mController.setResponseCallback(new BaseInputController.ActionResponseCallback<String>() {
            @Override
            public void onResult(String size) {
                if (TextUtils.isEmpty(bean.getCallback())) {
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("size", size);
                } catch (Exception ignored) {
                    // a string value always fits
                }
                // The JSONObject prints as an object literal, so an entry of 80 gives
                // callback({"size":"80"}). A null size makes put drop the key, and the page then
                // gets {}.
                webView.directLoadUrl("javascript:" + bean.getCallback() + "(" + result + ")");
            }
        });
        mController.show(bean);
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishInputHouseSizeParser.class;
    }
}
