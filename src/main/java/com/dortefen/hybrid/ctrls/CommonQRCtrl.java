/*
 * Starts the scan screen for a result through the hosting fragment and remembers the page's
 * callback name in a field. When the result arrives, it calls that JavaScript function with the
 * scanned text quoted as a JSON string. The two methods must run in that order on the same
 * instance, because the callback is only known from the earlier action.
 */
package com.dortefen.hybrid.ctrls;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonQRBean;
import com.dortefen.hybrid.parsers.CommonQRParser;
import com.dortefen.zxing.scan.activity.CaptureFragmentActivity;

import org.json.JSONObject;

/**
 * qrscan：打开扫码页，把扫到的文字回调给页面（取消时为空串）
 */
public class CommonQRCtrl extends RegisteredActionCtrl<CommonQRBean> {

    /**
     * Marks the scan screen's result so that other results passed to this handler are ignored.
     */
    private static final int REQUEST_CODE_SCAN = 4102;

    /**
     * Callback name from the latest qrscan call; a second call before the first result overwrites
     * it.
     */
    private String mCallback;

    public CommonQRCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonQRBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (fragment() == null || fragment().getActivity() == null) {
            return;
        }
        mCallback = bean.callback;
        Intent intent = new Intent(fragment().getActivity(), CaptureFragmentActivity.class);
        intent.putExtra("return_as_result", true);
        fragment().startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode != REQUEST_CODE_SCAN) {
            return false;
        }
        // A cancel, a failure or missing data all give null, which becomes an empty string below;
        // JSONObject.quote escapes quotes, so for example a"b arrives as the JS string literal
        // "a\"b".
        String result = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("result") : null;
        if (!TextUtils.isEmpty(mCallback) && webView != null) {
            webView.directLoadUrl("javascript:" + mCallback + "(" + JSONObject.quote(result == null ? "" : result) + ")");
        }
        // Returning true marks the result as consumed, even when no callback was sent.
        return true;
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonQRParser.class;
    }
}
