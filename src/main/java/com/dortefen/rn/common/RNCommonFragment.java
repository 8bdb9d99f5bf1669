/*
 * Generic RN page fragment that reads its routing protocol from the "protocol" argument, shows a
 * title bar, a loading view and a tappable error view, and hosts the bundle in the container
 * exposed by the @ReactRootViewContainer method. WubaRNTrigger.get(this) supplies the per-fragment
 * RN state: protocol data, fragment id, and load, hot-update and lifecycle actions. onCreate
 * registers a delegate with WubaRNManager under the fragment id, and onDestroy removes it before
 * releasing the trigger. onViewCreated applies the title and bar visibility, then starts loading;
 * tapping the error view retries the same load.
 */
package com.dortefen.rn.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.mainframe.R;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.WubaRNTrigger;
import com.dortefen.rn.annotation.ReactRootViewContainer;
import com.dortefen.rn.annotation.WubaRNVector;
import com.dortefen.rn.common.vector.IWubaRNVector;

/**
 * 通用RN页面：标题栏、bundle容器、加载中和加载失败（点击重试）视图；协议由参数"protocol"传入
 */
@WubaRNVector
public class RNCommonFragment extends Fragment implements IWubaRNVector, View.OnClickListener {

    /**
     * Argument key under which newInstance stores the protocol string that getProtocol reads back.
     */
    private static final String KEY_PROTOCOL = "protocol";

    private View mTitleBar;
    private TextView mTitleText;
    private View mLoadingView;
    private View mErrorView;

    /**
     * Only shown way to attach the protocol; a fragment created with the plain constructor has no
     * arguments, and getProtocol then returns null.
     */
    public static RNCommonFragment newInstance(String protocol) {
        RNCommonFragment fragment = new RNCommonFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PROTOCOL, protocol);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers a delegate wrapping this fragment under the trigger's fragment id so other
        // code can reach the page by that id; onDestroy removes the same id.
        WubaRNManager.getInstance().registRNFragmentByFragmentID(
                WubaRNTrigger.get(this).getFragmentID(), new RNCommonFragmentDelegate(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rn_common_fragment, container, false);
        mTitleBar = view.findViewById(R.id.rn_common_title_bar);
        mTitleText = view.findViewById(R.id.rn_common_title_text);
        mLoadingView = view.findViewById(R.id.rn_common_loading);
        mErrorView = view.findViewById(R.id.rn_common_error);
        view.findViewById(R.id.rn_common_back_btn).setOnClickListener(this);
        mErrorView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = WubaRNTrigger.get(this).getProtocolData().getTitle();
        // A null or empty title is shown as an empty string.
        mTitleText.setText(TextUtils.isEmpty(title) ? "" : title);
        // The bar is hidden only when the protocol's hideBar param is 1; getParams never returns
        // null, so a protocol without params shows the bar.
        showTitleBarOrNot(!WubaRNTrigger.get(this).getProtocolData().getParams().isHideBar(), false);
        // Loading starts after the views are bound, so the loading and error callbacks have views
        // to update; before that they return early.
        loadBundle();
    }

    private void loadBundle() {
        // Skips a second load when onViewCreated runs again for a recreated view or the error view
        // retries after a successful load.
        if (WubaRNTrigger.get(this).isBundleHadLoaded()) {
            return;
        }
        // Debug mode loads through loadDebug; otherwise the release bundle loads and, if the
        // protocol sets asyncUpdate, a hot update with false is started right after.
        if (WubaRNTrigger.get(this).isDebug()) {
            WubaRNTrigger.get(this).loadDebug();
        } else {
            WubaRNTrigger.get(this).loadRelease();
            if (WubaRNTrigger.get(this).getProtocolData().isAsyncUpdate()) {
                WubaRNTrigger.get(this).doHotUpdate(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WubaRNTrigger.get(this).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        WubaRNTrigger.get(this).onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the delegate registered in onCreate, then releases the trigger's RN state.
        WubaRNManager.getInstance().removeRNFragment(WubaRNTrigger.get(this).getFragmentID());
        WubaRNTrigger.get(this).release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result only when a React instance manager exists and the fragment is
        // attached to an activity.
        if (WubaRNTrigger.get(this).getReactInstanceManager() != null && getActivity() != null) {
            WubaRNTrigger.get(this).getReactInstanceManager().onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    /**
     * 返回键交给JS时返回true
     */
    public boolean onBackPressed() {
        return WubaRNTrigger.get(this).onBackPressed();
    }

    @ReactRootViewContainer
    public int getContainerViewId() {
        return R.id.activity_rn_common_react_root_container;
    }

    @Override
    public String getProtocol() {
        // Null when no arguments were set.
        return getArguments() == null ? null : getArguments().getString(KEY_PROTOCOL);
    }

    @Override
    public void statistics(String eventName, long duration) {
        WubaRNTrigger.get(this).statistics(eventName, duration);
    }

    @Override
    public void startLoadBundle() {
        showLoading();
    }

    @Override
    public void completeLoadBundle() {
        dismissLoading();
    }

    @Override
    public void exception(Exception exception) {
        // Views are null before onCreateView, so an error arriving then is dropped; mErrorView is
        // always bound together with mLoadingView.
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        // The error view replaces the loading view; tapping it calls loadBundle again.
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 通用页面在后台热更新，更新时不改变界面
     */
    @Override
    public void startHotUpdate() {
        // Logged through WubaRNManager with this class, the event name and the protocol string.
        WubaRNManager.getInstance().writeLog(RNCommonFragment.class, "startHotUpdate", getProtocol());
    }

    @Override
    public void completeHotUpdate() {
        WubaRNManager.getInstance().writeLog(RNCommonFragment.class, "completeHotUpdate", getProtocol());
    }

    public void showTitleBarOrNot(boolean titleBarVisible) {
        // Overload without animation.
        showTitleBarOrNot(titleBarVisible, false);
    }

    @Override
    public void showTitleBarOrNot(final boolean titleBarVisible, boolean isAnim) {
        if (mTitleBar == null) {
            return;
        }
        // Posted to the title bar's queue so the change runs on the UI thread even when called
        // from another thread.
        mTitleBar.post(new Runnable() {
            @Override
            public void run() {
                mTitleBar.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 标题栏浮在内容上，或内容排在标题栏下方
     */
    @Override
    public void floatTitle(final boolean isFloat) {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.post(new Runnable() {
            @Override
            public void run() {
                // Looks up the container when the posted task runs; if the fragment's view is gone
                // by then, nothing changes.
                View container = getView() == null ? null : getView().findViewById(R.id.activity_rn_common_react_root_container);
                if (container == null) {
                    return;
                }
                // The cast requires the container's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                // Floating drops the BELOW rule so content starts at the top and the bar overlaps
                // it; otherwise content is laid out below rn_common_title_bar.
                if (isFloat) {
                    params.removeRule(RelativeLayout.BELOW);
                } else {
                    params.addRule(RelativeLayout.BELOW, R.id.rn_common_title_bar);
                }
                // Reassigning the params makes the container lay out again with the changed rule.
                container.setLayoutParams(params);
                // Keeps the bar drawn above the container when the two overlap.
                mTitleBar.bringToFront();
            }
        });
    }

    @Override
    public void showLoading() {
        if (mLoadingView == null) {
            return;
        }
        // Hides the error view so a retry shows only the loading state.
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The back button hands off to the activity's back handling and does nothing while the
        // fragment is detached.
        if (v.getId() == R.id.rn_common_back_btn) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v.getId() == R.id.rn_common_error) {
            // Error-view tap retries; loadBundle returns at once if the bundle already loaded.
            loadBundle();
        }
    }
}
