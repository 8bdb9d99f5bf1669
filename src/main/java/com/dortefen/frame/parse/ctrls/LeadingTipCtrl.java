/*
 * Shows a one-time guide toast on the info detail page. The parser reads "type" and "content".
 * dealActionInUIThread builds a preference key from the type and returns if that key is already
 * true; otherwise it sets the key and shows either the page's content or a string resource as a
 * long toast. Because the flag is written before the toast, each type shows at most once while the
 * stored preference lasts.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.activity.webactivity.InfoDetailFragment;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.mainframe.R;
import com.dortefen.utils.PrivatePreferencesUtils;

import org.json.JSONObject;

/**
 * The "userguide" action of the info detail page: {type, content}. The guide tip of a type
 * (default "detail") shows once on this device: the page's content, else the paging hint.
 */
public class LeadingTipCtrl extends ActionCtrl<LeadingTipCtrl.LeadingTipBean> {

    /**
     * Prefix of the boolean preference key; the type is appended to it. The constant is
     * package-private, so other classes in this package can read or clear the flag.
     */
    static final String KEY_PREFIX = "detail_userguide_shown_";

    private final Context mContext;
    private final InfoDetailFragment mFragment;

    public LeadingTipCtrl(Context context, InfoDetailFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(LeadingTipBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        // Skips when there is no context or bean, or when the fragment is finishing. The fragment
        // must be non-null, since isFinishing is called on it directly.
        if (mContext == null || bean == null || mFragment.isFinishing()) {
            return;
        }
        // Example: type "list" gives the key "detail_userguide_shown_list". An empty or missing
        // type falls back to "detail_userguide_shown_detail".
        String key = KEY_PREFIX + (TextUtils.isEmpty(bean.type) ? "detail" : bean.type);
        if (PrivatePreferencesUtils.getBoolean(mContext, key, false)) {
            return;
        }
        // The key is marked before the toast is shown. A second action of the same type, even a
        // quick one, therefore returns at the check above.
        PrivatePreferencesUtils.saveBoolean(mContext, key, true);
        // Empty content falls back to the detail_userguide_tip string resource.
        String tip = TextUtils.isEmpty(bean.content) ? mContext.getString(R.string.detail_userguide_tip) : bean.content;
        ShadowToast.show(Toast.makeText(mContext, tip, Toast.LENGTH_LONG));
    }

    @Override
    public Class getActionParserClass(String action) {
        return LeadingTipParser.class;
    }

    public static class LeadingTipBean extends ActionBean {
        public String type;
        public String content;

        public LeadingTipBean() {
            super("userguide");
        }

        @Override
        public String help() {
            return "{\"action\":\"userguide\",\"type\":\"detail\",\"content\":\"\"}";
        }
    }

    public static class LeadingTipParser extends WebActionParser<LeadingTipBean> {
        @Override
        public LeadingTipBean parseWebjson(JSONObject json) {
            LeadingTipBean bean = new LeadingTipBean();
            bean.type = json.optString("type");
            bean.content = json.optString("content");
            return bean;
        }
    }
}
