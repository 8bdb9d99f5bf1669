/*
 * Hosts a WubaWebView in a fragment whose subclasses supply the layout, the web view id, the URL
 * key and an initial data check. The lifecycle drives one path: onCreate runs tryToInitData,
 * onCreateView inflates getLayout and finds the web view by getWebViewRes, and onActivityCreated
 * builds the URL from getUrlKey through getRealUrl and loads it according to getLoadType.
 * mInitFailed is set once in onCreate and shared by the later steps, so a failed setup never
 * builds a view or touches mWubaWebView.
 */
package com.dortefen.frame.message.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.android.web.webview.internal.WebProgressView;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.commons.log.LOGGER;

/**
 * 承载WubaWebView的Fragment基类
 */
@Deprecated
public abstract class WebBaseFragment extends Fragment {

    /**
     * Set only in onCreateView and stays null when init fails; onActivityCreated then returns
     * before any load would use it.
     */
    protected WubaWebView mWubaWebView;

    private Context mContext;

    private boolean mInitFailed;

    private static final String TAG = WebBaseFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When subclass init fails, the host activity is finished. Later lifecycle steps check
        // mInitFailed and skip building the view and loading the URL.
        mInitFailed = !tryToInitData(savedInstanceState, getArguments());
        if (mInitFailed) {
            getActivity().finish();
            return;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mInitFailed) {
            // A fragment may return no view; the host activity is already finishing from onCreate.
            return null;
        }
        View mContentView = inflater.inflate(getLayout(), container, false);

        mWubaWebView = mContentView.findViewById(getWebViewRes());

        // Failing here with a message points at the layout, instead of a null pointer surfacing
        // later in tryToLoadUrl.
        if (mWubaWebView == null) {
            throw new RuntimeException("cannot find WubaWebView, please check it in xml");
        }

        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mInitFailed) {
            return;
        }
        tryToLoadUrl(getLoadType(), getHtmlUrl());
    }

    /**
     * 获取布局
     *
     * @return int
     */
    protected abstract int getLayout();

    /**
     * 获取WubaWebView的ResId
     *
     * @return int
     */
    protected abstract int getWebViewRes();

    /**
     * 尝试初始化数据
     *
     * @param state SavedInstanceState
     * @param args  Arguments
     * @return boolean 是否可以初始化数据
     */
    protected abstract boolean tryToInitData(Bundle state, Bundle args);

    /**
     * 获取Url的key
     *
     * @return String
     */
    protected abstract String getUrlKey();

    /**
     * 重新组装Url
     *
     * @param wubaUri WubaUri
     * @return WubaUri
     */
    public WubaUri getRealUrl(WubaUri wubaUri) {
        // By default the URI passes through unchanged; an override can add parameters or rewrite
        // it before it is loaded.
        return wubaUri;
    }

    /**
     * 加载类型
     *
     * @return LoadType
     */
    public WubaBrowserInterface.LoadType getLoadType() {
        return WubaBrowserInterface.LoadType.getDefault();
    }

    /**
     * 尝试去加载具体的资源类型
     *
     * @param loadType  LoadType
     * @param urlResult WubaUri
     */
    public void tryToLoadUrl(WubaBrowserInterface.LoadType loadType, WubaUri urlResult) {

        LOGGER.d(TAG, "tryToLoadUrl : " + loadType);

        // POST posts the URI, AUTO loads it, and LATER only shows the loading view without
        // requesting anything; any other type does nothing.
        switch (loadType) {
            case POST:
                mWubaWebView.postUrl(urlResult,true);
                break;
            case AUTO:
                mWubaWebView.loadUrl(urlResult);
                break;
            case LATER:
                mWubaWebView.showLoadingView(null);
                break;
            default:
                break;

        }
    }

    /**
     * 根据key生成要加载的Url
     *
     * @return WubaUri
     */
    private WubaUri getHtmlUrl() {
        String key = getUrlKey();
        // The key string itself becomes the URI text, and getRealUrl then gets the chance to
        // rewrite it.
        return getRealUrl(new WubaUri(key));
    }


    //======================方法抽象化
    abstract WebProgressView getWebProgressView(View contentView);

    abstract WebErrorView getWebErrorView(View contentView);
}
