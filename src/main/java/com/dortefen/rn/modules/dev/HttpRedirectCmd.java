package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.WubaSetting;
import com.dortefen.commons.toast.ShadowToast;

/**
 * HTTP_REDIRECT: redirects the app's HTTP traffic in a debug build. Nothing else in the app names
 * what this entry does; the behaviour chosen here: params' "url" (an http(s) base such as a
 * developer's own server) becomes the base of every server host (WubaSetting.redirectHosts); no
 * url, or one that is not http(s), points the hosts back at the current SERVER_ENVIRONMENT.
 */
public class HttpRedirectCmd implements NativeCommand<Void> {

    @Override
    public Void execute(Activity activity, @NonNull String cmd, @Nullable ReadableMap params) {
        String url = params != null && params.hasKey("url") ? params.getString("url") : null;
        String toastTxt;
        if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
            String base = url.endsWith("/") ? url : url + "/";
            WubaSetting.redirectHosts(base);
            toastTxt = "接口已重定向到 " + base;
        } else {
            WubaSetting.initializeSeverEnv();
            toastTxt = "接口已恢复为" + WubaSetting.SERVER_ENVIRONMENT + "环境";
        }
        if (activity != null) {
            ShadowToast.show(Toast.makeText(activity, toastTxt, Toast.LENGTH_SHORT));
        }
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {
    }
}
