/*
 * Answers a page's position request with the last location the app saved in public preferences,
 * sent as one JSON object to the page's named callback. The parser reads the action name and
 * callback from the page's JSON. dealActionInUIThread builds the object and loads it as a
 * javascript: URL.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.Activity;
import android.text.TextUtils;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.message.MessageBaseFragment;
import org.json.JSONObject;

/**
 * getposition / get_position：把最近一次定位交给页面回调 {callback}：{lat, lon, cityid, text}；没定位过时 lat、lon 为空
 */
public class GetPositionCtrl extends RegisteredActionCtrl<GetPositionCtrl.GetPositionBean> {

    public GetPositionCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    public GetPositionCtrl(Activity activity, MessageBaseFragment fragment) {
        super(null);
    }

    @Override
    public void dealActionInUIThread(GetPositionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without a callback name there is nowhere to deliver the result, so no preference is
        // read.
        if (TextUtils.isEmpty(bean.callback)) {
            return;
        }
        // All four values are strings, and a null preference becomes "", so the page always
        // receives all four keys; with no saved latitude or longitude, lat and lon arrive as "".
        JSONObject position = new JSONObject();
        position.put("lat", nonNull(PublicPreferencesUtils.getLat()));
        position.put("lon", nonNull(PublicPreferencesUtils.getLon()));
        position.put("cityid", nonNull(PublicPreferencesUtils.getLocationCityId()));
        position.put("text", nonNull(PublicPreferencesUtils.getLocationText()));
        webView.directLoadUrl("javascript:" + bean.callback + "(" + position + ")");
    }

    /**
     * Turns null into "" so JSONObject.put keeps the key; put with a null value removes the
     * mapping instead.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public Class getActionParserClass(String action) {
        return GetPositionParser.class;
    }

    public static class GetPositionBean extends ActionBean {
        public String callback;

        public GetPositionBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "getposition: {callback}";
        }
    }

    public static class GetPositionParser extends WebActionParser<GetPositionBean> {
        @Override
        public GetPositionBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The action name defaults to "getposition" when the page omits it; optString gives ""
            // for a missing callback, which dealActionInUIThread treats as no callback.
            GetPositionBean bean = new GetPositionBean(jsonObject.optString("action", "getposition"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
