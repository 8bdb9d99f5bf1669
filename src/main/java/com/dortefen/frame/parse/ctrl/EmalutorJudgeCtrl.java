/*
 * Answers the isemulator action by calling the page's callback with 1 when the build properties
 * look like an emulator, and 0 otherwise. The test itself is the static isEmulator, so other code
 * can call it without a controller.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.parses.EmalutorJudgeParser;
import org.json.JSONObject;

/**
 * isemulator：告诉页面是否跑在模拟器上，回调 callback(1|0)
 */
public class EmalutorJudgeCtrl extends ActionCtrl<EmalutorJudgeParser.EmalutorJudgeBean> {

    public EmalutorJudgeCtrl(Activity activity) {
    }

    @Override
    public void dealActionInUIThread(EmalutorJudgeParser.EmalutorJudgeBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a callback the emulator check is not run at all.
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + (isEmulator() ? 1 : 0) + ")");
        }
    }

    /**
     * 系统编译信息里带着模拟器的痕迹（generic 指纹、sdk 型号、goldfish/ranchu 硬件）
     */
    public static boolean isEmulator() {
        // String.valueOf turns a null field into the text "null", so the checks below never throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        // A single match is enough; for example, a product name containing sdk returns true even
        // when fingerprint, model and hardware look like a phone.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
    }

    @Override
    public Class getActionParserClass(String action) {
        return EmalutorJudgeParser.class;
    }
}
