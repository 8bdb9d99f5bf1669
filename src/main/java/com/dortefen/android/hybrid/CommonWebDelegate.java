package com.dortefen.android.hybrid;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.clipboard.ClipboardCtrl;
import com.dortefen.android.hybrid.clipboard.ClipboardParser;
import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.hybrid.focus.FocusCtrl;
import com.dortefen.android.hybrid.focus.FocusParser;
import com.dortefen.android.hybrid.location.LocationCtrl;
import com.dortefen.android.hybrid.location.LocationParser;
import com.dortefen.android.hybrid.openapp.OpenAppCtrl2;
import com.dortefen.android.hybrid.openapp.OpenAppParser;
import com.dortefen.android.hybrid.progress.ProgressCtrl;
import com.dortefen.android.hybrid.progress.ProgressParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the ctrl of a web page's action: first the ctrls the host registered with {@link Hybrid}
 * (created once per page with this delegate, for white-listed pages; a page off the list has the
 * host refresh the list), then the bundled ones
 * (clipboard, focus, progress, location status, open app). Ctrls get the page's activity results and its
 * end.
 */
public class CommonWebDelegate {

    private static final String TAG = "CommonWebDelegate";

    private final Fragment mFragment;
    private final Map<String, ActionCtrl> mCtrls = new HashMap<>();
    private RegisterWhiteList mWhiteList;
    /** The list refresh is asked once a page, not at every action the page calls. */
    private boolean mWhiteListRefreshAsked;

    public CommonWebDelegate(Fragment fragment) {
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    /** The ctrl for the action, or null when none takes it. */
    public ActionCtrl matchActionCtrl(String action, WubaWebView webView) {
        if (action == null) {
            return null;
        }
        ActionCtrl ctrl = mCtrls.get(action);
        if (ctrl instanceof RegisteredActionCtrl
                && !isWhiteListed(webView == null ? null : webView.getCurrentUrl())) {
            return null;
        }
        if (ctrl != null) {
            return ctrl;
        }
        Class<? extends RegisteredActionCtrl> cls = Hybrid.getRegisteredAction(action);
        if (cls != null && isWhiteListed(webView == null ? null : webView.getCurrentUrl())) {
            try {
                ctrl = cls.getConstructor(CommonWebDelegate.class).newInstance(this);
            } catch (Exception e) {
                WebLogger.INSTANCE.e(TAG, "create ctrl failed: " + cls.getName(), e);
            }
        }
        if (ctrl == null) {
            ctrl = createBuiltIn(action);
        }
        if (ctrl != null) {
            mCtrls.put(action, ctrl);
        }
        return ctrl;
    }

    private ActionCtrl createBuiltIn(String action) {
        if (ClipboardParser.ACTION.equals(action)) {
            return new ClipboardCtrl(mFragment.getContext());
        } else if (FocusParser.ACTION.equals(action)) {
            return new FocusCtrl();
        } else if (ProgressParser.ACTION.equals(action)) {
            return new ProgressCtrl(mFragment);
        } else if (LocationParser.ACTION.equals(action)) {
            return new LocationCtrl(mFragment);
        } else if (OpenAppParser.ACTION.equals(action)) {
            return new OpenAppCtrl2(mFragment.getContext());
        }
        return null;
    }

    private boolean isWhiteListed(String url) {
        Hybrid.SimpleConfig config = Hybrid.config();
        if (config == null || config.whitelist() == null) {
            return true;
        }
        if (mWhiteList == null) {
            try {
                mWhiteList = config.whitelist().newInstance();
            } catch (Exception e) {
                WebLogger.INSTANCE.e(TAG, "create white list failed", e);
                return false;
            }
        }
        if (url != null && mWhiteList.isWhiteListed(url)) {
            return true;
        }
        // The page does not conform to the list: the host refreshes it (the list may be stale),
        // once a page.
        if (!mWhiteListRefreshAsked) {
            mWhiteListRefreshAsked = true;
            config.handleBackUrlConformEvent(Hybrid.context());
        }
        return false;
    }

    /** Hands an activity result to the page's ctrls; true when one consumed it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        for (ActionCtrl ctrl : mCtrls.values()) {
            if (ctrl.onActivityResult(requestCode, resultCode, data, webView)) {
                return true;
            }
        }
        return false;
    }

    public void onDestroy() {
        for (ActionCtrl ctrl : mCtrls.values()) {
            ctrl.onDestroy();
        }
        mCtrls.clear();
    }
}
