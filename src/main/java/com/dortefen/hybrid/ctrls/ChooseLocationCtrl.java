package com.dortefen.hybrid.ctrls;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.activity.personal.choose.PersonalChooseAreaActivity;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * info_area_picker：选所在城市（{@link PersonalChooseAreaActivity}），选好回调 callback({"state":"0","data":{"id","name"}})，
 * 没选回调 callback({"state":"1"})，同 info_hometown_picker
 */
public class ChooseLocationCtrl extends RegisteredActionCtrl<ChooseLocationCtrl.ChooseLocationBean> {

    private static final int REQUEST_CODE = 505;

    private String mCallback;

    public ChooseLocationCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(ChooseLocationBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Fragment fragment = fragment();
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        mCallback = bean.callback;
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PersonalChooseAreaActivity.class), REQUEST_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (webView == null || webView.isRecycled() || TextUtils.isEmpty(mCallback)) {
            return true;
        }
        JSONObject result = new JSONObject();
        try {
            if (resultCode == Activity.RESULT_OK && data != null) {
                JSONObject picked = new JSONObject();
                picked.put("id", data.getStringExtra("cityId"));
                picked.put("name", data.getStringExtra("city"));
                result.put("state", "0");
                result.put("data", picked);
            } else {
                result.put("state", "1");
            }
        } catch (JSONException e) {
            return true;
        }
        webView.directLoadUrl("javascript:" + mCallback + "(" + result + ")");
        return true;
    }

    @Override
    public Class getActionParserClass(String action) {
        return ChooseLocationParser.class;
    }

    public static class ChooseLocationBean extends ActionBean {
        public String callback;

        public ChooseLocationBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "info_area_picker: {callback}";
        }
    }

    public static class ChooseLocationParser extends WebActionParser<ChooseLocationBean> {
        @Override
        public ChooseLocationBean parseWebjson(JSONObject jsonObject) throws Exception {
            ChooseLocationBean bean = new ChooseLocationBean(jsonObject.optString("action", "info_area_picker"));
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
