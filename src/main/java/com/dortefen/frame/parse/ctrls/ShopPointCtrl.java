/*
 * Stores the sign-in point state that a web page reports. The parser copies ret, score, status,
 * next, timestamp and, when present, signTextUrlJson into a ShopPointBean. dealActionInUIThread
 * saves that bean through ShopPointService using the fragment's context. The ctrl can be built
 * from a CommonWebDelegate, taking the delegate's fragment, or directly from a fragment with no
 * delegate.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dortefen.activity.personal.ShopPointService;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.ShopPointBean;

import org.json.JSONObject;

/**
 * info_signin：页面签到后把积分状态交给客户端 {ret, score, status, next, timestamp, signTextUrlJson}，
 * 存入与每日签到服务（ShopPointService）相同的位置。
 */
public class ShopPointCtrl extends RegisteredActionCtrl<ShopPointBean> {

    private final Fragment mFragment;

    public ShopPointCtrl(CommonWebDelegate delegate) {
        super(delegate);
        // A null delegate leaves the fragment null, which makes every action a no-op.
        mFragment = delegate == null ? null : delegate.getFragment();
    }

    public ShopPointCtrl(Fragment fragment) {
        super(null);
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(ShopPointBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The context is read from the fragment at call time. A detached fragment returns null,
        // and nothing is saved.
        Context context = mFragment == null ? null : mFragment.getContext();
        if (context == null) {
            return;
        }
        ShopPointService.saveShopPoint(bean, context);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ShopPointParser.class;
    }

    public static class ShopPointParser extends WebActionParser<ShopPointBean> {
        @Override
        public ShopPointBean parseWebjson(JSONObject json) throws Exception {
            ShopPointBean bean = new ShopPointBean();
            // A missing "ret" key reads as false, and missing string keys read as empty strings.
            bean.setRet(json.optBoolean("ret"));
            bean.setScore(json.optString("score"));
            bean.setStatus(json.optString("status"));
            bean.setNext(json.optString("next"));
            bean.setTimestamp(json.optString("timestamp"));
            // signTextUrlJson is set only when the key exists, so an absent key leaves the bean's
            // own default instead of an empty string.
            if (json.has("signTextUrlJson")) {
                bean.setSignTextUrlJson(json.optString("signTextUrlJson"));
            }
            return bean;
        }
    }
}
