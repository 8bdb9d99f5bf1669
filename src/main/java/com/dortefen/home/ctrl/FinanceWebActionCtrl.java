/*
 * Handles the web action named "reload_app". Whatever action name is asked about, the parser
 * builds a bean that holds only that name, and the handler on the UI thread reloads the web view
 * the action came from. It does this only while the owning fragment is still attached to an
 * activity. One constructor takes the fragment from a web delegate; the other takes a fragment
 * directly and passes no delegate.
 */
package com.dortefen.home.ctrl;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * The finance pages' "reload_app" action: the page asks to be loaded again (e.g. after the user
 * opened an account), and the web view reloads it.
 */
public class FinanceWebActionCtrl extends RegisteredActionCtrl<FinanceWebActionCtrl.ReloadBean> {

    public static final String ACTION = "reload_app";

    private final Fragment mFragment;

    public FinanceWebActionCtrl(CommonWebDelegate delegate) {
        super(delegate);
        // A null delegate leaves the fragment null, and every later action is then ignored.
        mFragment = delegate == null ? null : delegate.getFragment();
    }

    public FinanceWebActionCtrl(Fragment fragment) {
        super(null);
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(ReloadBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Skips the reload when the view is gone, no fragment was given, or the fragment is no
        // longer attached to an activity, for example when the action arrives after the page
        // closed.
        if (webView == null || mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        webView.reload(true);
    }

    @Override
    public Class getActionParserClass(String action) {
        // The action name is not checked, so any action this controller is asked about is parsed
        // by ReloadParser.
        return ReloadParser.class;
    }

    public static class ReloadBean extends ActionBean {

        public ReloadBean() {
            super(ACTION);
        }

        @Override
        public String help() {
            return null;
        }
    }

    public static class ReloadParser extends WebActionParser<ReloadBean> {

        @Override
        public ReloadBean parseWebjson(JSONObject jsonObject) throws Exception {
            // The JSON content is ignored because the action carries no parameters.
            return new ReloadBean();
        }
    }
}
