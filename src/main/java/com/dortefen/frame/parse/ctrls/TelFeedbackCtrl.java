/*
 * Asks for feedback on a phone call placed from the info detail page. dealActionInUIThread only
 * stores the parsed bean, its callback and the web view; the dialog appears at the next onResume.
 * onResume consumes the stored bean, so one action yields at most one dialog. The dialog is
 * created once and reused with new data. Choosing an answer shows its success text as a toast and
 * sends the answer's id to the page's callback; onDestory drops any pending bean and dismisses a
 * showing dialog.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.activity.webactivity.InfoDetailFragment;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.frame.parse.beans.TelFeedContentBean;
import com.dortefen.frame.parse.beans.TelFeedbackBean;
import com.dortefen.utils.MorePushDataUtils;
import com.dortefen.views.TelFeedBackDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "callfeedback" / "other_callfeedback" actions of the info detail page, sent when the user
 * calls the poster: {good:{id,content,count,flag}, bad:[...], commit:{...}, callback}. When the
 * user comes back to the page (onResume) the call feedback dialog asks how the call went, unless
 * the call-tips setting is off; the chosen answer's success text is shown and its id goes to the
 * page's callback.
 */
public class TelFeedbackCtrl extends ActionCtrl<TelFeedbackBean> {

    private final Context mContext;
    private final InfoDetailFragment mFragment;
    /**
     * Set by an action and cleared by the next onResume or onDestory. A non-null value means a
     * call is waiting for feedback.
     */
    private TelFeedbackBean mPendingBean;
    /**
     * Callback and web view from the latest action. The dialog listener reads them when the user
     * answers, so a newer action changes where a still-open dialog's answer is sent.
     */
    private String mCallback;
    private WubaWebView mWebView;
    private TelFeedBackDialog mDialog;

    public TelFeedbackCtrl(Context context, InfoDetailFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(TelFeedbackBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        if (bean == null) {
            return;
        }
        mPendingBean = bean;
        // A plain TelFeedbackBean carries no callback. Its answers are shown as toasts but not
        // sent to the page.
        mCallback = bean instanceof CallbackTelFeedbackBean ? ((CallbackTelFeedbackBean) bean).callback : null;
        mWebView = webView;
    }

    /** Back on the page after the call: asks for the feedback once per call. */
    public void onResume() {
        // The bean is taken and cleared before any check. A second resume with no new action finds
        // null and returns.
        TelFeedbackBean bean = mPendingBean;
        mPendingBean = null;
        // No dialog is shown when the fragment is finishing or the call-tips setting from
        // MorePushDataUtils is off. The bean is still consumed, so turning the setting on later
        // does not bring back this call's dialog.
        if (bean == null || mContext == null || mFragment.isFinishing() || !MorePushDataUtils.getCallTips()) {
            return;
        }
        // The dialog is created on first use and kept, so its listener is attached only once.
        if (mDialog == null) {
            mDialog = new TelFeedBackDialog(mContext);
            mDialog.setOnStateChangeListener(new TelFeedBackDialog.StateChangeListener() {
                @Override
                public void onSelect(TelFeedContentBean item) {
                    onFeedbackSelected(item);
                }
            });
        }
        // setData runs on every resume, so a reused dialog shows the latest action's options.
        mDialog.setData(bean);
        mDialog.show();
    }

    private void onFeedbackSelected(TelFeedContentBean item) {
        if (item == null) {
            return;
        }
        // The toast appears only when the chosen answer has a non-empty success text.
        if (!TextUtils.isEmpty(item.getSucessText())) {
            ShadowToast.show(Toast.makeText(mContext, item.getSucessText(), Toast.LENGTH_SHORT));
        }
        if (mWebView != null && !TextUtils.isEmpty(mCallback)) {
            // Example: answer id "3" with callback "fb" loads javascript:fb('3').
            mWebView.directLoadUrl("javascript:" + mCallback + "('" + item.getId() + "')");
        }
    }

    public void onDestory() {
        mPendingBean = null;
        // Only a dialog that is showing is dismissed; the dialog object itself is kept.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return TelFeedbackParser.class;
    }

    public static class CallbackTelFeedbackBean extends TelFeedbackBean {
        public String callback;
    }

    public static class TelFeedbackParser extends WebActionParser<TelFeedbackBean> {
        @Override
        public TelFeedbackBean parseWebjson(JSONObject json) {
            // The parser always builds the callback subclass, so dealActionInUIThread can read the
            // callback.
            CallbackTelFeedbackBean bean = new CallbackTelFeedbackBean();
            bean.callback = json.optString("callback");
            // A missing "good" object leaves the good content null; "commit" below is handled the
            // same way.
            bean.setGoodContent(parseContent(json.optJSONObject("good")));
            // A missing "bad" array leaves the bad list unset. Entries that are not objects come
            // back null from parseContent and are skipped.
            JSONArray bad = json.optJSONArray("bad");
            if (bad != null) {
                ArrayList<TelFeedContentBean> list = new ArrayList<>();
                for (int i = 0; i < bad.length(); i++) {
                    TelFeedContentBean item = parseContent(bad.optJSONObject(i));
                    if (item != null) {
                        list.add(item);
                    }
                }
                bean.setBadContentList(list);
            }
            bean.setCommitContent(parseContent(json.optJSONObject("commit")));
            return bean;
        }

        /**
         * Returns null for a null object so that callers can drop absent entries. The JSON key
         * "flag" is stored through setSucessFlag, and missing keys become empty strings.
         */
        private static TelFeedContentBean parseContent(JSONObject json) {
            if (json == null) {
                return null;
            }
            TelFeedContentBean item = new TelFeedContentBean();
            item.setId(json.optString("id"));
            item.setContent(json.optString("content"));
            item.setCount(json.optString("count"));
            item.setSucessFlag(json.optString("flag"));
            return item;
        }
    }
}
