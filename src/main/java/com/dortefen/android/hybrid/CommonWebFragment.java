/*
 * Hosts a hybrid web page in a fragment. onCreateView inflates the layout, binds the title bar,
 * wires the WubaWebView's page-load callback and chrome client to a new CommonWebDelegate, then
 * loads the address parsed from the "protocol" argument. That parsed jump is cached in
 * mPageJumpBean and shared by the title logic, the first load and tryToLoadUrl. Activity results
 * go to the chrome client first and then to the delegate. Pause, resume and teardown are passed on
 * to the web view.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.BaseWebChromeClient;
import com.dortefen.android.web.webview.WebChromeClientFactory;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.android.web.webview.internal.WebProgressView;
import com.dortefen.mainframe.R;
import com.dortefen.views.NativeLoadingLayout;

import java.util.Map;

/**
 * The generic hybrid page: a title bar over a {@link WubaWebView} that loads the address of the
 * "protocol" argument ({"url":..,"title":..}). The page's bridge actions go through a
 * {@link CommonWebDelegate} (the app's registered ctrls, then the bundled ones); headers and
 * city come from the {@link Hybrid} config. Back goes back inside the page first.
 */
public class CommonWebFragment extends Fragment implements OnBackPressedListener, View.OnClickListener {

    public static final String TAG = "CommonWebFragment";

    /** The title bar views of the page. */
    public static class TitlebarHolder {
        private final ImageButton mLeftBackBtn;
        private final TextView mTitleView;

        /**
         * Either view is null when the inflated layout has no view with that id, so every use in
         * this class checks for null first.
         */
        TitlebarHolder(View root) {
            mLeftBackBtn = (ImageButton) root.findViewById(R.id.title_left_btn);
            mTitleView = (TextView) root.findViewById(R.id.title);
        }

        public ImageButton getLeftBackBtn() {
            return mLeftBackBtn;
        }

        public TextView getTitleView() {
            return mTitleView;
        }
    }

    /**
     * Stays null while the protocol is missing, cannot be parsed or has no url, so getPageJumpBean
     * parses it again on each call until one succeeds.
     */
    private WebPageJumpBean mPageJumpBean;
    private WubaWebView mWebView;
    private TitlebarHolder mTitlebarHolder;
    /**
     * A new delegate is made in each onCreateView and released in onDestroyView.
     */
    private CommonWebDelegate mDelegate;
    /**
     * Kept so that activity results can be offered to it before the delegate sees them.
     */
    private BaseWebChromeClient mChromeClient;

    /**
     * A subclass overriding this must keep a WubaWebView under the id from getWebViewRes, because
     * onCreateView casts that view and calls it at once.
     */
    public int getLayout() {
        return R.layout.hybrid_common_web_fragment;
    }

    public int getWebViewRes() {
        return R.id.hybrid_web_view;
    }

    /** The jump of the "protocol" argument; read from the arguments, so it works before the view exists. */
    public WebPageJumpBean getPageJumpBean() {
        // Works before onCreateView because it reads only the arguments. A null result is not
        // cached, so the next call tries to parse again.
        if (mPageJumpBean == null && getArguments() != null) {
            mPageJumpBean = WebPageJumpBean.parse(getArguments().getString("protocol"));
        }
        return mPageJumpBean;
    }

    public WubaWebView getWebView() {
        return mWebView;
    }

    public TitlebarHolder getTitlebarHolder() {
        return mTitlebarHolder;
    }

    /** Clicks on the title bar: its back button closes the page when the page allows it. */
    @Override
    public void onClick(View v) {
        // When the web view has history, isAllowBackPressed goes back one page and returns false,
        // so the first click goes back instead of closing the activity.
        if (mTitlebarHolder != null && v == mTitlebarHolder.getLeftBackBtn()
                && isAllowBackPressed() && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayout(), container, false);
        mTitlebarHolder = new TitlebarHolder(view);
        if (mTitlebarHolder.getLeftBackBtn() != null) {
            mTitlebarHolder.getLeftBackBtn().setOnClickListener(this);
        }
        WebPageJumpBean bean = getPageJumpBean();
        // The title from the argument is shown first. onReceiveTitle only replaces it when that
        // title is empty.
        if (bean != null && mTitlebarHolder.getTitleView() != null) {
            mTitlebarHolder.getTitleView().setText(bean.getTitle());
        }

        // The delegate must exist before the load callback below can ask it to match actions.
        mDelegate = new CommonWebDelegate(this);
        mWebView = (WubaWebView) view.findViewById(getWebViewRes());
        mWebView.setDefaultJavascriptInterfaceName("stub");
        mWebView.setWubaLoadingView(createProgressView(inflater.getContext()), createErrorView(inflater.getContext()));
        mWebView.setWebLoadPageListener(new WubaWebView.WebPageLoadCallBack() {
            @Override
            public ActionCtrl matchActionCtrl(String action) {
                // Each bridge action the page sends is resolved to a ctrl by the delegate, for
                // this web view.
                return mDelegate.matchActionCtrl(action, mWebView);
            }

            @Override
            public Map<String, String> onWebPageReadHeader(String url) {
                Hybrid.SimpleConfig config = Hybrid.config();
                // Gives null headers when the host set no config or the fragment is not attached
                // to a context.
                return config == null || getContext() == null ? null : config.onWebPageReadCommonHeader(getContext(), url);
            }

            @Override
            public String onWebPageReadCityDir() {
                Hybrid.SimpleConfig config = Hybrid.config();
                return config == null ? null : config.city();
            }
        });
        mChromeClient = WebChromeClientFactory.createChromeClient(this, new BaseWebChromeClient.WebViewInfoListener() {
            @Override
            public void onReceiveTitle(String title) {
                WebPageJumpBean jump = getPageJumpBean();
                // With {"url":"u","title":""} the page's own title is shown; with
                // {"url":"u","title":"Jobs"} "Jobs" stays.
                if (mTitlebarHolder.getTitleView() != null && (jump == null || TextUtils.isEmpty(jump.getTitle()))) {
                    mTitlebarHolder.getTitleView().setText(title);
                }
            }

            @Override
            public void onProgressChanged(int newProgress) {
            }
        });
        mWebView.setWebChromeClient(mChromeClient);
        // Without a valid jump the web view stays blank until tryToLoadUrl finds one.
        if (bean != null) {
            mWebView.loadUrl(bean.getUrl());
        }
        return view;
    }

    /** Loads the address of the "protocol" argument again, e.g. when a restored page is shown. */
    public void tryToLoadUrl() {
        // Does nothing before onCreateView, after the web view is gone, or while the protocol has
        // no url.
        WebPageJumpBean bean = getPageJumpBean();
        if (mWebView != null && bean != null) {
            mWebView.loadUrl(bean.getUrl());
        }
    }

    private WebProgressView createProgressView(Context context) {
        return new WebProgressView(new NativeLoadingLayout(context)) {
        };
    }

    private WebErrorView createErrorView(Context context) {
        // The error and diagnose views are looked up by id inside the inflated error layout.
        WebErrorView errorView = new WebErrorView(context, R.layout.hybrid_net_err_view) {
            @Override
            public View getErrView() {
                return getView().findViewById(R.id.err_view);
            }

            @Override
            public View getDignoseView() {
                return getView().findViewById(R.id.net_diagnose_btn);
            }
        };
        // The diagnose button opens the host's feedback page (the network diagnosis) for the failed address.
        errorView.getDignoseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens without a config, a feedback activity, or an attached activity.
                Hybrid.SimpleConfig config = Hybrid.config();
                if (config != null && config.feedback() != null && getActivity() != null) {
                    startActivity(new Intent(getActivity(), config.feedback()).putExtra("url", mWebView.getCurrentUrl()));
                }
            }
        });
        return errorView;
    }

    @Override
    public boolean isAllowBackPressed() {
        // Each call steps one page back in the web history and reports the press as handled. Only
        // when no history is left may the host close the page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result the chrome client claims is not passed on to the delegate.
        if (mChromeClient != null && mChromeClient.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (mDelegate != null) {
            mDelegate.onActivityResult(requestCode, resultCode, data, mWebView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delegate is released while the web view still exists. Neither field is cleared, and
        // a later onCreateView replaces both.
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
        if (mWebView != null) {
            mWebView.destory();
        }
    }
}
