/*
 * Wraps a SweetWebView in a pull-to-refresh layout inside this frame and lays optional loading and
 * error views over it. Loads go through prepareUrl, which either keeps the address for the host or
 * completes it with UrlFormatter. Each load records mCurrentUrl and mPostBody so that reload can
 * repeat the last GET or POST. The inner WebViewClient drives the loading and error views from
 * page events, asks the host for cached responses and hands address overrides to the host's
 * client. Bridge calls are posted to the main handler and run by dispatchAction, which reports
 * each outcome to the host callback.
 */
package com.dortefen.android.web.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.android.web.webview.internal.UrlFormatter;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.android.web.webview.internal.WebProgressView;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's web view: a {@link SweetWebView} with loading and error views over it, addresses
 * completed by {@link UrlFormatter}, and a JS bridge. A page calls
 * {@code window.<name>.req(json)} with {"action": name, ...}; the host's
 * {@link WebPageLoadCallBack#matchActionCtrl} names the ctrl, whose parser turns the JSON into a
 * bean that the ctrl then carries out on the main thread. The page sits in a pull-to-refresh
 * layout, off until the host turns it on ({@link #setEnableRefresh}).
 */
public class WubaWebView extends FrameLayout {

    private static final String TAG = "WubaWebView";

    /**
     * The codes dispatchAction passes to onDealActionError: no ctrl, no parser or a null bean, a
     * failed bean check, or an exception at any step.
     */
    public static final int ERROR_ACTION_UNKNOWN = 1;
    public static final int ERROR_ACTION_PARSE = 2;
    public static final int ERROR_ACTION_CHECK = 3;
    public static final int ERROR_ACTION_DEAL = 4;

    /**
     * What the host page tells and is told while the page loads and calls actions.
     */
    public static abstract class WebPageLoadCallBack {
        /** True loads the address unchanged; false lets the formatter complete it first. */
        public boolean onWebPageLoadUrl(String url) {
            // With the default of false, every address except "javascript:" ones goes through the
            // formatter.
            return false;
        }

        public void onWebPageLoadStart() {
        }

        public void onWebPageLoadFinish() {
        }

        public void onWebPageLoadError(int errorCode, String description) {
        }

        public void onWebPageTimeOut() {
        }

        /**
         * Called from shouldInterceptRequest for each resource request, which WebView runs off the
         * main thread; returning null lets the network load it.
         */
        public WebResourceResponse onWebPageReadCache(String url) {
            return null;
        }

        /**
         * Extra headers for loadUrl, reloadUrl and GET reloads; null or an empty map loads without
         * extra headers.
         */
        public Map<String, String> onWebPageReadHeader(String url) {
            return null;
        }

        /**
         * Read by the formatter each time it completes an address.
         */
        public String onWebPageReadCityDir() {
            return null;
        }

        /**
         * Also used by the help action to find other ctrls; returning null makes dispatchAction
         * report ERROR_ACTION_UNKNOWN.
         */
        public ActionCtrl matchActionCtrl(String action) {
            return null;
        }

        public void onDealActionSuccess(ActionCtrl ctrl, ActionBean actionBean) {
        }

        public void onDealActionError(String action, int errorCode, String message) {
        }

        public void onWebPageAction(ActionBean actionBean) {
        }

        public void onPostTrack(String action) {
        }
    }

    /**
     * Runs bridge calls and the delayed hide on the main thread; destory clears everything it
     * still holds.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SweetWebView mWebView;
    private final UrlFormatter mUrlFormatter;
    private WebPageLoadCallBack mCallBack;
    private WebProgressView mProgressView;
    private WebErrorView mErrorView;
    /**
     * Set by a failed load or by showErrorView and cleared by each new load. While it is set,
     * onPageFinished and the delayed hide leave the loading view alone.
     */
    private boolean mLoadFailed;
    /**
     * Only set and returned within this class.
     */
    private boolean mInterceptWhileLoading;
    private boolean mRecycled;
    /**
     * The last address asked for, after formatting. When mPostBody is non-null, reload posts that
     * body to this address again; otherwise it GETs it.
     */
    private String mCurrentUrl;
    private byte[] mPostBody;
    private String mJsInterfaceName;
    private final SmartRefreshLayout mRefreshLayout;
    private WebViewClient mWubaWebViewClient;
    private boolean mShowLoadingAlways;
    private int mLoadingHideDelay;
    /**
     * The delayed hide scheduled by onPageFinished. It does nothing if the load failed in the
     * meantime, so the error state stays on screen.
     */
    private final Runnable mHideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mLoadFailed) {
                hideLoadingView();
            }
        }
    };

    public WubaWebView(Context context) {
        this(context, null);
    }

    public WubaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new SweetWebView(context);
        mRefreshLayout = new SmartRefreshLayout(context);
        // Pull-to-refresh and load-more both start off.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRefreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The callback reads mCallBack on every call, so a listener set after construction is
        // still used.
        mUrlFormatter = new UrlFormatter(context, new UrlFormatter.UrlFormatterCallBack() {
            @Override
            public String getCityDir() {
                return mCallBack == null ? null : mCallBack.onWebPageReadCityDir();
            }
        });
        // The inner client always stays the WebView's client; a host client is only asked about
        // overrides.
        mWebView.setWebViewClient(new InnerWebViewClient());
    }

    public SweetWebView getSweetWebView() {
        return mWebView;
    }

    public void setWebLoadPageListener(WebPageLoadCallBack callBack) {
        mCallBack = callBack;
    }

    public void setWubaLoadingView(WebProgressView progressView, WebErrorView errorView) {
        // The old views are removed from this frame first, so calling this again replaces them
        // rather than stacking them.
        if (mProgressView != null) {
            removeView(mProgressView.getView());
        }
        if (mErrorView != null) {
            removeView(mErrorView.getView());
        }
        mProgressView = progressView;
        mErrorView = errorView;
        if (progressView != null) {
            addView(progressView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Both views are added hidden; loads and errors show them.
            progressView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            addView(errorView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            errorView.setVisibility(View.GONE);
            // Tapping retry reloads the last address with the loading view showing.
            errorView.bindRetry(new Runnable() {
                @Override
                public void run() {
                    reload(true);
                }
            });
        }
    }

    /** Makes the JS bridge reachable as {@code window.<name>}. */
    public void setDefaultJavascriptInterfaceName(String name) {
        // Only one bridge name is active at a time: the old name is removed before the new one is
        // added.
        if (mJsInterfaceName != null) {
            mWebView.removeJavascriptInterface(mJsInterfaceName);
        }
        mJsInterfaceName = name;
        mWebView.addJavascriptInterface(new JsBridge(), name);
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    /** The host's client: asked first which addresses the page itself must not open. */
    public void setWubaWebViewClient(WebViewClient client) {
        mWubaWebViewClient = client;
    }

    // ---- pull to refresh ----

    public void setRefreshHeader(RefreshHeader header) {
        mRefreshLayout.setRefreshHeader(header);
    }

    public void setHeaderHeight(int heightDp) {
        mRefreshLayout.setHeaderHeight(heightDp);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshLayout.setOnRefreshListener(listener);
    }

    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mRefreshLayout.setOnMultiPurposeListener(listener);
    }

    public void setEnableRefresh(boolean enable) {
        mRefreshLayout.setEnableRefresh(enable);
    }

    public void setEnablePureScrollMode(boolean enable) {
        mRefreshLayout.setEnablePureScrollMode(enable);
    }

    public void setEnableOverScrollDrag(boolean enable) {
        mRefreshLayout.setEnableOverScrollDrag(enable);
    }

    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
    }

    // ---- loading ----

    public void loadUrl(String url) {
        loadUrl(url, true);
    }

    public void loadUrl(WubaUri uri) {
        loadUrl(uri == null ? null : uri.toString(), true);
    }

    /** Loads the address (completed by the formatter unless the host keeps it as is). */
    public void loadUrl(String url, boolean showLoading) {
        // An empty address or a destroyed view does nothing, and no callback is told.
        if (TextUtils.isEmpty(url) || mRecycled) {
            return;
        }
        mLoadFailed = false;
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        // Formatting happens first, so the headers are asked for with the final address.
        String real = prepareUrl(url);
        // setShowLoadingAlways(true) shows the loading view even when showLoading is false.
        if (showLoading || mShowLoadingAlways) {
            showLoadingView(null);
        }
        Map<String, String> headers = mCallBack == null ? null : mCallBack.onWebPageReadHeader(real);
        if (headers != null && !headers.isEmpty()) {
            mWebView.loadUrl(real, headers);
        } else {
            mWebView.loadUrl(real);
        }
    }

    /** POSTs the query of the address to its path. */
    public void postUrl(WubaUri uri, boolean showLoading) {
        if (uri == null || mRecycled) {
            return;
        }
        mLoadFailed = false;
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        String real = prepareUrl(uri.toString());
        int q = real.indexOf('?');
        String target = q < 0 ? real : real.substring(0, q);
        String body = q < 0 ? "" : real.substring(q + 1);
        // prepareUrl stored the full address; here it is replaced by the path so that reload posts
        // the same body to the same target.
        mCurrentUrl = target;
        mPostBody = body.getBytes(StandardCharsets.UTF_8);
        if (showLoading) {
            showLoadingView(null);
        }
        mWebView.postUrl(target, mPostBody);
    }

    /** Loads as given: "javascript:" runs in the page, anything else is opened unchanged. */
    public void directLoadUrl(String url) {
        if (TextUtils.isEmpty(url) || mRecycled) {
            return;
        }
        // A script runs in the current page; the current address, the post body and the error view
        // are left as they are.
        if (url.startsWith("javascript:")) {
            mWebView.evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            mLoadFailed = false;
            if (mErrorView != null) {
                mErrorView.setVisibility(View.GONE);
            }
            mCurrentUrl = url;
            // A plain address clears the post body, so a later reload GETs it. It skips the
            // formatter and the host's headers.
            mPostBody = null;
            mWebView.loadUrl(url);
        }
    }

    /** As {@link #directLoadUrl(String)}, showing the loading view first when asked (a script that loads the page anew). */
    public void directLoadUrl(String url, boolean showLoading) {
        if (showLoading && !TextUtils.isEmpty(url) && !mRecycled) {
            showLoadingView(null);
        }
        directLoadUrl(url);
    }

    private String prepareUrl(String url) {
        // The host first sees the raw address and decides whether it is kept unchanged.
        boolean keep = mCallBack != null && mCallBack.onWebPageLoadUrl(url);
        String real = url;
        if (!keep && !url.startsWith("javascript:")) {
            try {
                real = mUrlFormatter.formatUrl(new WubaUri(url)).toString();
            } catch (Exception e) {
                WebLogger.INSTANCE.e(TAG, "format url failed: " + url, e);
                real = url;
            }
        }
        // Every prepared load becomes the current address with no post body; postUrl then sets its
        // own target and body.
        mCurrentUrl = real;
        mPostBody = null;
        return real;
    }

    /** Makes the address the current one without loading it (a page shown from elsewhere, e.g. the loading view while its cache comes). */
    public void setUrl(String url) {
        mCurrentUrl = url;
        mPostBody = null;
    }

    /** Shows the loading view on every load, also where the caller asked for none. */
    public void setShowLoadingAlways(boolean always) {
        mShowLoadingAlways = always;
    }

    /** Keeps the loading view this many ms after the page has finished. */
    public void setLoadingHideDelayed(int delayMillis) {
        // Negative delays become 0, which hides the loading view at once on finish.
        mLoadingHideDelay = Math.max(0, delayMillis);
    }

    public UrlFormatter getUrlFormatter() {
        return mUrlFormatter;
    }

    /** How the page's list shows pictures (passed on in the urls it loads). */
    public void setBrowseMode(UrlFormatter.BROWSE_MODE browseMode) {
        mUrlFormatter.setBrowseMode(browseMode);
    }

    /** Whether the page's list opens its items by sliding (passed on in the urls it loads). */
    public void setSlideMode(UrlFormatter.SLIDE_MODE slideMode) {
        mUrlFormatter.setSlideMode(slideMode);
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    public String getTitle() {
        return mWebView.getTitle();
    }

    /** The address the page shows now (after redirects), else the one last asked for. */
    public String getUrl() {
        String url = mWebView.getUrl();
        // An empty address from the WebView falls back to the last address asked for.
        return TextUtils.isEmpty(url) ? mCurrentUrl : url;
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    /** Loads the given address in place of the current page, as given (no formatting). */
    public void reloadUrl(String url) {
        if (TextUtils.isEmpty(url) || mRecycled) {
            return;
        }
        mLoadFailed = false;
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        mCurrentUrl = url;
        mPostBody = null;
        // Unlike directLoadUrl, this asks the host for headers.
        Map<String, String> headers = mCallBack == null ? null : mCallBack.onWebPageReadHeader(url);
        if (headers != null && !headers.isEmpty()) {
            mWebView.loadUrl(url, headers);
        } else {
            mWebView.loadUrl(url);
        }
    }

    public WubaWebSetting getWubaWebSetting() {
        return new WubaWebSetting(mWebView.getSettings());
    }

    public void reload(boolean showLoading) {
        if (mRecycled) {
            return;
        }
        mLoadFailed = false;
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (showLoading) {
            showLoadingView(null);
        }
        // Three cases: a POST is repeated with its body, a known address is loaded again with the
        // host's headers, and with no address the WebView reloads whatever it shows.
        if (!TextUtils.isEmpty(mCurrentUrl) && mPostBody != null) {
            mWebView.postUrl(mCurrentUrl, mPostBody);
        } else if (!TextUtils.isEmpty(mCurrentUrl)) {
            Map<String, String> headers = mCallBack == null ? null : mCallBack.onWebPageReadHeader(mCurrentUrl);
            if (headers != null && !headers.isEmpty()) {
                mWebView.loadUrl(mCurrentUrl, headers);
            } else {
                mWebView.loadUrl(mCurrentUrl);
            }
        } else {
            mWebView.reload();
        }
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    public boolean canGoBack() {
        // A destroyed view reports no history, so back presses fall through to the host.
        return !mRecycled && mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return mWebView.requestFocus(direction, previouslyFocusedRect);
    }

    // ---- loading / error views ----

    public void showLoadingView(String text) {
        if (mProgressView == null) {
            return;
        }
        // Cancels a pending delayed hide, so the previous page's hide cannot take down the loading
        // view of a new load.
        mMainHandler.removeCallbacks(mHideLoadingRunnable);
        if (text != null) {
            mProgressView.setText(text);
        }
        // Raised above the page, the error view and any cover views added earlier.
        mProgressView.getView().bringToFront();
        mProgressView.setVisibility(View.VISIBLE);
    }

    /** Shows the error view over the page with its own texts, as after a failed load. */
    public void showErrorView() {
        showErrorView(null, null);
    }

    /**
     * Shows the error view over the page, as after a failed load (a tap on it retries); the texts
     * replace its two lines where given, e.g. "locating failed" on a nearby list.
     */
    public void showErrorView(String text, String subText) {
        // Setting the flag keeps any pending delayed hide and onPageFinished from changing the
        // views afterwards.
        mLoadFailed = true;
        hideLoadingView();
        if (mErrorView != null) {
            mErrorView.setErrorText(text, subText);
            mErrorView.getView().bringToFront();
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    public boolean isShowLoadingView() {
        return mProgressView != null && mProgressView.getVisibility() == View.VISIBLE;
    }

    public boolean isLoadFailed() {
        return mLoadFailed;
    }

    public boolean hasInterceptWhileLoading() {
        return mInterceptWhileLoading;
    }

    public void setInterceptWhileLoading(boolean intercept) {
        mInterceptWhileLoading = intercept;
    }

    /** Lays a view over the page (e.g. a progress view of an action). */
    public void addCoverView(View view) {
        if (view == null) {
            return;
        }
        // A view held by another parent is moved here; a view already here is only raised.
        if (view.getParent() != this) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.bringToFront();
    }

    public void removeCoverView(View view) {
        if (view != null && view.getParent() == this) {
            removeView(view);
        }
    }

    /** The page shows no scroll bars. */
    public void hideScrollBar() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
    }

    public int getWubaWebViewScrollY() {
        return mWebView.getScrollY();
    }

    // ---- life cycle ----

    public boolean isRecycled() {
        return mRecycled;
    }

    public void onResume() {
        if (!mRecycled) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        if (!mRecycled) {
            mWebView.onPause();
        }
    }

    /** Called when the page pauses while finishing: loading stops. */
    public void destroyOnPause() {
        if (!mRecycled) {
            mWebView.stopLoading();
        }
    }

    public void destroyOnDestroy() {
        destory();
    }

    public void destory() {
        if (mRecycled) {
            return;
        }
        // The flag is set first, so loads and bridge calls made during teardown are ignored.
        mRecycled = true;
        // Drops the pending delayed hide and any bridge calls not yet run.
        mMainHandler.removeCallbacksAndMessages(null);
        // The WebView is detached from the layout before it is destroyed.
        mRefreshLayout.removeView(mWebView);
        mWebView.destroy();
    }

    // ---- JS bridge ----

    private class JsBridge {
        @JavascriptInterface
        public void req(final String json) {
            // WebView calls bridge methods on its own background thread; posting moves the
            // dispatch onto the main thread, where the ctrls run.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchAction(json);
                }
            });
        }
    }

    /**
     * Runs one bridge call: finds the ctrl for its action, parses it with the ctrl's parser and lets
     * the ctrl carry it out; failures are reported to the host.
     */
    @SuppressWarnings("unchecked")
    public void dispatchAction(String json) {
        // Without a host there is nothing to match ctrls with, so the call is dropped without a
        // report.
        if (mRecycled || mCallBack == null) {
            return;
        }
        String action = null;
        try {
            JSONObject object = new JSONObject(json);
            // A call without an "action" key gets "" and is matched as such.
            action = object.optString("action");
            ActionCtrl ctrl = mCallBack.matchActionCtrl(action);
            if (ctrl == null) {
                mCallBack.onDealActionError(action, ERROR_ACTION_UNKNOWN, "no ctrl for action " + action);
                return;
            }
            Class parserClass = ctrl.getActionParserClass(action);
            if (parserClass == null) {
                mCallBack.onDealActionError(action, ERROR_ACTION_PARSE, "no parser for action " + action);
                return;
            }
            // The parser needs a public no-argument constructor; reflection errors are caught
            // below as ERROR_ACTION_DEAL.
            WebActionParser parser = (WebActionParser) parserClass.newInstance();
            JSONObject data = object.optJSONObject("data");
            // A "data" object, when present, is what the parser gets; otherwise it gets the whole
            // call, e.g. {"action":"help","name":"x","callback":"f"}.
            ActionBean bean = parser.parseWebjson(data != null ? data : object);
            if (bean == null) {
                mCallBack.onDealActionError(action, ERROR_ACTION_PARSE, "parse failed: " + json);
                return;
            }
            ActionBean.WebActionErr err = bean.validate();
            if (err != null) {
                mCallBack.onDealActionError(action, ERROR_ACTION_CHECK, err.getMessage());
                return;
            }
            // The host hears of the action before the ctrl runs; success is reported only when the
            // ctrl returns without throwing.
            mCallBack.onWebPageAction(bean);
            ctrl.dealActionInUIThread(bean, this, mCallBack);
            mCallBack.onDealActionSuccess(ctrl, bean);
        } catch (Exception e) {
            WebLogger.INSTANCE.e(TAG, "deal action failed: " + json, e);
            // A null exception message is reported as the text "null".
            mCallBack.onDealActionError(action, ERROR_ACTION_DEAL, String.valueOf(e.getMessage()));
        }
    }

    private class InnerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a host client, the WebView loads the address itself.
            return mWubaWebViewClient != null && mWubaWebViewClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start clears the failed flag; an error arriving later sets it again.
            mLoadFailed = false;
            if (mCallBack != null) {
                mCallBack.onWebPageLoadStart();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A failed load keeps the error view. Example: with a delay of 500, the loading view
            // stays up 500 ms after the finish unless another load or error comes first.
            if (!mLoadFailed) {
                if (mLoadingHideDelay > 0) {
                    mMainHandler.removeCallbacks(mHideLoadingRunnable);
                    mMainHandler.postDelayed(mHideLoadingRunnable, mLoadingHideDelay);
                } else {
                    hideLoadingView();
                }
            }
            if (mCallBack != null) {
                mCallBack.onWebPageLoadFinish();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mLoadFailed = true;
            hideLoadingView();
            if (mErrorView != null) {
                // Null texts, as in showErrorView(), so the error view shows its own texts.
                mErrorView.setErrorText(null, null);
                mErrorView.getView().bringToFront();
                mErrorView.setVisibility(View.VISIBLE);
            }
            if (mCallBack != null) {
                mCallBack.onWebPageLoadError(errorCode, description);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (mCallBack != null && request != null && request.getUrl() != null) {
                // The host's cache answers first; a null result falls through to WebView's default
                // handling.
                WebResourceResponse cached = mCallBack.onWebPageReadCache(request.getUrl().toString());
                if (cached != null) {
                    return cached;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }
    }
}
