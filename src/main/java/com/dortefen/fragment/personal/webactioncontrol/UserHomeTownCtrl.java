package com.dortefen.fragment.personal.webactioncontrol;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.activity.personal.choose.PersonalChooseCityActivity;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web page's hometown picker ("info_hometown_picker"): opens the hometown page and answers the
 * page's callback with the picked {"id","name"} (state 0), or state 1 when nothing was picked.
 */
public class UserHomeTownCtrl extends RegisteredActionCtrl<UserHomeTownCtrl.HomeTownBean> {

    public static final String ACTION = "info_hometown_picker";

    private static final int REQUEST_HOMETOWN = 504;

    private HomeTownBean mBean;

    public UserHomeTownCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public Class getActionParserClass(String action) {
        return HomeTownParser.class;
    }

    @Override
    public void dealActionInUIThread(HomeTownBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Fragment fragment = fragment();
        if (bean == null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        mBean = bean;
        Intent intent = new Intent(fragment.getActivity(), PersonalChooseCityActivity.class);
        intent.putExtra("homeTownId", bean.id);
        intent.putExtra("refresh_home", bean.refreshHome);
        intent.putExtra("display_guide", false);
        fragment.startActivityForResult(intent, REQUEST_HOMETOWN);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode != REQUEST_HOMETOWN) {
            return false;
        }
        if (mBean == null || webView == null) {
            return true;
        }
        JSONObject result = new JSONObject();
        try {
            if (resultCode == Activity.RESULT_OK && data != null) {
                JSONObject town = new JSONObject();
                town.put("id", data.getStringExtra("homeTownId"));
                town.put("name", data.getStringExtra("homeTownName"));
                result.put("state", "0");
                result.put("data", town);
            } else {
                result.put("state", "1");
            }
        } catch (JSONException e) {
            return true;
        }
        webView.directLoadUrl("javascript:" + mBean.callback + "(" + result.toString() + ")");
        return true;
    }

    public static class HomeTownBean extends ActionBean {

        public String callback;

        public String id;

        public boolean refreshHome;

        public HomeTownBean() {
            super(ACTION);
        }

        @Override
        public String help() {
            return null;
        }
    }

    public static class HomeTownParser extends WebActionParser<HomeTownBean> {

        @Override
        public HomeTownBean parseWebjson(JSONObject jsonObject) throws Exception {
            HomeTownBean bean = new HomeTownBean();
            bean.callback = jsonObject.optString("callback");
            bean.id = jsonObject.optString("id");
            bean.refreshHome = jsonObject.optBoolean("refresh_home");
            return bean;
        }
    }
}
