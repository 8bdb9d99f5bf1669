/*
 * Launches the video picker for a result from the hosting fragment, passing the whole parsed bean
 * as the config extra, and relays what the picker returns to the page. The callback name travels
 * back inside the result intent rather than in a field, so the handler keeps no state between the
 * two calls.
 */
package com.dortefen.hybrid.ctrls;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonVideoSelectBean;
import com.dortefen.hybrid.parsers.CommonVideoSelectParser;
import com.dortefen.hybrid.publish.activity.videoselect.VideoSelectActivity;

/**
 * video_selector：打开选视频页（VideoSelectActivity，设置放在 "config"），选好并上传后，
 * 选视频页以结果码 2 交回 data 与 callback，页面收到 callback(data)
 */
public class CommonVideoSelectCtrl extends RegisteredActionCtrl<CommonVideoSelectBean> {

    /**
     * Identifies this picker's result; results with other request codes are left to other
     * handlers.
     */
    private static final int REQUEST_CODE = 2110;

    public CommonVideoSelectCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(CommonVideoSelectBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Fragment fragment = fragment();
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), VideoSelectActivity.class);
        intent.putExtra("config", bean);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // Any other result code, such as a cancel, sends nothing to the page but is still reported
        // as handled.
        if (resultCode == 2 && data != null && webView != null && !webView.isRecycled()) {
            String callback = data.getStringExtra("callback");
            String result = data.getStringExtra("data");
            if (!TextUtils.isEmpty(callback)) {
                // The data extra is inserted raw as a JS expression, so it must already be JSON
                // text; an empty or missing value is sent as {}.
                webView.directLoadUrl("javascript:" + callback + "(" + (TextUtils.isEmpty(result) ? "{}" : result) + ")");
            }
        }
        return true;
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonVideoSelectParser.class;
    }
}
