/*
 * Tells a web page whether an app is installed on the device. InstallParser copies "packagename"
 * and "callback" from the action JSON. dealActionInUIThread then looks the package up through
 * PackageManager and calls the page's JavaScript callback with '1' or '0'.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * is_app_installed：页面询问某应用是否已安装 {packagename, callback}，回调 "1" 已安装 / "0" 未安装
 */
public class InstallCtrl extends ActionCtrl<InstallCtrl.InstallBean> {

    private final Context mContext;

    public InstallCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(InstallBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a web view or a callback name there is nowhere to send the answer, so the lookup
        // is skipped.
        if (webView == null || TextUtils.isEmpty(bean.callback)) {
            return;
        }
        // Example: packagename "com.example.app" is installed and callback is "onInstalled", so
        // the page gets javascript:onInstalled('1').
        String state = isInstalled(bean.packageName) ? "1" : "0";
        webView.directLoadUrl("javascript:" + bean.callback + "('" + state + "')");
    }

    /**
     * Returns true only when getPackageInfo finds the package. A null context or an empty name
     * counts as not installed. NameNotFoundException, which the package manager throws for unknown
     * packages, maps to false, and flag 0 asks for no extra package details.
     */
    private boolean isInstalled(String packageName) {
        if (mContext == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return InstallParser.class;
    }

    public static class InstallBean extends ActionBean {
        public String packageName;
        public String callback;

        public InstallBean() {
            super("is_app_installed");
        }

        @Override
        public String help() {
            return "{\"action\":\"is_app_installed\",\"packagename\":\"\",\"callback\":\"\"}";
        }
    }

    public static class InstallParser extends WebActionParser<InstallBean> {
        @Override
        public InstallBean parseWebjson(JSONObject jsonObject) throws Exception {
            InstallBean bean = new InstallBean();
            bean.packageName = jsonObject.optString("packagename");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
