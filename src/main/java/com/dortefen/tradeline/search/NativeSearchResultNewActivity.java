/*
 * Shows search results as a list page. `handleIntent` reads the jump protocol JSON and the search
 * result bean from the intent into fields, and those fields decide the layout: with or without the
 * category-switch panel. If the protocol carries a web URL, one web tab is shown. Otherwise
 * `GetMetaDataTask` loads meta from the cache or the network, and `initMeta` builds one tab per
 * entry using a page factory chosen by the `tradeline` extra. Category-switch and suggestion
 * searches run as Rx requests on the IO thread and open other activities. Their subscriptions are
 * released in `onDestroy`.
 */
package com.dortefen.tradeline.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.Constant;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.searcher.SearchErrorCorrectingCtr;
import com.dortefen.activity.searcher.SearchHistoryHelper;
import com.dortefen.activity.searcher.SearchHistoryHelperFactory;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchImplyBean;
import com.dortefen.parsers.NewSearchResultParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tradeline.BaseFragmentActivity;
import com.dortefen.tradeline.R;
import com.dortefen.car.cache.CacheUtils;
import com.dortefen.car.database.Meta;
import com.dortefen.tradeline.fragment.IImageHandler;
import com.dortefen.tradeline.fragment.MessageFragment;
import com.dortefen.tradeline.fragment.TradelineWebFragment;
import com.dortefen.tradeline.model.JumpContentBean;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.MetaBean;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.model.TitleRightExtendBean;
import com.dortefen.tradeline.network.TradeLineHttpApi;
import com.dortefen.tradeline.page.IPage;
import com.dortefen.tradeline.page.IPageFactory;
import com.dortefen.tradeline.page.OnComunicate;
import com.dortefen.tradeline.parser.JumpContentParser;
import com.dortefen.tradeline.parser.MetaDataParser;
import com.dortefen.tradeline.tab.TabUtils;
import com.dortefen.tradeline.title.CommonTitleHandler;
import com.dortefen.tradeline.title.TitleRightExtendUtils;
import com.dortefen.tradeline.title.TitleUtils;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.utils.ListBusinessUtils;
import com.dortefen.tradeline.utils.PageUtils;
import com.dortefen.tradeline.utils.SearchListBottomConfigUtils;
import com.dortefen.tradeline.view.DrawerPanelFragmentView;
import com.dortefen.tradeline.view.FragmentTabManger;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.SearchUtils;
import com.dortefen.utils.TaskUtil;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.wubaplatformservice.WBPlatFormServiceRegistry;
import com.dortefen.wubaplatformservice.search.ISearchInteraction;
import com.dortefen.wubaplatformservice.search.bean.BottomEnteranceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *
 * 列表页-搜索结果页
 *
 */
public class NativeSearchResultNewActivity extends BaseFragmentActivity implements
        IPage, OnComunicate, View.OnClickListener, ISearchInteraction {

    /**
     * Bundle key under which `initMeta` passes `mHasPanel` to each tab fragment.
     */
    public static final String HAS_PANEL = "hasPanel";
    // 请求失败
    private static final int REQUEST_ERROR = 1;
    private static final String TAG = "NativeSearchResultNewActivity";
    /**
     * Bundle key for the `TabDataBean` handed to each tab fragment, used both by `initMeta` and by
     * the single web tab.
     */
    public static final String FRAGMENT_DATA = "FRAGMENT_DATA";

    // 城市名
    private String mLocalName;
    // 跳转协议内容
    private JumpContentBean mContentBean;
    // meta请求地址,保存形式meta_flag
    private String mMetaUrl;
    // 保存形式listname_flag
    private String mListName;
    // 保存形式catename_flag
    private String mCateName;
    /**
     * Copied from the `search_pre_cate_name` extra and only forwarded when opening the category
     * search page.
     */
    private String mSearchPreCateName;
    // 保存形式cateid_flag
    private String mCateId;
    // 保存形式nsource_flag
    private String mSource;
    //业务方传入的其他参数
    private String mParams;
    /** 筛选参数 */
    private String mFilterParams;
    // 业务线标识
    private String mSearchFactoryType;
    /**
     * When non-empty, `handleIntent` writes a category-change log as "last-current", for example
     * "A-B".
     */
    private String mLastCateName;
    private String mFromCate;
    /**
     * Read from the `search_by_tip` extra.
     */
    private SearchImplyBean mSearchImplyBean;
    /**
     * Taken from the `SEARCH_RESULT` extra, or parsed from `SEARCH_RESULT_JSON`, and may stay
     * null. A non-null bean whose `isHasSwitch` is "yes" is the only case that turns on the panel.
     */
    private NewSearchResultBean mSearchBean;
    private String mSearchKey;
    private String mSearchCateTypeFrom;
    private String mSearchListName;
    /**
     * Defaults to 1 when the `search_mode` extra is absent.
     */
    private int mSearchSource;
    /**
     * Defaults to 0 when the `search_log_from_key` extra is absent.
     */
    private int mSearchFrom;
    private String mSearchCateId;
    private String mSearchCateName;
    /**
     * Non-empty value makes `onCreate` show a single web tab instead of loading meta.
     */
    private String mWebUrl;
    private SearchErrorCorrectingCtr mSearchErrorCorrectingCtr;
    /**
     * Holds the latest category-switch request. Each call to `requestSearchResults` overwrites it,
     * and `onDestroy` unsubscribes it if still active.
     */
    private Subscription mSubscription;
    /**
     * Holds the latest suggestion-search request and is released in `onDestroy` the same way as
     * `mSubscription`.
     */
    private Subscription mSuggestSearchSubscription;

    // meta缓存key
    private String mMetaKey;
    /**
     * Each call to `excuteGetMetaDataTask` replaces this reference with a new task.
     */
    private GetMetaDataTask mGetMetaTask;

    /**
     * Page-level loading view. Its retry button runs `mAginListener`, and `setLoadingViewGone`
     * lets fragments hide it.
     */
    private SearchRequestLoadingWeb mRequestLoading;
    /**
     * Modal loading dialog used by the category-switch and suggestion requests, which also shows
     * their retry/cancel choice on error.
     */
    private RequestLoadingDialog mLoadingDialog;
    /**
     * Decided in `handleIntent` and read in `onCreate` to pick the layout and to create the panel,
     * the error-correction controller and the switch button.
     */
    private boolean mHasPanel;
    // tab切换
    private FragmentTabManger mTabHost;
    /**
     * Hidden unless the page is the `huangye` tradeline with more than one tab.
     */
    private TabWidget mTabLayout;
    /**
     * Tracks the shown tab's fragment. It receives back presses when it is a `MessageFragment` and
     * bottom config when it is a `CommonTitleHandler`.
     */
    private Fragment mCurrentFragment;
    // 完整跳转协议,保存形式meta_action_flag
    private String mJumpProtocol;
    //是否隐藏筛选
    private boolean mIsHideFilter;
    // 用于更新列表底部配置
    private SearchListBottomConfigUtils mSearchListBottomConfigUtils;
    // 带筛选参数进入时,首次回调不更新搜索词
    private boolean showKey = false;
    // 用于生成tab视图
    private TabUtils mTabUtils;
    /** 滑动面板 */
    private DrawerPanelFragmentView mPanelLayout;
    /**
     * Search bar container whose visibility fragments set through `setSearchBarVisibility`.
     */
    private View mTopSearchLayout;

    /**
     * Key/value pairs copied out of the `pinche_info` JSON and passed to `fetchMetaData`. It stays
     * null when that parameter is absent.
     */
    private HashMap<String, String> mPincheInfoMap;

    /**
     * Raw `pinche_info` string. When non-empty, caching is turned off and the string is forwarded
     * to each tab bundle.
     */
    private String mPincheInfo;

    // 用于控制是否可以使用缓存
    private boolean mIsCanUseCache;
    //数据请求完后是网络数据还是缓存数据。
    private boolean mIsNetMeta;
    // 纠错建议搜索点击
    private View.OnClickListener onSuggestSearchClickListener;

    /**
     * Lifecycle entry. `mPageUtils` must exist before `handleIntent`, because `handleIntent`
     * builds the meta cache key with it. `handleIntent` must run before the content is inflated,
     * because `mHasPanel` picks the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.native_search_new_result);

        mTopSearchLayout = findViewById(R.id.top_search_layout);
        findViewById(R.id.click_search_layout).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mSearchTextView = (TextView) findViewById(R.id.search_text);

        // 列表底部配置
        mSearchListBottomConfigUtils = new SearchListBottomConfigUtils();
        mPageUtils = new PageUtils(this);

        Intent intent = getIntent();
        // Fills the fields used by every later step, including `mHasPanel`, `mSearchBean` and
        // `mWebUrl`.
        handleIntent(intent);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.list_drawer_layout);
        // Locks the drawer closed so it cannot be swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // 添加布局
        FrameLayout rlContentWithCate = (FrameLayout) findViewById(R.id.search_content_layout);
        // Clears the container before inflating, so it holds only the chosen content layout.
        rlContentWithCate.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        if (mHasPanel) {
            inflater.inflate(R.layout.search_content_with_panel, rlContentWithCate, true);
        } else {
            inflater.inflate(R.layout.search_content_without_panel, rlContentWithCate, true);
        }

        // 页面请求进度显示
        mRequestLoading = new SearchRequestLoadingWeb(getWindow());
        // Retry on the loading view re-runs the meta task, guarded by `mAginListener`'s status
        // check.
        mRequestLoading.setAgainListener(mAginListener);

        // 切换分类等请求时的加载弹框
        mLoadingDialog = new RequestLoadingDialog(this);

        FrameLayout flTabContainer = (FrameLayout) findViewById(android.R.id.tabcontent);
        // Adds a zero-size SurfaceView to the tab content area before the tab host is set up.
        flTabContainer.addView(new SurfaceView(this), new RelativeLayout.LayoutParams(0, 0));
        mTabHost = (FragmentTabManger) findViewById(android.R.id.tabhost);

        // tab栏
        mTabLayout = (TabWidget) findViewById(android.R.id.tabs);
        mTabLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTabLayout.setDividerDrawable(R.drawable.wb_infolist_tab_divider);
        mTabLayout.setDividerPadding(getResources().getDimensionPixelSize(
                R.dimen.infolist_driver_padding));

        // Tabs must be set up with the fragment manager and the content id before any `addTab` in
        // `initWebListFragment` or `initMeta`.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // 被选中切换回调
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            // Runs on each tab switch. It pauses image handling on the old fragment before
            // resuming it on the new one, then records the new current fragment.
            @Override
            public void onTabChanged(String tabId) {

                // 通知旧tab暂停、新tab恢复图片处理
                if (mCurrentFragment != null && mCurrentFragment instanceof IImageHandler) {
                    ((IImageHandler) mCurrentFragment).onTabChangePause();
                }
                Fragment newCurrentFragment = mTabHost.findFragmentByTag(tabId);
                if (newCurrentFragment != null && newCurrentFragment instanceof IImageHandler) {
                    ((IImageHandler) newCurrentFragment).onTabChangeResume();
                }
                mCurrentFragment = mTabHost.getCurFragment();

                // Only the `huangye` tradeline toggles the filter: it is shown with no fragment or
                // a `MessageFragment` (which also refreshes its filter), and hidden for any other
                // fragment.
                if ("huangye".equals(mSearchFactoryType)) {
                    if (newCurrentFragment == null) {
                        getFilterContainerView().setVisibility(View.VISIBLE);
                    } else if (newCurrentFragment instanceof MessageFragment) {
                        ((MessageFragment) newCurrentFragment).refreshNewFilter();
                        getFilterContainerView().setVisibility(View.VISIBLE);
                    } else {
                        getFilterContainerView().setVisibility(View.GONE);
                    }
                }
            }
        });

        mTabUtils = new TabUtils();

        // `mHasPanel` implies `mSearchBean` is non-null, so the panel, error-correction and
        // switch-button code below can use it without a null check.
        if (mHasPanel) {
            // 分类搜索日志
            ActionLogUtils.writeActionLogNC(this, "list", "cateswitchshow",
                    mCateId, mSearchKey, mFromCate);

            mPanelLayout = (DrawerPanelFragmentView) findViewById(R.id.search_drawer_panel);
            mPanelLayout.setSupportMeizu(true);
            // 默认展开面板
            mPanelLayout.open();
            // The panel is linked to the tab host before tabs are added.
            mPanelLayout.setupTabManager(mTabHost);

            View errorContent = findViewById(R.id.search_error_correcting_content);
            TextView textView = (TextView) findViewById(R.id.search_error_correcting_tips);
            TextView textView1 = (TextView) findViewById(R.id.search_error_correcting_value);
            // The error-correction controller exists only when the panel exists, so
            // `requestSuggestSearch` returns early on pages without a panel.
            mSearchErrorCorrectingCtr = new SearchErrorCorrectingCtr(errorContent, textView, textView1);
            mSearchErrorCorrectingCtr.init(mSearchBean, SearchErrorCorrectingCtr.UI_TYPE_SEARCH_LIST_RESULT);
            // The listener must be built before it is handed to the controller, otherwise a null
            // listener would be set.
            initSuggestSearchClickListener();
            mSearchErrorCorrectingCtr.setOnSuggestSearchClickListener(onSuggestSearchClickListener);
            TextView cateSearchResultCountTextView = (TextView) findViewById(R.id.search_result_count_text);
            // Wraps the category name in quotes before formatting. For `mCateName` "X", the
            // resource's placeholder receives "\"X\"".
            cateSearchResultCountTextView.setText(String.format(getResources().getString(
                    R.string.search_result_count), "\"" + mCateName + "\""));

            Button btn = (Button) findViewById(R.id.search_select_cate_button);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //分类搜索点击日志
                    ActionLogUtils.writeActionLogNC(NativeSearchResultNewActivity.this, "list", "cateswitchclick"
                            , mCateId, mSearchKey, mFromCate);

                    // Asks for the switch-URL result, which on success opens the category search
                    // page.
                    requestSearchResults(mSearchBean.getSwitchUrl());
                }
            });
        }

        // Shows the incoming search key in the bar; later filter callbacks may replace it through
        // `getSearchKeyAfterFilter`.
        if (mSearchBean != null) {
            mSearchTextView.setText(mSearchBean.getKey());
        }

        // A web URL takes priority, and the meta request is skipped entirely in that case.
        if (!TextUtils.isEmpty(mWebUrl)) {
            initWebListFragment();
        } else {
            excuteGetMetaDataTask();
        }
    }


    /**
     * Shows the loading dialog, runs the request on the IO thread and delivers results on the main
     * thread. The retry action re-requests with `mSearchBean`'s switch URL, which is also what
     * both callers pass.
     */
    private void requestSearchResults(String switchUrl) {
        mLoadingDialog.stateToLoading();
        Observable<NewSearchResultBean> observable = createSearchObservable(switchUrl);
        mSubscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<NewSearchResultBean>() {
                    @Override
                    public void onCompleted() {
                        // Completion closes the dialog after `onNext` has started the next
                        // activity.
                        mLoadingDialog.stateToNormal();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {
                            @Override
                            public void onLeft(RequestLoadingDialog.State state, Object type) {
                                // Retry restarts the whole request, replacing `mSubscription`.
                                requestSearchResults(mSearchBean.getSwitchUrl());
                            }

                            @Override
                            public void onRight(RequestLoadingDialog.State state, Object type) {
                                mLoadingDialog.stateToNormal();
                            }
                        });
                        // Replaces the spinner with a failure message and retry/cancel buttons;
                        // cancel only returns the dialog to normal.
                        mLoadingDialog.stateToResult(REQUEST_ERROR,
                                getResources().getString(R.string.requestloading_fail), getResources().getString(R.string.requestloading_retry), getResources().getString(R.string.requestloading_cancel));
                    }

                    @Override
                    public void onNext(NewSearchResultBean resultBean) {
                        jumpToSearchCate(resultBean);
                    }
                });
    }

    /**
     * Builds an `RxRequest` for the URL, parsed into a `NewSearchResultBean` by
     * `NewSearchResultParser`, and executes it through the shared HTTP engine.
     */
    private Observable<NewSearchResultBean> createSearchObservable(String url) {
        RxRequest<NewSearchResultBean> request = new RxRequest<NewSearchResultBean>();
        request.setUrl(url).setParser(new NewSearchResultParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Opens the category search page by class name with the result and this page's search context
     * as extras.
     */
    private void jumpToSearchCate(NewSearchResultBean resultBean) {
        Intent intent = new Intent();
        intent.setClassName(NativeSearchResultNewActivity.this, "com.dortefen.activity.searcher.SearchCateActivity");
        intent.putExtra("has_title", true);
        SearchHistoryHelperFactory factory = SearchHistoryHelperFactory.getInstance();
        SearchHistoryHelper currentSearchHistoryHelper = factory.getCurrentSearchHistoryHelper();
        // Attaches a copy of the history helper's clicked item when one exists, so the next page
        // gets it inside the result bean.
        if (currentSearchHistoryHelper != null && currentSearchHistoryHelper.getmSearchClickedItem() != null) {
            resultBean.setClikedSearchItem(currentSearchHistoryHelper.getmSearchClickedItem().cloneSelf());
        }
        intent.putExtra("SEARCH_RESULT", resultBean);
        intent.putExtra("last_catename", mCateName);
        intent.putExtra("search_mode", mSearchSource);
        // Fixed log source 3 and `listswitch` mark this navigation as a category switch from the
        // list.
        intent.putExtra("search_log_from_key", 3);
        intent.putExtra("cateId", mSearchCateId);
        intent.putExtra("search_from_list_cate", "listswitch");
        intent.putExtra("list_name", mSearchListName);
        intent.putExtra("cate_name", mSearchCateName);
        intent.putExtra("search_pre_cate_name", mSearchPreCateName);
        startActivity(intent);
        // Slides the new page in from the right.
        ActivityUtils.acitvityTransition(this, R.anim.slide_in_right, R.anim.slide_out_right);
    }

    // 有web地址时以web列表展示
    private void initWebListFragment() {
        // Wraps `mWebUrl` as the tab's `data_url` target so `TradelineWebFragment` reads it from
        // the standard `FRAGMENT_DATA` key.
        Bundle bundle = new Bundle();
        TabDataBean tabDataBean = new TabDataBean();
        HashMap<String, String> targetMap = new HashMap<String, String>();
        targetMap.put("data_url", mWebUrl);
        tabDataBean.setTarget(targetMap);
        bundle.putSerializable(FRAGMENT_DATA, tabDataBean);
        mTabHost.addTab(mTabHost.newTabSpec("weblist").setIndicator("weblist"),
                TradelineWebFragment.class, bundle);
        // Creates the single tab, then hides the tab bar since there is nothing to switch to.
        mTabHost.initTab();
        mTabLayout.setVisibility(View.GONE);
        if (mPanelLayout != null) {
            // Stops the panel from scrolling while a web list is shown.
            mPanelLayout.setScrollEnabled(false);
        }
    }

    /**
     * Reads all launch data into fields. A missing or unparsable protocol leaves `mContentBean`
     * null, so meta URL, list name, params and local name stay null.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String actionText = intent.getStringExtra("protocol");
            if (!TextUtils.isEmpty(actionText)) {
                try {
                    mContentBean = new JumpContentParser().parse(actionText);
                    // Parses the protocol a second time as raw JSON to read `jumpSource`. Only the
                    // value "price" hides the filter.
                    JSONObject json = new JSONObject(actionText);
                    if (json.has("jumpSource")) {
                        String jumpSource = json.getString("jumpSource");
                        mIsHideFilter = "price".equals(jumpSource);
                    }
                } catch (Exception e) {
                    // Any parse error is logged and `mContentBean` keeps whatever the parser
                    // already returned, possibly null.
                    LOGGER.e("HouseBrokerMapActivity", "parse content error", e);
                }
            }
            mSearchImplyBean = (SearchImplyBean) intent.getSerializableExtra("search_by_tip");
            Uri uri = PageTransferManager.getCompleteProtocol(getIntent().getExtras());
            // Stores an empty string rather than null when no complete protocol can be built from
            // the extras.
            mJumpProtocol = uri != null ? uri.toString() : "";

            if (mContentBean != null) {
                mCateName = mContentBean.getTitle();
                mMetaUrl = mContentBean.getMetaUrl();
                // For the `house` tradeline, the list name `pinpaigongyu` is rewritten to `gongyu`
                // before being copied into `mListName` and the cache key.
                if ("house".equals(getIntent().getStringExtra("tradeline")) && "pinpaigongyu".equals(mContentBean.getListName())) {
                    mContentBean.setListName("gongyu");
                }
                mListName = mContentBean.getListName();
                mCateId = mContentBean.getCateId();
                if (mContentBean.getParams() != null) {
                    mSource = (String) mContentBean.getParams().get("nsource");
                    // May strip `pinche_info` from the params and write the rest back as the
                    // content bean's params JSON, which `getParamsJson` then returns.
                    initPincheInfo(mContentBean.getParams());
                }
                // Cache is allowed only for a custom entry source and no `pinche_info`. This line
                // runs after `initPincheInfo` and sets the final value.
                mIsCanUseCache = ListBusinessUtils.isCustomEnter(mSource) && TextUtils.isEmpty(mPincheInfo);
                mParams = mContentBean.getParamsJson();
                mFilterParams = mContentBean.getFilterParamsJson();
                if (!TextUtils.isEmpty(mFilterParams)) {
                    // Arms the one-time skip in `getSearchKeyAfterFilter`.
                    showKey = true;
                }
                mWebUrl = mContentBean.getWebUrl();
                // Cache key combines meta URL, list name and filter params, so different filters
                // get separate cache entries.
                mMetaKey = mPageUtils.getMetaKey(mMetaUrl, mListName, mFilterParams);
                LOGGER.d(TAG, "handleIntent mSource=" + mSource + ",params=" + mFilterParams);
                mLocalName = mContentBean.getLocalName();
                // 未传城市时取当前城市,默认bj
                if (TextUtils.isEmpty(mLocalName)) {
                    String cityDir = PublicPreferencesUtils.getCityDir();
                    // Falls back to the stored city directory, then to "bj" when that is empty
                    // too.
                    mLocalName = !TextUtils.isEmpty(cityDir) ? cityDir : "bj";
                }
            }

            mSearchFactoryType = intent.getStringExtra("tradeline");
            // Prefers the serializable extra. Otherwise it parses the JSON extra with fastjson,
            // and a failed parse leaves `mSearchBean` null.
            if (intent.getSerializableExtra("SEARCH_RESULT") instanceof NewSearchResultBean) {
                mSearchBean = (NewSearchResultBean) intent.getSerializableExtra("SEARCH_RESULT");
            } else {
                if (!TextUtils.isEmpty(intent.getStringExtra("SEARCH_RESULT_JSON"))) {
                    String searchJson = intent.getStringExtra("SEARCH_RESULT_JSON");
                    try {
                        mSearchBean = JSON.parseObject(searchJson, NewSearchResultBean.class);
                    } catch (Exception e) {
                    }
                }
            }
            // Panel requires a non-null result whose `isHasSwitch` is exactly "yes".
            mHasPanel = mSearchBean != null && "yes".equals(mSearchBean.isHasSwitch());
            mSearchSource = intent.getIntExtra("search_mode", 1);
            mSearchFrom = intent.getIntExtra("search_log_from_key", 0);
            mSearchCateId = intent.getStringExtra("cateId");
            mFromCate = intent.getStringExtra("search_from_list_cate");
            mSearchListName = intent.getStringExtra("list_name");
            mLastCateName = intent.getStringExtra("last_catename");
            mSearchCateName = intent.getStringExtra("cate_name");
            // Empty string when there is no search bean, so logs and navigation never receive null
            // here.
            mSearchKey = mSearchBean != null ? mSearchBean.getKey() : "";
            mSearchCateTypeFrom = intent.getStringExtra("search_cate_type");
            mSearchPreCateName = intent.getStringExtra("search_pre_cate_name");

            if (!TextUtils.isEmpty(mLastCateName)) {
                ActionLogUtils.writeActionLogNC(this, "cate", "change", mLastCateName + "-" + mCateName, mSearchKey, "大类搜");
            }
        }
    }

    /**
     *
     * 拼车页新增的pincheinfo处理
     *
     * */
    private void initPincheInfo(HashMap<String, String> params) {
        // Moves the JSON object under `pinche_info` into `mPincheInfoMap` with every value read as
        // a string, and removes that key from the map passed in. The remaining params are
        // re-serialized into `mParams` and written back to `mContentBean`.
        if (params != null) {
            mPincheInfo = params.get("pinche_info");

            if (!TextUtils.isEmpty(mPincheInfo)) {
                mPincheInfoMap = new HashMap<>();

                try {
                    JSONObject json = new JSONObject(mPincheInfo);
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // `getString` converts non-string JSON values, for example the number 3,
                        // into "3".
                        mPincheInfoMap.put(key, json.getString(key));
                    }

                    // The key is removed only after all of its entries have been copied, so a
                    // parse failure leaves the params untouched.
                    params.remove("pinche_info");

                    JSONObject paramsObject = new JSONObject();
                    Set<String> paramsKeys = params.keySet();

                    if (paramsKeys != null) {
                        for (String key : paramsKeys) {
                            paramsObject.put(key, params.get(key));
                        }
                    }

                    // For params {a=1, pinche_info=...}, `mParams` becomes {"a":"1"}.
                    mParams = paramsObject.toString();
                    // 去掉pinche_info后重新写回参数
                    mContentBean.setParamsJson(mParams);
                } catch (Exception e) {
                }

                //拼车页不让走缓存
                mIsCanUseCache = false;
            }
        }
    }

    /**
     * 开启异步任务请求meta数据
     */
    private void excuteGetMetaDataTask() {
        // Drops the reference to any earlier task and starts a fresh one; used for the first load
        // and for retry.
        if (mGetMetaTask != null) {
            mGetMetaTask = null;
        }
        mGetMetaTask = new GetMetaDataTask();
        mGetMetaTask.execute();
    }

    /**
     * Inner task that loads meta, so it reads the activity's fields directly. The background step
     * picks cache or network, and the post step updates the UI on the main thread.
     */
    class GetMetaDataTask extends ConcurrentAsyncTask<Void, Void, MetaBean> {

        /**
         * Set by the background step when loading throws. The post step passes it to the error
         * view, where it may be null if the result only had a bad status.
         */
        private Exception mException;

        @Override
        protected void onPreExecute() {
            // Shows the page loading state before the background work starts.
            mRequestLoading.statuesToInLoading();
        }

        @Override
        protected MetaBean doInBackground(Void... arg0) {
            MetaBean metaResult = null;
            // Assumed to be network data until a fresh cache entry is used. The post step reads it
            // to decide whether to write the cache.
            mIsNetMeta = true;
            try {
                LOGGER.d("TAG", "getMetaTask useCache=" + mIsCanUseCache);
                if (mIsCanUseCache) {
                    Meta metaCache = CacheUtils.getMetaCache(getApplicationContext(), mMetaKey);
                    // Expired or unreadable entries come back as null, so the request falls
                    // through to the network.
                    metaCache = checkCachData(metaCache);
                    if (metaCache != null) {
                        mIsNetMeta = false;
                        metaResult = new MetaDataParser().parse(metaCache.getMetajson());
                    } else {
                        metaResult = TradeLineHttpApi.fetchMetaData(mMetaUrl, mListName, mLocalName, mParams, mFilterParams, mPincheInfoMap);
                    }
                } else {
                    metaResult = TradeLineHttpApi.fetchMetaData(mMetaUrl, mListName, mLocalName, mParams, mFilterParams,mPincheInfoMap);
                }
            } catch (Exception e) {
                // Exceptions are caught here and `metaResult` stays null, so the post step shows
                // the error state.
                mException = e;
                LOGGER.e("greenDAO", "getMeta exception", e);
            }
            return metaResult;
        }

        @Override
        protected void onPostExecute(MetaBean result) {
            // Skips all UI work when the activity is closing or gone.
            if (!isFinishing() && !isDestroyed()) {//如果页面还在处于正销毁或已销毁状态那么不去处理UI刷新
                // Success requires no exception, a result, and status "0"; any other status goes
                // to the error branch.
                if (mException == null && result != null && "0".equals(result.getStatus())) {// 无异常且返回正确status
                    mRequestLoading.statuesToNormal();

                    // Writes the cache only for fresh network data on pages where caching is
                    // allowed, so a cache hit is never re-saved.
                    if (mIsNetMeta && mIsCanUseCache) {// 请求成功后缓存meta
                        CacheUtils.saveMetaCache(getApplicationContext(),
                                mMetaKey, result.getJson(), mListName);
                    }

                    initMeta(result);
                } else { // 异常或返回错误status
                    // Status codes in the search-error range hide the switch panel and show a
                    // search-specific error. Everything else, including a null result, shows the
                    // generic error.
                    if (isStatusSearchError(result)) {
                        hiddenSwitchCate();
                        writeSearchErrorLog();
                        mRequestLoading.statuesToSearchError(result.getStatus());
                    } else {
                        mRequestLoading.statuesToError(mException);
                    }
                }
            }
        }
    }

    /**
     * Parses the status as an integer and reports true only for -2006 through -2000 inclusive.
     * Example: "-2003" gives true; "-1999" gives false; "abc" keeps code -1 and gives false; a
     * null result or empty status gives false.
     */
    private boolean isStatusSearchError(MetaBean result) {
        boolean isError = false;
        if (null != result) {
            String status = result.getStatus();
            if (!TextUtils.isEmpty(status)) {
                int code = -1;
                try {
                    code = Integer.valueOf(status);
                } catch (Exception e) {
                }
                isError = (-2006 <= code && code <= -2000) ? true : false;
            }
        }
        return isError;
    }

    /**
     * Hides the panel content and sets its layout height to 0. It always returns false, and the
     * caller ignores the result.
     */
    private boolean hiddenSwitchCate() {
        View panelContent = findViewById(R.id.search_panelContent);
        if (panelContent != null) {
            panelContent.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = panelContent.getLayoutParams();
            lp.height = 0;
        }
        return false;
    }

    /**
     * Builds the log value from the category id and search key. Example: id "8" with key "abc"
     * gives "8,abc"; only the key gives "abc"; only the id gives "8,".
     */
    private void writeSearchErrorLog() {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(mCateId)) {
            sb.append(mCateId);
            sb.append(",");
        }
        if (!TextUtils.isEmpty(mSearchKey)) {
            sb.append(mSearchKey);
        }
        ActionLogUtils.writeActionLogNC(this, "list", "wrongshow", sb.toString());
    }

    @Override
    public RequestLoadingWeb getRequestLoading() {
        return mRequestLoading;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Releases the bottom-config listener and both Rx subscriptions, so late callbacks do not
     * touch the dialog or open pages after destruction.
     */
    @Override
    protected void onDestroy() {
        LOGGER.d(TAG, "onDestroy()");
        super.onDestroy();
        if (mSearchListBottomConfigUtils != null) {
            mSearchListBottomConfigUtils.clearListener();
        }
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        if (mSuggestSearchSubscription != null && !mSuggestSearchSubscription.isUnsubscribed()) {
            mSuggestSearchSubscription.unsubscribe();
        }
    }

    /**
     * 检查meta缓存,超过24小时则删除该列表的meta缓存
     *
     */
    private Meta checkCachData(Meta metaCache) {
        // Null passes through unchanged so the caller falls back to the network.
        if (metaCache == null) {
            return metaCache;
        }
        try {
            SimpleDateFormat sdf = Constant.HISTORY_DATEFORMAT;
            Calendar cal = Calendar.getInstance();
            // Parses the entry's saved time with the shared history date format. A parse error
            // lands in the catch and returns null.
            cal.setTime(sdf.parse(metaCache.getSystemtime()));
            // The age limit is 86,400,000 ms. An entry written 25 hours ago is 90,000,000 ms old,
            // so it is deleted and null is returned.
            if (System.currentTimeMillis() - cal.getTimeInMillis() > 24 * 3600 * 1000) {
                // Deletes by list name, while the read in `GetMetaDataTask` used `mMetaKey`.
                CacheUtils.deleteMetaCache(this, mListName);
                return null;
            } else {
                return metaCache;
            }
        } catch (Exception e) {
            LOGGER.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * 添加标签
     *
     * @param tag          tab标签, tab之间的唯一标识
     * @param indicatorView 自定义控件
     */
    private void addTab(String tag, View indicatorView,
                        Class<?> content, Bundle bundle) {
        // The tag must be unique across tabs, because `onTabChanged` looks fragments up by it.
        mTabHost.addTab(
                mTabHost.newTabSpec(tag).setIndicator(indicatorView),
                content,
                bundle);
    }

    @Override
    public void onBackPressed() {
        // Lets a `MessageFragment` consume back first. Otherwise it logs, may launch home, then
        // finishes with a slide-out animation.
        if (!onBack()) {
            ActionLogUtils.writeActionLogNC(this, "back", "back");
            // Home is started only when the task check says this page needs it, for example when
            // it would otherwise leave an empty task.
            if (TaskUtil.isReedToStartHome(this)) {
                startHomeActivity(this);
            }
            finish();
            ActivityUtils.acitvityTransition(this, R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    /**
     * 启动去主tab页
     *
     */
    public static void startHomeActivity(Context cxt) {
        // Opens the home activity by class name. SINGLE_TOP with CLEAR_TOP reuses an existing home
        // instance and removes the activities above it.
        Intent intent = new Intent();
        intent.setClassName(cxt, "com.dortefen.home.activity.HomeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cxt.startActivity(intent);
    }

    /**
     * 回调返回事件给消息模块
     *
     */
    private boolean onBack() {
        // Returns the fragment's own answer, so true means the back press was handled there.
        if (mCurrentFragment != null && mCurrentFragment instanceof MessageFragment) {
            return ((MessageFragment) mCurrentFragment).onBackPressed();
        }
        return false;
    }

    /**
     * meta数据处理逻辑
     *
     */
    private void initMeta(MetaBean result) {
        // Kept for the bottom-config request at the end of this method.
        mCateFullPath = result.getCateFullpath();

        ArrayList<TabDataBean> tabDatas = result.getTabDataBeans();
        // Looks up a local page factory and a platform-registry factory for the same tradeline.
        // Each tab uses the local one first; if both are null the tab is not added.
        IPageFactory factory = SearchFactoryUtils.getInstance().getFactory(mSearchFactoryType);

        com.dortefen.wubaplatformservice.search.page.IPageFactory wbFactory= WBPlatFormServiceRegistry.getSearchFactoryHelper().getFactory(mSearchFactoryType);

        // With no tab list the method returns before `initTab` and before the bottom-config
        // request, so no tabs and no bottom config appear.
        if (result.getTabDataBeans() == null) {
            return;
        }
        for (TabDataBean tab : tabDatas) {
            // Builds the indicator view from the tab's name, key and icon.
            View tabView = mTabUtils.getTabItemView(this, tab.getTabName(), tab.getTabKey(), tab.getTabIcon());
            Bundle bundle = new Bundle();
            bundle.putSerializable(FRAGMENT_DATA, tab);
            // 为了兼容业务方暴露参数
            bundle.putString("fragment_data_json", tab.getOriginalJson());

            bundle.putString("meta_flag", mMetaUrl);
            bundle.putString("listname_flag", mListName);
            bundle.putString("catename_flag", mCateName);

            bundle.putSerializable("meta_bean_flag", result);
            bundle.putString("meta_bean_flag_json", result.getOriginalJson());
            bundle.putString("cateid_flag", mCateId);
            bundle.putString("nsource_flag", mSource);
            bundle.putString("meta_action_flag", mJumpProtocol);
            bundle.putString("localname_flag", mLocalName);
            bundle.putBoolean("hide_filter", mIsHideFilter);
            bundle.putBoolean(HAS_PANEL, mHasPanel);
            if (!TextUtils.isEmpty(mPincheInfo)) {
                // Added only when present, so fragments can tell pages with `pinche_info` from
                // normal pages by the key's presence.
                bundle.putString("pinche_info", mPincheInfo);
            }

            Intent intent = getIntent();
            if (intent != null) {
                // Forwards map coordinates from the launch intent; missing extras are stored as
                // null.
                bundle.putString("map_item_lat", intent.getStringExtra("map_item_lat"));
                bundle.putString("map_item_lon", intent.getStringExtra("map_item_lon"));
            }

            if (factory != null) {
                // Picks the fragment class from the list name and the tab target's `pagetype`.
                Class<?> page = factory.getPage(mListName, (String) tab.getTarget().get("pagetype"));
                addTab(tab.getTabKey(), tabView, page, bundle);
            } else if (wbFactory != null) {
                Class<?> page = wbFactory.getPage(mListName, (String) tab.getTarget().get("pagetype"));
                addTab(tab.getTabKey(), tabView, page, bundle);
            }
            // 为黄页业务方处理特殊情况
            if ("huangye".equals(mSearchFactoryType) && "join_choiceness".equals(tab.getTabKey())) {
                final String jumpProtocal = (String) tab.getTarget().get("targetString");
                tabView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PageTransferManager.jump(NativeSearchResultNewActivity.this, jumpProtocal);
                    }
                });
            }
        }
        // Must run after every tab is added. The current fragment is read afterwards so back and
        // bottom-config handling have a target.
        mTabHost.initTab();
        mCurrentFragment = mTabHost.getCurFragment();

        // 黄页有多个tab时显示tab栏
        if ("huangye".equals(mSearchFactoryType)      && tabDatas != null) {
            // Two or more tabs show the bar and set the panel content to 44dp, converted to
            // pixels. A single tab hides the bar.
            if (tabDatas.size() > 1) {
                mTabLayout.setVisibility(View.VISIBLE);
                View panelContent = findViewById(R.id.search_panelContent);
                if (panelContent != null) {
                    ViewGroup.LayoutParams lp = panelContent.getLayoutParams();
                    lp.height = DisplayUtil.dip2px(NativeSearchResultNewActivity.this, 44);
                    panelContent.requestLayout();
                }
            } else {
                mTabLayout.setVisibility(View.GONE);
            }
        } else {
            mTabLayout.setVisibility(View.GONE);
        }

        // The bottom config is handed to the current fragment only when it implements
        // `CommonTitleHandler`; the success and failure callbacks do nothing.
        mSearchListBottomConfigUtils.setRightExtendDataListener(new TitleRightExtendUtils.RightExtendDataLisener() {
            @Override
            public void onGetBottomConfig(ListBottomEnteranceBean listBottomEnteranceBean) {
                if (mCurrentFragment != null && mCurrentFragment instanceof CommonTitleHandler) {
                    CommonTitleHandler commonTitleHandler = (CommonTitleHandler) mCurrentFragment;
                    commonTitleHandler.configBottom(listBottomEnteranceBean);
                }
            }

            @Override
            public void sucess(TitleRightExtendBean extendBean) {
            }

            @Override
            public void failed() {
            }
        });
        // Starts the config request for this category path; the answer arrives through the
        // listener above.
        mSearchListBottomConfigUtils.requestConfig(mCateFullPath);
    }

    /**
     * Reads from the content bean rather than `mListName`; returns "" when there is no bean.
     */
    public String getListName() {
        if (mContentBean != null) {
            return mContentBean.getListName();
        }

        return "";
    }

    /**
     * Updates the search bar with the key from the fragment's filter.
     */
    @Override
    public void getSearchKeyAfterFilter(String key) {
        // 带筛选参数进入时,首次回调不更新搜索词
        if (showKey) {
            // Clears the flag, so only the first callback after entering with filter params is
            // skipped.
            showKey = false;
            return;
        }

        if (mSearchTextView != null) {
            mSearchTextView.setText(key);
        }
    }

    /**
     * Converts the cached bottom config into the platform bean type. Null when no config is held.
     */
    @Override
    public BottomEnteranceBean getListBottomEnteranceConfig() {
        if (mSearchListBottomConfigUtils != null) {
            return change2BottomEnteranceBean(mSearchListBottomConfigUtils.getConfigBean());
        }

        return null;
    }

    /**
     * Fragments call this to clear the page loading view once their own content is ready; it is
     * ignored while the activity is closing.
     */
    @Override
    public void setLoadingViewGone() {
        if (!isFinishing() &&
                !isDestroyed()) {
            if (mRequestLoading != null) mRequestLoading.statuesToNormal();
        }
    }

    /**
     * Copies the JSON string and each item's action, icon name and icon URL. A missing item list
     * becomes an empty list, and a null input returns null.
     */
    private BottomEnteranceBean change2BottomEnteranceBean(ListBottomEnteranceBean bean) {
        if (bean == null) return null;
        BottomEnteranceBean bean1 = new BottomEnteranceBean();
        bean1.jsonString = bean.jsonString;
        bean1.listData = new ArrayList<>();

        ArrayList<ListBottomEnteranceBean.ItemBean> beanList = bean.listData;

        if (beanList != null) {
            for (int i = 0; i < beanList.size(); i++) {
                ListBottomEnteranceBean.ItemBean item = beanList.get(i);
                BottomEnteranceBean.ItemBean item1 = new BottomEnteranceBean.ItemBean();
                item1.action = item.action;
                item1.icon_name = item.icon_name;
                item1.icon_url = item.icon_url;

                bean1.listData.add(item1);
            }
        }

        return bean1;
    }

    @Override
    public ListBottomEnteranceBean getListBottomConfig() {
        if (mSearchListBottomConfigUtils != null) {
            return mSearchListBottomConfigUtils.getConfigBean();
        }

        return null;
    }

    @Override
    public String getFromCate() {
        return mFromCate;
    }

    @Override
    public String getSearchKey() {
        return mSearchKey;
    }

    @Override
    public String getSearchCateTypeFrom() {
        return mSearchCateTypeFrom;
    }


    /**
     * Requests the corrected search. It returns without showing the dialog when there is no
     * error-correction controller or no suggested key.
     */
    private void requestSuggestSearch() {
        if (mSearchErrorCorrectingCtr == null) {
            return;
        }
        String key = mSearchErrorCorrectingCtr.getSuggestSearchKey(mSearchBean);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mLoadingDialog.stateToLoading();

        // The controller builds the request from the suggested key and list name; the third
        // argument is null.
        mSuggestSearchSubscription = mSearchErrorCorrectingCtr.requestSearchRequest(key, mListName, null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewSearchResultBean>() {
                    @Override
                    public void onCompleted() {
                        mLoadingDialog.stateToNormal();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoadingDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {
                            @Override
                            public void onLeft(RequestLoadingDialog.State state, Object type) {
                                // Retry calls this method again, which re-reads the suggested key
                                // and replaces `mSuggestSearchSubscription`.
                                requestSuggestSearch();
                            }

                            @Override
                            public void onRight(RequestLoadingDialog.State state, Object type) {
                                mLoadingDialog.stateToNormal();
                            }
                        });
                        mLoadingDialog.stateToResult(REQUEST_ERROR,
                                getResources().getString(R.string.requestloading_fail), getResources().getString(R.string.requestloading_retry), getResources().getString(R.string.requestloading_cancel));
                    }

                    @Override
                    public void onNext(NewSearchResultBean resultBean) {
                        // A successful result opens the page named by the result's jump JSON.
                        jumpToNewSearchResultActivity(resultBean);
                    }
                });
    }

    /**
     * Logs `switchkw` when the search bean's error-correction level is 2 and `sugkw` when it is 3;
     * other levels log nothing. Then it requests the suggestion search.
     */
    private void initSuggestSearchClickListener() {
        onSuggestSearchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchBean != null) {
                    if (mSearchBean.getEcLevel() == 2) {
                        ActionLogUtils.writeActionLog(NativeSearchResultNewActivity.this, "list", "switchkw", mCateName);
                    } else if (mSearchBean.getEcLevel() == 3) {
                        ActionLogUtils.writeActionLog(NativeSearchResultNewActivity.this, "list", "sugkw", mCateName);
                    }
                }
                requestSuggestSearch();
            }
        };
    }

    /**
     * Builds the target intent from the result's hit jump JSON. An empty JSON, or a protocol that
     * gives no intent, means nothing is opened.
     */
    private void jumpToNewSearchResultActivity(NewSearchResultBean bean) {
        Intent intent = null;
        if (!TextUtils.isEmpty(bean.getHitJumpJson())) {
            intent = PageTransferManager.getJumpIntentByProtocol(this, bean.getHitJumpJson());
        }
        if (intent == null) {
            return;
        }

        intent.putExtra("search_log_from_key", mSearchFrom);
        intent.putExtra("search_from_list_cate", mFromCate);
        intent.putExtra("SEARCH_RESULT", bean);
        intent.putExtra("search_mode", mSearchSource);
        intent.putExtra("search_log_from_key", mSearchFrom);
        intent.putExtra("cateId", mCateId);
        intent.putExtra("search_from_list_cate", mFromCate);
        intent.putExtra("list_name", mListName);
        intent.putExtra("cate_name", mCateName);
        // CLEAR_TOP removes the activities above an existing instance of the target page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SearchHistoryHelperFactory factory = SearchHistoryHelperFactory.getInstance();
        SearchHistoryHelper currentSearchHistoryHelper = factory.getCurrentSearchHistoryHelper();
        if (currentSearchHistoryHelper != null) {
            // The history helper keeps the new result so later searches can refer to it.
            currentSearchHistoryHelper.setSearchResultBean(bean);
        }
        startActivity(intent);
    }

    /**
     * Lets fragments find the right-side drawer content.
     */
    public View getDrawLayoutView() {
        return findViewById(R.id.list_drawer_right);
    }

    public DrawerLayout getDrawLayout() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.list_drawer_layout);
        return drawerLayout;
    }

    /**
     * Looked up on every call; `onTabChanged` uses it to show or hide the filter for `huangye`.
     */
    public View getFilterContainerView() {
        return findViewById(R.id.fcv_new_filter);
    }

    private TextView mSearchTextView;
    private PageUtils mPageUtils;
    private String mCateFullPath;

    /**
     * Retry handler for the page loading view. Clicks in any other loading status are ignored.
     */
    private View.OnClickListener mAginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 仅在加载失败状态下重试
            if (mRequestLoading.getStatus() == 2) {
                LOGGER.w(TAG, "loading agin click");
                excuteGetMetaDataTask();
            }
        }
    };

    @Override
    public void setSearchBarVisibility(int visibility) {
        // Applies the given visibility constant directly to the top search bar.
        mTopSearchLayout.setVisibility(visibility);
    }

    @Override
    public void jumpSearchPage() {
        navigateToSearch();
    }

    /**
     * A non-empty word replaces `mSearchKey` for this and later navigation; an empty word keeps
     * the current key.
     */
    @Override
    public void jumpSearchPage(String word) {
        if (!TextUtils.isEmpty(word)) {
            mSearchKey = word;
        }
        navigateToSearch();
    }

    /**
     * Uses the category id and name from the search extras, falling back to the protocol's values
     * only when they are null, not when they are empty.
     */
    private void navigateToSearch() {
        String cateId = mSearchCateId;
        if (mSearchCateId == null) {
            cateId = mCateId;
        }

        String cateName = mSearchCateName;
        if (mSearchCateName == null) {
            cateName = mCateName;
        }

        SearchUtils.jumpToSearchActivity(NativeSearchResultNewActivity.this, cateId, cateName, mSearchListName,
                "indexresultsdpage", "indexresult",
                mFromCate, "", mSearchKey);
    }


    /**
     * The back button finishes directly, without asking a `MessageFragment` or starting home as
     * `onBackPressed` does.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.click_search_layout) {
            navigateToSearch();

        } else if (id == R.id.back_btn) {
            this.finish();
            ActivityUtils.acitvityTransition(this, R.anim.slide_in_left, R.anim.slide_out_left);

        }
    }

    /**
     * Fragments use this to show or hide the category-switch panel content; it does nothing when
     * the layout has no panel.
     */
    @Override
    public void setSwitchCateVisibility(int visibility) {
        View panelContentView = findViewById(R.id.search_panelContent);
        if (panelContentView != null) {
            panelContentView.setVisibility(visibility);
        }
    }

    /**
     * Logs the switch click even without a search bean, but sends the request only when the bean
     * exists.
     */
    @Override
    public void jumpSwitchCate() {
        //分类搜索日志
        ActionLogUtils.writeActionLogNC(NativeSearchResultNewActivity.this, "list", "cateswitchclick",mCateId, mSearchKey, mFromCate);
        if (mSearchBean != null) {
            requestSearchResults(mSearchBean.getSwitchUrl());
        }
    }

    /**
     * Calls Play Core's `SplitInstallHelper.loadResources` with the base resources on every access
     * before returning the assets.
     */
    @Override
    public AssetManager getAssets() {
        Resources resources = super.getResources();
        SplitInstallHelper.loadResources(this, resources);
        return super.getAssets();
    }

    /**
     * Same loading step as `getAssets`; it runs on every call, including the many made from
     * `onCreate`.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        SplitInstallHelper.loadResources(this, resources);
        return super.getResources();
    }

    /**
     * Returns null, so callers get no title helper from this page.
     */
    @Override
    public TitleUtils getTitleUtils() {
        return null;
    }
}
