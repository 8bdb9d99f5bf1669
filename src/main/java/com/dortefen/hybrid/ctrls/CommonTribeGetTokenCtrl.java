/*
 * Builds a plain-text token from the stored user id, the IMEI from the platform app-info service
 * and the clock, then encrypts it. The encrypted content and its key go back through the page's
 * callback in one JSON object. Any exception while building or encrypting is swallowed, and a live
 * view with a callback receives an empty object instead.
 */
package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.tribe.utils.encryption.EasyEncrypt;

import org.json.JSONObject;

/**
 * tribe_get_token：取部落请求用的加密令牌（用户id#IMEI#当前毫秒，同 TribeApi），
 * 回调 callback({key, data})，加密失败时 callback({})
 */
public class CommonTribeGetTokenCtrl extends RegisteredActionCtrl<CommonTribeGetTokenCtrl.TribeGetTokenBean> {

    public CommonTribeGetTokenCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(TribeGetTokenBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a callback there is nowhere to deliver the token, so nothing is computed.
        if (TextUtils.isEmpty(bean.callback)) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            // For example, user 42 gives the plain text 42#<imei>#<millis> before encryption.
            String token = LoginPreferenceUtils.getUserId() + "#"
                    + PlatFormServiceRegistry.getAppInfoService().getImei(webView.getContext()) + "#"
                    + System.currentTimeMillis();
            EasyEncrypt.EncryptItem item = EasyEncrypt.encode(token);
            result.put("key", item.getAESKey());
            result.put("data", item.getEncodeContent());
        } catch (Exception e) {
            // Resetting makes sure a half-filled object, with key set but data not, is never sent;
            // the page receives {}.
            result = new JSONObject();
        }
        if (!webView.isRecycled()) {
            // The object's toString is placed directly into the script as a literal, for example
            // cb({"key":"…","data":"…"}).
            webView.directLoadUrl("javascript:" + bean.callback + "(" + result + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return TribeGetTokenParser.class;
    }

    public static class TribeGetTokenBean extends ActionBean {
        public String callback;

        public TribeGetTokenBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "tribe_get_token: {callback}";
        }
    }

    public static class TribeGetTokenParser extends WebActionParser<TribeGetTokenBean> {
        @Override
        public TribeGetTokenBean parseWebjson(JSONObject jsonObject) throws Exception {
            TribeGetTokenBean bean = new TribeGetTokenBean(jsonObject.optString("action", "tribe_get_token"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
