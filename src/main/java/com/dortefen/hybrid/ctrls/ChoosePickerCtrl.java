/*
 * Shared base for personal-data picker actions. dealActionInUIThread stores the callback name and
 * starts the subclass's picker activity from the page fragment with the subclass's request code.
 * onActivityResult then claims results with that code, builds the state/data JSON from the two
 * named extras and calls the JS callback. Subclasses supply only the code, the activity, the extra
 * keys and a parser bound to the action name.
 */
package com.dortefen.hybrid.ctrls;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A personal-data picker as a web action {callback}: opens the picker page; a pick comes back as
 * callback({"state":"0","data":{"id","name"}}) from the page's two result extras, no pick as
 * callback({"state":"1"}).
 */
public abstract class ChoosePickerCtrl extends RegisteredActionCtrl<ChoosePickerCtrl.ChoosePickerBean> {

    /**
     * The subclasses use 505 to 508, each distinct, so each instance claims only its own results.
     */
    private final int mRequestCode;

    private final Class<? extends Activity> mPickerClass;

    private final String mIdKey;

    private final String mNameKey;

    /**
     * Written by the request and read by the result. A second request before the result replaces
     * the first one's callback.
     */
    private String mCallback;

    protected ChoosePickerCtrl(CommonWebDelegate delegate, int requestCode, Class<? extends Activity> pickerClass,
                               String idKey, String nameKey) {
        super(delegate);
        mRequestCode = requestCode;
        mPickerClass = pickerClass;
        mIdKey = idKey;
        mNameKey = nameKey;
    }

    @Override
    public void dealActionInUIThread(ChoosePickerBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Fragment fragment = fragment();
        // Without a fragment attached to an activity, the action is dropped and the callback never
        // runs.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        mCallback = bean.callback;
        // Started from the fragment, not the activity, so the result comes back through the
        // fragment's path to onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), mPickerClass), mRequestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode != mRequestCode) {
            // Returning false leaves the result to other handlers.
            return false;
        }
        if (webView == null || webView.isRecycled() || TextUtils.isEmpty(mCallback)) {
            // Returns true to consume the result even though nothing is sent to the page.
            return true;
        }
        JSONObject result = new JSONObject();
        try {
            // A cancel and a missing Intent both lead to state "1".
            if (resultCode == Activity.RESULT_OK && data != null) {
                JSONObject picked = new JSONObject();
                // A missing extra drops the id or name key, because JSONObject.put with a null
                // value removes the mapping.
                picked.put("id", data.getStringExtra(mIdKey));
                picked.put("name", data.getStringExtra(mNameKey));
                result.put("state", "0");
                result.put("data", picked);
            } else {
                result.put("state", "1");
            }
        } catch (JSONException e) {
            // On a JSON error the page gets no answer, but the result still counts as handled.
            return true;
        }
        webView.directLoadUrl("javascript:" + mCallback + "(" + result + ")");
        return true;
    }

    public static class ChoosePickerBean extends ActionBean {
        public String callback;

        public ChoosePickerBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return getAction() + ": {callback}";
        }
    }

    /** Reads {callback}; without an "action" the bean takes the picker's own action name. */
    public abstract static class ChoosePickerParser extends WebActionParser<ChoosePickerBean> {
        private final String mAction;

        protected ChoosePickerParser(String action) {
            mAction = action;
        }

        @Override
        public ChoosePickerBean parseWebjson(JSONObject jsonObject) throws Exception {
            // Missing keys give empty strings from optString, so callback is never null here.
            ChoosePickerBean bean = new ChoosePickerBean(jsonObject.optString("action", mAction));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
