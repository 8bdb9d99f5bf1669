/*
 * Fragment that hosts a React Native discovery page. It builds its root view once and reuses it,
 * loads the RN bundle through WubaRNTrigger when the view is created, and switches between the
 * loading, content and error views as the trigger's callbacks arrive. A refresh requested with
 * needRefresh takes effect at the next view creation: the previous RN instance is destroyed and a
 * hot update runs. It also shows a time-of-day publish tip once, hidden after six seconds, and
 * animates the title bar height when RN asks to show or hide it.
 */
package com.dortefen.rn;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.baseui.WubaHandler;
import com.dortefen.baseui.fragment.BaseFragment;
import com.dortefen.commons.Collector;
import com.dortefen.home.discover.topright.DiscoverTopRightManager;
import com.dortefen.mainframe.R;
import com.dortefen.rn.annotation.ReactRootViewContainer;
import com.dortefen.rn.annotation.WubaRNVector;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.rn.utils.ScreenUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.NativeLoadingLayout;

import java.util.Calendar;
import java.util.Date;

@WubaRNVector
public class DiscoveryRNFragment extends BaseFragment implements IWubaRNVector, View.OnClickListener {

    public static final String TAG = DiscoveryRNFragment.class.getSimpleName();

    private static final String PARAM_CATE_ID = "cateId";
    private static final String PARAM_APP_UPDATE_URL = "appurl";
    private static final String PARAM_TYPE = "type";

    private static final String DEST_CLASS_FOR_APP_UPDATE = "com.dortefen.forceupgrade.ForceUpdateDialogActivity";
    private static final int MSG_WHAT_HIDE_TIP = 1;

    /**
     * Each view state is a single bit; controlViewState keeps only the low three bits and shows
     * the view whose bit matches exactly.
     */
    private static final int VIEW_MASK_SHOW_CONTENT = 0x00000001;
    private static final int VIEW_MASK_SHOW_LOADING = 0x00000002;
    private static final int VIEW_MASK_SHOW_ERROR = 0x00000004;

    private static final int VIEW_MASK = 0x00000007;
    private static final int RESULT_CODE_APP_UPDATE = 12;
    private Activity mHomeActivity;

    private boolean mIsNeedRefresh;
    private ViewGroup mTopRightVG;
    private ViewGroup mReactRootViewContainer;
    private View mErrorView;
    private NativeLoadingLayout mLoadingView;

    private View mRootView;
    private TextView mTribePublishTip;

    /**
     * Handler that hides the publish tip when its delayed message arrives; it reports itself
     * finished once the host activity is null, destroyed or finishing.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return (null == mHomeActivity || mHomeActivity.isDestroyed() || mHomeActivity.isFinishing());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_HIDE_TIP) {
                mTribePublishTip.setVisibility(View.GONE);
                // The shown flag is stored again here, although showTribePublishTip already stores
                // it when the tip appears.
                WubaPersistentUtils.setShownTribePublishTip(getContext(), true);
            }
        }
    };

    @Override
    public void initData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Collector.write(TAG, DiscoveryRNFragment.class, "onCreateView");
        // Runs before the cached root is reused, so a pending refresh destroys the previous RN
        // instance first; the flag itself is cleared later, in loadBundle.
        needDestory();
        // The root view and the host activity are captured only on the first call; later calls
        // reuse the same view.
        if (mRootView == null) {
            mHomeActivity = getActivity();
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // A reused root may still be attached to its old container, and a view can have only one
        // parent, so it is detached before being returned.
        if (parent != null) {
            parent.removeView(mRootView);
        }
        showTribePublishTip();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Collector.write(TAG, DiscoveryRNFragment.class, "onViewCreated");
        // Loading starts on each view creation, so a recreated view runs loadBundle again.
        loadBundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        Collector.write(TAG, DiscoveryRNFragment.class, "onResume");
        WubaRNTrigger.get(this).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Collector.write(TAG, DiscoveryRNFragment.class, "onPause");
        // Pausing sends a view_pause event to the JS side instead of a lifecycle call.
        WubaRNTrigger.get(this).emitEvent2JS("view_pause", null);
    }

    @Override
    public void onDestroyView() {
        hideTribePublishTip();
        // Drops the pending hide message so that it cannot fire against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Collector.write(TAG, DiscoveryRNFragment.class, "onDestroy");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rn_discovery;
    }

    @Override
    public void initView() {

        mTopRightVG = (ViewGroup) findViewById(R.id.title_right_btn_layout);
        mErrorView = findViewById(R.id.fragment_rn_discovery_error_view);
        mLoadingView = (NativeLoadingLayout) findViewById(R.id.fragment_rn_discovery_loading);
        mTribePublishTip = (TextView) findViewById(R.id.fragment_rn_discovery_tribe_publish_tip_view);
        mReactRootViewContainer = (ViewGroup) findViewById(R.id.fragment_rn_discovery_container);

        // Keeps the RN container and its children out of the saved and restored view state that
        // the parent dispatches.
        mReactRootViewContainer.setSaveFromParentEnabled(false);

        // The back button is hidden, and the title bar's visibility and text come from the RN
        // protocol data built from getProtocol.
        getBackIBtn().setVisibility(View.GONE);
        //设置标题
        String title = WubaRNTrigger.get(this).getProtocolData().getTitle();
        showTitleBarOrNot(!WubaRNTrigger.get(this).getProtocolData().getParams().isHideBar(), false);
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }

        mErrorView.setOnClickListener(this);
    }

    @Override
    public boolean isTitleFloatOnContent() {
        return false;
    }

    private void showTribePublishTip() {
        // No tip is shown unless a publish tab action has been stored.
        String action = WubaPersistentUtils.getHomeTribePublishTabAction(getContext());
        if (TextUtils.isEmpty(action)) {
            return;
        }

        boolean isShownTribePublishTip = WubaPersistentUtils.isShownTribePublishTip(getContext());
        if (!isShownTribePublishTip) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int curHour = calendar.get(Calendar.HOUR_OF_DAY);
            // Hours 5 to 11 pick the first text, 12 to 18 the second, and all other hours, for
            // example 19 or 4, the third.
            if (curHour >= 5 && curHour < 12) {
                mTribePublishTip.setText(R.string.home_tab_tribe_publish_tip_1);
            } else if (curHour >= 12 && curHour < 19) {
                mTribePublishTip.setText(R.string.home_tab_tribe_publish_tip_2);
            } else {
                mTribePublishTip.setText(R.string.home_tab_tribe_publish_tip_3);
            }
            mTribePublishTip.setVisibility(View.VISIBLE);

            // The tip is marked shown right away, so later view creations skip it even if the hide
            // message never runs; otherwise it hides after 6000 ms.
            WubaPersistentUtils.setShownTribePublishTip(getContext(), true);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_TIP, 6000);
        } else {
            mTribePublishTip.setVisibility(View.GONE);
        }
    }

    private void hideTribePublishTip() {
        mTribePublishTip.setVisibility(View.GONE);
    }

    private void loadBundle() {
        Collector.write(TAG, DiscoveryRNFragment.class, "loadBundle()", "WubaRNTrigger.get(this).isBundleHadLoaded():" + WubaRNTrigger.get(this).isBundleHadLoaded());
        // The bundle is loaded only when the trigger reports it not yet loaded; debug mode uses
        // the debug loader, and otherwise the release loader runs.
        if (!WubaRNTrigger.get(this).isBundleHadLoaded()) {
            if (WubaRNTrigger.get(this).isDebug()) {
                WubaRNTrigger.get(this).loadDebug();
            } else {
                Collector.write(TAG, DiscoveryRNFragment.class, "loadBundle() loadRelease");
                WubaRNTrigger.get(this).loadRelease();
            }
        }

        Collector.write(TAG, DiscoveryRNFragment.class, "loadBundle()", "mIsNeedRefresh:" + mIsNeedRefresh);
        // A pending refresh runs a hot update and is then consumed, so each request causes one hot
        // update.
        if (mIsNeedRefresh) {
            Collector.write(TAG, DiscoveryRNFragment.class, "loadBundle() doHotUpdate");
            WubaRNTrigger.get(this).doHotUpdate(true);
            mIsNeedRefresh = false;
        }
    }

    public void needRefresh() {
        // Refresh requests are ignored in debug mode.
        if (WubaRNTrigger.get(this).isDebug()) {
            return;
        }

        Collector.write(TAG, DiscoveryRNFragment.class, "needRefresh() true");
        mIsNeedRefresh = true;
    }

    private void needDestory() {
        if (mIsNeedRefresh) {
            Collector.write(TAG, DiscoveryRNFragment.class, "needDestory");
            WubaRNTrigger.get(this).onDestroy();
        }
    }

    public DiscoverTopRightManager getDiscoverTopRightManager() {
        // Attaches the top-right manager to the title's right button container, which is assigned
        // only in initView.
        return DiscoverTopRightManager.attachRootRightView(mTopRightVG);
    }

    @ReactRootViewContainer
    public int getContainerViewId() {
        return R.id.fragment_rn_discovery_container;
    }

    @Override
    public String getProtocol() {
        // The protocol comes from the content argument; when that is empty, a built-in protocol
        // for bundle 170 is used instead, with its params setting hideBar to 1.
        String url = getArguments().getString("content");
        if (TextUtils.isEmpty(url)) {
            url = "{\"pagetype\":\"RN\",\"bundleid\":\"170\",\"title\":\" 发现 \",\"url\":\"https:\\/\\/discovery.example\\/discovery\\/home?isShield=discoveryd\",\"backtoroot\":false,\"isfinish\":false,\"params\":{\"pagestate\":\"\",\"infoid\":\"\",\"cateid\":\"\",\"hideBar\":1,\"catename\":\"\",\"needlogin\":false,\"type\":\"\",\"tradeid\":\"\"}}";
        }
        Collector.write(TAG, DiscoveryRNFragment.class, "getProtocol()", url);
        return url;
    }

    /**
     * 统计
     **/
    @Override
    public void statistics(String eventName, long duration) {
        WubaRNTrigger.get(this).statistics(eventName, duration);
    }

    /**
     * 开始加载Bundle文件
     */
    @Override
    public void startLoadBundle() {
        Collector.write(TAG, DiscoveryRNFragment.class, "startLoadBundle()");
        // Starting a bundle load or a hot update shows the loading view; their completions show
        // the content.
        controlViewState(VIEW_MASK_SHOW_LOADING);
    }

    /**
     * 加载Bundle成功时的回调
     */
    @Override
    public void completeLoadBundle() {
        Collector.write(TAG, DiscoveryRNFragment.class, "completeLoadBundle()");
        controlViewState(VIEW_MASK_SHOW_CONTENT);
    }

    /**
     * 加载Bundle抛出异常时的回调
     */
    @Override
    public void exception(Exception exception) {
        // Any bundle exception shows the error view, whose click handler retries loadBundle.
        controlViewState(VIEW_MASK_SHOW_ERROR);
    }

    @Override
    public void startHotUpdate() {
        Collector.write(TAG, DiscoveryRNFragment.class, "startHotUpdate()");
        controlViewState(VIEW_MASK_SHOW_LOADING);
    }

    @Override
    public void completeHotUpdate() {
        Collector.write(TAG, DiscoveryRNFragment.class, "completeHotUpdate()");
        controlViewState(VIEW_MASK_SHOW_CONTENT);
    }

    @Override
    public void showTitleBarOrNot(final boolean titleBarVisible, final boolean isAnim) {
        // Animated changes last 300 ms; otherwise the duration is 0 and the height changes
        // immediately.
        final int duration = isAnim ? 300 : 0;

        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View title = findViewById(R.id.fragment_base_title);
                // The runnable may run after the fragment is detached, so it stops when the title
                // view is missing or the fragment is no longer added.
                if (title == null || !isAdded()) {
                    return;
                }

                if (titleBarVisible) {
                    showTitle(title, duration);
                } else {
                    hideTitle(title, duration);
                }
            }
        });
    }

    @Override
    public void floatTitle(final boolean isFloat) {
        // Title layout changes are also posted to the UI thread.
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutTitleBar(isFloat);
            }
        });
    }

    @Override
    public void showLoading() {
        controlViewState(VIEW_MASK_SHOW_LOADING);
    }

    @Override
    public void dismissLoading() {
        controlViewState(VIEW_MASK_SHOW_CONTENT);
    }

    private void controlViewState(final int maskValue) {
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, VIEW_MASK_SHOW_LOADING (2) shows only the loading view and hides
                // the error and content views; a value with two bits set, such as 3, matches no
                // view and hides all three.
                mErrorView.setVisibility(((maskValue & VIEW_MASK) == VIEW_MASK_SHOW_ERROR) ? View.VISIBLE : View.GONE);
                mReactRootViewContainer.setVisibility(((maskValue & VIEW_MASK) == VIEW_MASK_SHOW_CONTENT) ? View.VISIBLE : View.GONE);
                mLoadingView.setVisibility(((maskValue & VIEW_MASK) == VIEW_MASK_SHOW_LOADING) ? View.VISIBLE : View.GONE);
            }

        });
    }

    private void showTitle(View title, int duration) {
        // A title that is already visible is left as it is; otherwise it is made visible at once
        // and its height grows from 0 to 45 dp.
        if (title.getVisibility() == View.VISIBLE) {
            return;
        }

        //最大高度
        int maxHeight = ScreenUtils.dip2px(getContext(), 45.0f);

        //显示  由小到大
        title.setVisibility(View.VISIBLE);
        ValueAnimator dropAnim = createDropAnim(title, 0, maxHeight);
        dropAnim.setDuration(duration);
        dropAnim.start();
    }

    private ValueAnimator createDropAnim(final View view, final int start, final int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the view's layout height, so the title
                // resizes instead of sliding.
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value.intValue();
                view.setLayoutParams(params);
            }
        });
        return animator;
    }

    private void hideTitle(final View titleView, int duration) {
        // A title that is already gone is skipped; otherwise its height shrinks from 45 dp to 0,
        // and the view is set to GONE only when the animation ends.
        if (View.GONE == titleView.getVisibility()) {
            return;
        }
        //最大高度
        int maxHeight = ScreenUtils.dip2px(titleView.getContext(), 45.0f);

        //隐藏动画 由大到小
        ValueAnimator valueAnimator = createDropAnim(titleView, maxHeight, 0);
        valueAnimator.setDuration(duration);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                titleView.setVisibility(View.GONE);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        // Tapping the error view retries the bundle load.
        if (v.getId() == R.id.fragment_rn_discovery_error_view) {
            loadBundle();
        }
    }

    public void emitEvent2JS(String type, Object data) {
        // Forwards an arbitrary event type and payload to the JS side through the trigger.
        WubaRNTrigger.get(this).emitEvent2JS(type, data);
    }
}
