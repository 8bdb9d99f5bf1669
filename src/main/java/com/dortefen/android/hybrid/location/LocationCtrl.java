/*
 * Answers a page's question about location by calling back a JavaScript function that the page
 * names, passing a status code. The callback name is validated first. The coarse location
 * permission is checked next, then the device location setting, so the status reports the first
 * condition that fails.
 */
package com.dortefen.android.hybrid.location;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.grant.PermissionsManager;

import java.util.regex.Pattern;

public class LocationCtrl extends ActionCtrl {

    /**
     * Accepts only a dotted chain of identifiers, such as app.onLocation, so nothing but a name
     * path goes into the javascript: URL built below.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private Fragment fragment;

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        callbackLocationStatus((LocationBean) bean, webView, pageLoadCallBack);
    }

    public LocationCtrl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return LocationParser.class;
    }

    public void callbackLocationStatus(LocationBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        // A missing name, or one holding other characters such as a parenthesis, ends the call
        // without any callback.
        if (bean.callback == null || !CALLBACK_NAME.matcher(bean.callback).matches()) {
            return;
        }
        // 0 means permission granted and location on, 1 means no coarse location permission, and 2
        // means permission held but location switched off.
        String status = "0";
        if (!PermissionsManager.getInstance().hasPermission(fragment.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            status = "1";
        } else {
            if (!LocationUtils2.isLocationEnabled(fragment.getContext())) {
                status = "2";
            }
        }

        // For callback app.onLocation and no permission, this loads javascript:app.onLocation(1).
        webView.directLoadUrl("javascript:" + bean.callback + "(" + status + ")");
    }

}
