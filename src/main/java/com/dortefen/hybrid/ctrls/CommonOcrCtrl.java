/*
 * Starts ID card recognition at a page's request. The card side and orientation strings become OCR
 * constants, and the run starts with the hosting activity when there is one. The JSON result is
 * written into the page's callback unchanged.
 */
package com.dortefen.hybrid.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dorneza.ocr.OCR;
import com.dorneza.ocr.ResultCallback;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * open_ocr_sdk：打开身份证识别 {cardtype: front|back, orientation: horizontal|vertical}，
 * 识别结果原样回调 callback(result)
 */
public class CommonOcrCtrl extends RegisteredActionCtrl<CommonOcrCtrl.OcrBean> {

    public CommonOcrCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final OcrBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Prefers the fragment's activity and falls back to the WebView's own Context when the
        // fragment or its activity is gone.
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        // Any cardtype other than "back", including an empty one, selects the front side. Any
        // orientation other than "vertical" selects horizontal.
        new OCR()
                .setCardType("back".equals(bean.cardType) ? OCR.BACK : OCR.FRONT)
                .setOrientation("vertical".equals(bean.orientation) ? OCR.VERTICAL : OCR.HORIZONTAL)
                .setResultCallback(new ResultCallback() {
                    @Override
                    public void onGetResult(JSONObject result) {
                        // The WebView may be recycled before recognition ends, and an empty
                        // callback means no answer is wanted.
                        if (!webView.isRecycled() && !TextUtils.isEmpty(bean.callback)) {
                            // A null result is sent as an empty object, so the page gets cb({}).
                            // Any other result is placed in the call as a JSON object literal, not
                            // as a string.
                            webView.directLoadUrl("javascript:" + bean.callback + "(" + (result == null ? "{}" : result.toString()) + ")");
                        }
                    }
                })
                .start(context);
    }

    @Override
    public Class getActionParserClass(String action) {
        return OcrParser.class;
    }

    public static class OcrBean extends ActionBean {
        public String cardType;
        public String orientation;
        public String callback;

        public OcrBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "open_ocr_sdk: {cardtype: front|back, orientation: horizontal|vertical, callback}";
        }
    }

    public static class OcrParser extends WebActionParser<OcrBean> {
        @Override
        public OcrBean parseWebjson(JSONObject jsonObject) throws Exception {
            OcrBean bean = new OcrBean(jsonObject.optString("action", "open_ocr_sdk"));
            // Missing keys become empty strings, which dealActionInUIThread turns into front and
            // horizontal.
            bean.cardType = jsonObject.optString("cardtype");
            bean.orientation = jsonObject.optString("orientation");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
