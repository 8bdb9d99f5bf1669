/*
 * Stores or deletes one string in a private SharedPreferences file at the page's request. The
 * parser tells an absent value apart from an empty one, and the bean's check reports an error for
 * an empty key. dealActionInUIThread writes value under key, or removes key when the value is
 * absent.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import org.json.JSONObject;

/**
 * param_modify：页面保存一个本地参数 {key, value}，之后由 get_local_data 读回
 */
public class ParamModifyCtrl extends ActionCtrl<ParamModifyCtrl.ParamModifyBean> {

    /**
     * Package-visible so other classes in this package can open the same preferences file by name.
     */
    static final String PREFS = "web_local_data";

    private final Context mContext;

    public ParamModifyCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(ParamModifyBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (mContext == null) {
            return;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A null value means the page sent no value key, so the entry is deleted; an empty string
        // is stored as an empty string.
        if (bean.value == null) {
            // apply updates the in-memory preferences at once and writes to disk asynchronously;
            // no callback is sent either way.
            prefs.edit().remove(bean.key).apply();
        } else {
            prefs.edit().putString(bean.key, bean.value).apply();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return ParamModifyParser.class;
    }

    public static class ParamModifyBean extends ActionBean {
        public String key;
        public String value;
        public String callback;

        public ParamModifyBean(String action) {
            super(action);
        }

        @Override
        protected WebActionErr check() {
            // Returns error code 1 with a message for a missing or empty key, and null when the
            // bean is valid.
            return TextUtils.isEmpty(key) ? new WebActionErr(1, "key is required") : null;
        }

        @Override
        public String help() {
            return "param_modify: {key, value}; get_local_data: {key, callback}";
        }
    }

    public static class ParamModifyParser extends WebActionParser<ParamModifyBean> {
        @Override
        public ParamModifyBean parseWebjson(JSONObject jsonObject) throws Exception {
            ParamModifyBean bean = new ParamModifyBean(jsonObject.optString("action", "param_modify"));
            bean.key = jsonObject.optString("key");
            // has tells a missing key apart from one set to "", so {"key":"k"} removes k while
            // {"key":"k","value":""} stores "" under k.
            bean.value = jsonObject.has("value") ? jsonObject.optString("value") : null;
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
