/*
 * Ends the hosting activity when the page reports that its flow is done. NativeDoneParser reads
 * nothing from the JSON and returns an empty bean. dealActionInUIThread sets RESULT_OK on the
 * fragment's activity and finishes it.
 */
package com.dortefen.frame.parse.ctrls;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * nativedone：页面上的流程已完成，关闭本页并以 RESULT_OK 返回打开它的页面。
 */
public class NativeDoneCtrl extends ActionCtrl<NativeDoneCtrl.NativeDoneBean> {

    private final Fragment mFragment;

    public NativeDoneCtrl(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(NativeDoneBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // The activity is read from the fragment at call time. A null or detached fragment gives
        // null, and the action is ignored.
        Activity activity = mFragment == null ? null : mFragment.getActivity();
        // An activity that is already finishing is skipped, so a repeated action does not set the
        // result and finish a second time.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The result is set before finish so that the opening activity receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public Class getActionParserClass(String action) {
        return NativeDoneParser.class;
    }

    public static class NativeDoneBean extends ActionBean {
        public NativeDoneBean() {
            super("nativedone");
        }

        @Override
        public String help() {
            return "{\"action\":\"nativedone\"}";
        }
    }

    public static class NativeDoneParser extends WebActionParser<NativeDoneBean> {
        @Override
        public NativeDoneBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The bean carries no fields; the action alone triggers the behaviour.
            return new NativeDoneBean();
        }
    }
}
