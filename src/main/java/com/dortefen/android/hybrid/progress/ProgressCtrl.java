/*
 * Shows and hides a loading cover over the web view at a page's request. A cover view is made on
 * demand by ProgressViewFactory for key 1 or 2. The state field tracks whether a cover is showing,
 * so repeated show or hide requests have no effect. hideProgress lets the host hide the cover
 * outside the action flow.
 */
package com.dortefen.android.hybrid.progress;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.core.ProgressLoader;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.WebProgressView;

import java.util.HashMap;

public class ProgressCtrl extends ActionCtrl {

    private Fragment fragment;
    /**
     * Looked up by key before a new view is created.
     */
    private HashMap<String, WebProgressView> progressViews = new HashMap<>();
    private WebProgressView progressView;
    /**
     * Null until the first successful show, then SHOW or HIDE; only SHOW lets a hide remove the
     * cover.
     */
    private ProgressBean.State state;
    private ProgressLoader loader;

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        updateProgress((ProgressBean) bean, webView, pageLoadCallBack);
    }

    public ProgressCtrl(Fragment fragment) {
        this.fragment = fragment;
        loader = new ProgressLoader();
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return ProgressParser.class;
    }

    public void updateProgress(ProgressBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) {
        String key = bean.key();
        ProgressBean.State oper = bean.state();
        // Requests without a key, or with state NONE, are dropped.
        if (TextUtils.isEmpty(key) || oper == ProgressBean.State.NONE) {
            return;
        }
        // A second SHOW while a cover is visible is ignored, so the same cover is never added
        // twice.
        if (oper == ProgressBean.State.SHOW && state != ProgressBean.State.SHOW) {
            progressView = progressViews.get(key);
            if (progressView == null) {
                // Only keys 1 and 2 yield a view. Any other key leaves progressView null, so state
                // stays as it was and nothing is shown.
                if ("2".equals(key)) {
                    progressView = ProgressViewFactory.create(fragment.getActivity(), key, loader);
                } else if ("1".equals(key)) {
                    progressView = ProgressViewFactory.create(fragment.getActivity(), key, loader);
                }
            }
            if (progressView != null) {
                state = ProgressBean.State.SHOW;
                webView.addCoverView(progressView.getView());
                progressView.setVisibility(View.VISIBLE);
            }
        }

        // HIDE acts only after a successful SHOW, and it removes the same view that was added.
        if (oper == ProgressBean.State.HIDE && state == ProgressBean.State.SHOW) {
            state = ProgressBean.State.HIDE;
            if (progressView != null) {
                webView.removeCoverView(progressView.getView());
            }
        }
    }

    /**
     * Performs the same hide step as updateProgress, for callers that have no bean.
     */
    public void hideProgress(WubaWebView webView) {
        if (state == ProgressBean.State.SHOW) {
            state = ProgressBean.State.HIDE;
            if (progressView != null) {
                webView.removeCoverView(progressView.getView());
            }
        }
    }

}
