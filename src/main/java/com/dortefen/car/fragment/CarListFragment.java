/*
 * Shows a paged list of car listings with a filter bar. When shouldShowCategory is set, it also
 * shows a category head built from a second request. onAttach reads the arguments, onCreateView
 * builds the views, and onActivityCreated creates the NetPresenter and starts the first load. That
 * load comes from location, the network or the cache. Filter, search, tab-change and recent-sift
 * paths all edit the shared mParameters map and then call requestNetData, which resets paging.
 * setListData renders page one and starts PreLoadTask for the next page, and the scroll listener
 * appends that page once scrolling stops. Item clicks are routed by item type to page jumps,
 * in-place category changes or the detail page.
 */
package com.dortefen.car.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.searcher.SearchHistoryHelper;
import com.dortefen.activity.searcher.SearchHistoryHelperFactory;
import com.dortefen.car.CarApplication;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarCategoryFragmentActivity;
import com.dortefen.car.adapter.CarFindTempl;
import com.dortefen.car.cache.CacheUtils;
import com.dortefen.car.carfilter.CarSiftHistoryManager;
import com.dortefen.car.carfilter.FilterManager;
import com.dortefen.car.carfilter.FilterProfession;
import com.dortefen.car.carfilter.filterparser.BaseParser;
import com.dortefen.car.carfilter.sidemore.view.FilterMoreLoadingView;
import com.dortefen.car.carlist.CarListActionLog;
import com.dortefen.car.carlist.NetPresenter;
import com.dortefen.car.carlist.base.ICarListView;
import com.dortefen.car.controller.CarCateOperateBannerBCtrl;
import com.dortefen.car.controller.CarCateOperateBannerCtrl;
import com.dortefen.car.controller.CarCateOperationCtrl;
import com.dortefen.car.controller.DCarCategoryBannerCtrl;
import com.dortefen.car.controller.DCarCategoryTopBarCtrl;
import com.dortefen.car.controller.DCarNativeHeadVPCtrl;
import com.dortefen.car.database.ListData;
import com.dortefen.car.hybrid.action.CarFilterCtrl;
import com.dortefen.car.hybrid.action.ChangeTabCtrl;
import com.dortefen.car.hybrid.beans.ChangeTabBean;
import com.dortefen.car.model.CarBaseListBean;
import com.dortefen.car.model.CarBaseListItemBean;
import com.dortefen.car.model.CarBaseType;
import com.dortefen.car.model.CarCateOperateInfoBean;
import com.dortefen.car.model.CarListInsertBean;
import com.dortefen.car.model.CarSearchDataBean;
import com.dortefen.car.model.DCarBannerItemBean;
import com.dortefen.car.model.DCarFidelityGuideBean;
import com.dortefen.car.model.DCarNativeHeadBean;
import com.dortefen.car.model.DCarNativeHeadItemsBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarJsonUtils;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.CarListOnScrollListener;
import com.dortefen.car.utils.CarPackageUtils;
import com.dortefen.car.utils.JumpTabCacheUtils;
import com.dortefen.car.utils.OnDoubleItemClickListener;
import com.dortefen.car.utils.PhoneUtils;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.utils.TitleUtils;
import com.dortefen.car.view.HeaderViewPagerLayout;
import com.dortefen.car.view.MarqueeRecyclerView;
import com.dortefen.car.view.dialog.SafeguardPlanGuideDialog;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.network.NetworkProxy;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentSiftBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.controller.DBaseTopBarCtrl;
import com.dortefen.tradeline.fragment.IFilterAction;
import com.dortefen.tradeline.fragment.IImageHandler;
import com.dortefen.tradeline.fragment.ISiftLoadInterface;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.ListDataBean;
import com.dortefen.tradeline.model.RecentSiftCache;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.page.IPage;
import com.dortefen.tradeline.search.SearchItemActionLogHelper;
import com.dortefen.tradeline.searcher.utils.ScreenUtils;
import com.dortefen.tradeline.tab.TabHolder;
import com.dortefen.tradeline.title.TitleHandler;
import com.dortefen.tradeline.utils.BottomEnteranceController;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.utils.INextPageObserve;
import com.dortefen.tradeline.utils.JsonUtils;
import com.dortefen.tradeline.utils.ListBusinessUtils;
import com.dortefen.tradeline.utils.ListConstant;
import com.dortefen.tradeline.utils.MainJumpUtil;
import com.dortefen.tradeline.utils.NextPageNotifyManager;
import com.dortefen.tradeline.utils.PageUtils;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.SearchUtils;
import com.dortefen.tradeline.view.ListBottomEntranceView;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.walle.ext.location.ILocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 车tab下的列表页面
 */
public class CarListFragment extends BaseCarListFragment implements IPage, ISiftLoadInterface, IImageHandler,
        INextPageObserve, ListBottomEntranceView.ListBottomEntranceHandler, IFilterAction, CarSiftHistoryManager.OnDeleteHistoryListener, ICarListView, HeaderViewPagerLayout.ScrollableContainer, HeaderViewPagerLayout.OnScrollListener, View.OnClickListener {

    /**
     * When abType equals this value, setLastHistoryHeader adds the header that shows the saved
     * last filter as a tappable label.
     */
    public static final String A_TYPE = "WBERSHOUCHE_200_456765163"; // 显示上次筛选的跳转标签
    /**
     * When abType equals this value, setHistoryAB applies the saved filter straight into the
     * request instead of showing a header, and only does so once.
     */
    public static final String B_TYPE = "WBERSHOUCHE_200_335183263"; // 无跳转标签
    private static final String TAG;
    /**
     * The two tags are stored on mRequestLoading when it shows an error, so that refreshPageData
     * knows whether a retry must request location again or repeat the last list request.
     */
    private static final String LOCATION_FAIL_TAG = "LOCATION_FAIL_TAG";
    private static final String GET_GATA_FAIL_TAG = "GET_GATA_FAIL_TAG";
    /**
     * The abtest287 entry of the native head's maidian map is compared with these two values: the
     * B value sets isOperation to true and the A value sets it to false.
     */
    private static final String ABTEST_287_B = "WBERSHOUCHE_287_254837297";//列表页车源快速筛选运营方案
    private static final String ABTEST_287_A = "WBERSHOUCHE_287_1947759882";//列表页车源快速筛选分城市方案

    static {
        TAG = "CarListFragment";
    }

    /**
     * Created on the first detail jump as the current time in milliseconds followed by a random
     * long, then reused for the fragment's lifetime and saved to preferences with each click.
     */
    private String mPgId = null;
    /**
     * Incremented before each detail jump, so the first jump logs and saves 1.
     */
    private long mClickId = 0;
    /**
     * Taken from the hosting activity in onAttach, so it stays null when the fragment is hosted
     * elsewhere, and every use checks for that.
     */
    private TabHolder mTabHolder;
    /**
     * Stays true until the user filters, searches, opens the saved label or hides the fragment. It
     * gates both ways of using the saved last filter.
     */
    private boolean isShowJump = true;
    /**
     * Covers the whole page while the first page loads. Its tag records which kind of failure is
     * on show.
     */
    private FilterMoreLoadingView mRequestLoading;

    private CarCategoryFragmentActivity mActivity;

    private NetPresenter mNetPresenter;
    private String abType = B_TYPE;
    /**
     * Filled from JumpTabCacheUtils on every request. Index 0 is the label text shown in the
     * header and index 1 is the filter JSON that goFilter sends.
     */
    private String[] jumpData;
    /**
     * A page that PreLoadTask fetched but that is not yet shown. preloadNextPage resets it to null
     * before each new fetch.
     */
    private ListDataBean mCacheListData;
    /**
     * The latest successful first-page response. It is kept here because in category mode it
     * cannot be rendered until the native head request has also finished.
     */
    private CarBaseListBean baseBean;
    /**
     * The last visit type read from private preferences. It is switched to "ershouche" and saved
     * once the user scrolls past the head.
     */
    private String spLastVisit;
    private String topAreaCateId;
    //当前页码
    private int mCurrentPageIndex;
    /**
     * The load type of the latest first-page request. A retry after a data failure reuses it, and
     * clearSearchTxt keeps the search text when it is SEARCH.
     */
    private ListConstant.LoadType mCurrentLoadType;
    private ListConstant.LoadType mPreLoadType;
    /**
     * Raw JSON of the last FILTER response. jumpToDetailPage writes it back to the cache when
     * mRecovery is set.
     */
    private String mFilterListJson;
    /**
     * The state of the running or last preload. The scroll listener reads it to decide whether to
     * wait, append or show the retry footer.
     */
    private ListConstant.LoadStatus mLoadStatus;
    /**
     * Set after a successful location fix and consumed once by showLocationTips, so the tip
     * appears only for the first render after locating.
     */
    private boolean mShowLocationTips;
    /**
     * 是否预加载结束
     */
    private boolean mIsPre;
    private boolean mIsLastPage;
    /**
     * Worked out from the cached visit time. When true, a page shown from the cache also starts a
     * background fetch to refresh it.
     */
    private boolean mIs20Seconds;
    /**
     * True when the shown data came from the network, which decides whether the cache is written
     * and the sid log is sent.
     */
    private boolean mIsNetData;
    /**
     * 是否有筛选头部被选中的状态
     */
    private boolean mIsHasTags;
    public TitleUtils mTitleUtils;
    private View jumpTabHeader;
    /**
     * Mirrors onHiddenChanged, so onResume only records the last visit type while this fragment is
     * actually visible.
     */
    private boolean isHidden = false;
    private String abTest233 = "";

    /**
     * Set by updateChangeTabBean and cleared by refreshViewByChangeTab once the change has been
     * applied. While it is true, startup and city changes go through the tab-change path.
     */
    public boolean isChangeTabbyHybrid = false;
    private ChangeTabBean mChangeTabBean;
    /**
     * The params JSON brought in by the previous tab change. resetParams keeps it so that those
     * keys can be removed before the next change merges its own.
     */
    private String changtabParams;
    /**
     * Holds the rank rows and operation views of the category head. It is emptied and refilled in
     * setCategoryView and hidden when the head scrolls fully away.
     */
    public LinearLayout ll_title_rank;

    public boolean shouldShowCategory = false;//打开分类tab
    private LinearLayout mCarCategoryLayout;
    private View parentView;
    //是否填充了分类区域
    private boolean hasFilled = false;
    private HeaderViewPagerLayout mScrollableLayout;

    //Category
    public DCarCategoryBannerCtrl mBannerCtrl;
    public List<DCarBannerItemBean> picList = new ArrayList<>();
    private DCarNativeHeadBean nativeHeadBean;
    /**
     * Becomes true when the native head request ends, whether it succeeds or fails. This lets
     * checkResult render the list even without a head.
     */
    private boolean hadRequestNativeHead = false;
    public DCarCategoryTopBarCtrl mTopBarCtrl;
    /**
     * Set by goTop when a category head exists. When the list then reaches item 0, the header
     * layout is scrolled back to the top. Any touch scroll clears it.
     */
    private boolean needScrollHead = false;

    public DCarNativeHeadVPCtrl mVpCtrl;

    /**
     * True by default, and may be changed by abtest287. True gives a 75dp top margin to the head,
     * a banner one third of the screen width and a hidden banner search box. False gives a taller
     * banner and the big top bar.
     */
    private boolean isOperation = true;

    /**
     * Read from the "car_operate_show_anim" preference in initOperation. When it is true, the
     * operation banner built afterwards is hidden without animation.
     */
    private boolean hasAnimShow = false;
    private CarCateOperateBannerCtrl operateBannerCtrl = null;

    /**
     * Both values are copied into the infolog of the detail-page action, so the detail page can
     * see which quick-filter and head variants were shown.
     */
    private String abtest287 = "";
    private String abtest303 = "";

    /**
     * Kept so that onDestroy can unsubscribe and stop the head result from reaching views that no
     * longer exist.
     */
    private Subscription mNativeHeadSub;

    /**
     * Sent as the "personCate" request parameter. While it is true, a response whose catePath type
     * differs from the current one switches the category. After the first render it is always
     * false.
     */
    private boolean personCate = true;
    //分类车源的头部
    public FrameLayout mCarNativeHeadLayout;
    public FrameLayout mCarNativeHeadVpLayout;

    /**
     * 是否经过筛选
     */
    private boolean mIsHasFilter = false;

    /**
     * Receives the title bar callbacks. Empty methods are actions this page does not support.
     */
    private TitleHandler titleHandler = new TitleHandler() {

        @Override
        public void addShortCut() {

        }

        @Override
        public void search() {
            // In category mode search opens the search screen with a marquee keyword; otherwise
            // the base fragment's search runs.
            if(shouldShowCategory){
                navigate2Search();
            }else {
                CarListFragment.this.search();
            }
        }

        @Override
        public void backEvent() {
            // On tab 0 a back press first tries to scroll the list or head to the top, and only
            // finishes the activity when already there. Example: first visible item 12 means
            // needScrollTop scrolls and returns true, so the press is consumed; the next press at
            // the top finishes. On another tab it returns to tab 0 and hides this tab and the
            // title.
            if (getActivity() != null) {
                dismissFilter();
                if (getActivity() instanceof CarCategoryFragmentActivity) {
                    if (((CarCategoryFragmentActivity) getActivity()).getCurrentTabIndex() == 0) {
                        if (!needScrollTop()) {
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                        }
                    } else {
                        ((CarCategoryFragmentActivity) getActivity()).setCurrentTab(0);
                        if (mTabHolder != null) {
                            mTabHolder.setTabShow(false);
                        }
                        if (mTitleUtils != null) {
                            mTitleUtils.setTitleShow(false);
                        }
                    }
                    CarActionLogUtils.writeActionLogWithTid(getActivity(), "list", "carback", "", "", "", null);
                }
            }
        }

        @Override
        public void handleMap(boolean needShow) {

        }

        @Override
        public void showPub() {
            CarListFragment.this.showPub();
        }

        @Override
        public void configBottom(ListBottomEnteranceBean bean) {
            CarListFragment.this.configBottom(bean);
        }

        @Override
        public void jumpBroker() {

        }
    };

    /**
     * The infoIDs that have already got an insert block in this load, three at most.
     * resetInsertCheck clears it on every first-page request, and onInsertResult fills it.
     */
    private String[] mInsertIds = new String[3];
    /**
     * How many entries of mInsertIds are used. onInsertResult stops adding once it reaches the
     * array length.
     */
    private int mInsertCount;

    @Override
    public void onAttach(Activity activity) {
        // The tab holder comes from the hosting activity, so it is null when the host is not
        // CarCategoryFragmentActivity.
        super.onAttach(activity);
        if (activity instanceof CarCategoryFragmentActivity) {
            mActivity = (CarCategoryFragmentActivity) activity;
            this.mTabHolder = mActivity.getTabHolder();
        }
        if (getArguments() != null) {
            isShowJump = true;
            shouldShowCategory = getArguments().getBoolean("shouldShowCategory");//页面是否展示分类tab
        }
        // The jump protocol is built from the "meta_action_flag" argument. Later filter and tab
        // changes rewrite it through changJumpProtocol.
        mMetaAction = CarListBusinessUtils.changJumpProtocol(getArguments().getString("meta_action_flag"), "");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getCar_list_layout, so any layout returned there must contain
        // every view id looked up below.
        parentView = inflater.inflate(getCar_list_layout(), container, false);
        mRequestLoading = (FilterMoreLoadingView) parentView.findViewById(R.id.loading_view);
        mRequestLoading.setErrorListener("重新加载", mAginListener);
        mScrollableLayout = parentView.findViewById(R.id.scrollable_Layout);
        mCarCategoryLayout = parentView.findViewById(R.id.rl_car_category);
        mCarNativeHeadLayout = parentView.findViewById(R.id.car_native_head_banner);
        mCarNativeHeadVpLayout = parentView.findViewById(R.id.car_native_head_vp);
        ll_title_rank = (LinearLayout) parentView.findViewById(R.id.ll_title_rank);

        // The header layout asks this fragment for the view to scroll through getScrollableView
        // and reports its own scroll position to onScroll.
        mScrollableLayout.setCurrentScrollableContainer(this);
        mScrollableLayout.setOnScrollListener(this);

        initDetailSwipeRefreshLayout();

        // mScrollableLayout must be looked up before this call because TitleUtils is built with
        // it.
        initTitleUtils(parentView);

        jumpTabHeader = inflater.inflate(R.layout.car_jump_tab_last_visit_header, mDataListView, false);

        // Only the plain list has the bottom entrance bar. Category mode uses the activity's
        // go-top button instead, which is why later code checks mBottomEnteranceController for
        // null.
        if (!shouldShowCategory) {//非分类tab，展示列表页bottom
            initBottomCtrl(parentView);
        }
        initFilter(parentView, savedInstanceState, mfilterActionListener, mFilterRefreshListener, true);
        // Pull-to-refresh calls fetchData with the current parameters, so it refreshes in the
        // background without resetting the page through requestNetData.
        initListView(parentView, savedInstanceState, inflater, false, false, scrollListener, new UpdateBarManager.RefreshListener() {
            @Override
            public void loadRefresh() {
                fetchData(mParameters);
            }
        }, itemClick, new RequestLoadingWeb(parentView), this, this);
        if (mDataListView != null) {
            // Twice the system scroll friction makes a fling cover a shorter distance.
            mDataListView.setFriction(ViewConfiguration.getScrollFriction() * 2.0f);
        }
        initADCtrl(CarListFragment.this);
        initBottomAdCtrl(parentView, CarListFragment.this);
        if (mTitleUtils != null) {
            mTitleUtils.setDefaultSearchLoop();
        }
        return parentView;
    }

    /**
     * Public and overridable. A different layout returned here must contain the same view ids that
     * onCreateView looks up.
     */
    public int getCar_list_layout() {
        return R.layout.car_list_layout;
    }


    private void initTitleUtils(View view) {
        View titleView = view.findViewById(R.id.infolist_public_title);
        mTitleUtils = new TitleUtils(titleView, mScrollableLayout);
        mTitleUtils.setShouldShowCategory(shouldShowCategory);
        mTitleUtils.addTitleHandler(titleHandler);
        mTitleUtils.initRightExtendData("list", mCateFullPath);
        // The title starts visible and free to react to scrolling; the scroll listener later locks
        // and unlocks it.
        titleView.setVisibility(View.VISIBLE);
        mTitleUtils.setForbidScroll(false);
        mTitleUtils.setTitleShow(true);
        if (metaBean != null) {
            ArrayList<TabDataBean> tabDataBeans = metaBean.getTabDataBeans();
            mTitleUtils.setTabDateaMap(tabDataBeans);
        }

        // The search hint comes from the "search_title" entry of the tab target and is set only
        // when not empty, so the default stays otherwise.
        if (mTabDataBean != null) {
            mTitleUtils.setupTitleLayout(mTabDataBean.getTabKey());
            String searchTitle = mTabDataBean.getTarget().get("search_title");

            if (!TextUtils.isEmpty(searchTitle)) {
                mTitleUtils.setSearchText(searchTitle);
            }
        }

    }

    /**
     * 添加顶部大标题栏
     */
    private void initBigTopBar(View view) {
        // Only called from setCategoryView when a banner was made and isOperation is false. The
        // controller also receives the small title so it can swap between the two bars.
        mTopBarCtrl = addTopBar(view);
        //顶部的小标题
        RelativeLayout smallTopLayout = (RelativeLayout) view.findViewById(R.id.infolist_public_title);
        mTopBarCtrl.setSmallTopLayout(smallTopLayout);

        mTopBarCtrl.setMenueViewShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleUtils != null) {
                    // The menu popup is shown at an offset of -30 from the clicked view.
                    mTitleUtils.showMenuPop(v, -30);
                }
            }
        });

        mTopBarCtrl.setBackListener(new DBaseTopBarCtrl.BackListener() {
            @Override
            public boolean handleBack() {
                // Back from the big bar does the same thing as the title back button. Returning
                // true marks the event as handled.
                if (titleHandler != null) {
                    titleHandler.backEvent();
                }
                return true;
            }
        });

    }

    private DCarCategoryTopBarCtrl addTopBar(View view) {
        ViewGroup mCategoryTopBarLayout = (ViewGroup) view.findViewById(R.id.top_layout);
        // The controller is created with no jump bean and no extra map; it only needs the activity
        // and the container.
        DCarCategoryTopBarCtrl categoryTopBarCtrl = new DCarCategoryTopBarCtrl();
        categoryTopBarCtrl.createView(getActivity(), mCategoryTopBarLayout, (JumpDetailBean) null, (HashMap) null);
        return categoryTopBarCtrl;
    }

    private BottomEnteranceController mBottomEnteranceController;

    private void initBottomCtrl(View parentView) {
        // "hasPanel" defaults to false when the argument is missing. The history button is hidden
        // here, and a show event is logged once per view creation.
        boolean hasPanel = getArguments().getBoolean("hasPanel", false);

        mBottomEnteranceController = new BottomEnteranceController((ViewGroup) parentView, mCateFullPath, hasPanel);
        mBottomEnteranceController.setListBottomEnteranceBean(mTitleUtils.getListBottomEnteranceBean());
        mBottomEnteranceController.setListBottomEntranceHandler(this);
        mBottomEnteranceController.setIsShowBottomHistoryView(false);
        ActionLogUtils.writeActionLogNC(getActivity(), "list", "iconlsshow", mCateFullPath);
    }

    @Override
    public void goHistory() {
        ActionLogUtils.writeActionLogNC(getActivity(), "list", "iconlsclick", mCateFullPath);
        com.dortefen.tradeline.utils.BottomEnteranceController.startHistoryPage(getActivity());
    }

    @Override
    public void goTop() {
        // Remembers that the category head must also return to the top once the list reaches item
        // 0, which the scroll listener handles.
        if (shouldShowCategory && hasFilled) {
            this.needScrollHead = true;
        }
        ActionLogUtils.writeActionLogNC(getActivity(), "list", "iconbackclick", mCateFullPath);
        // A long list first jumps to item 10 so the smooth scroll stays short. Example: first
        // visible item 50 jumps to 10, then scrolls smoothly through 10 items to 0.
        if (mDataListView.getFirstVisiblePosition() > 10) {
            mDataListView.setSelection(10);
        }
        mDataListView.smoothScrollToPosition(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTabDataBean != null) {
            outState.putSerializable("mTabDataBean", mTabDataBean);
        }
        // The clicked position is saved so that the detail-page next/previous chain can continue
        // after the fragment is recreated.
        outState.putInt("list_click_position", jumpPosition);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before any request, because every load path below goes through
        // it.
        mNetPresenter = new NetPresenter();
        mNetPresenter.attachView(this);
        // There are three ways to start. With location enabled, the list waits for a location
        // callback. Otherwise it loads the first page directly, unless a tab change is pending,
        // which goes through refreshViewByChangeTab.
        if (mRtLocation) {
            requestLocation();
        } else if (!isChangeTabbyHybrid) {
            requestNetData(ListConstant.LoadType.INIT);
        } else {
            refreshViewByChangeTab(false);
        }

        // In category mode the head request runs alongside the list request. checkResult renders
        // only when both have finished.
        if (shouldShowCategory) {
            requestNativeHead();
        }
    }

    public void requestNativeHead() {
        // The head's category id follows the last visit type. For example "huochec" gives 4292,
        // "gongchengc" gives 4291, and any other value keeps 29.
        spLastVisit = PrivatePreferencesUtils.getString(getContext(), "last_visit_type");
        topAreaCateId = "29";
        if ("huochec".equals(spLastVisit)) {
            topAreaCateId = "4292";
        } else if ("gongchengc".equals(spLastVisit)) {
            topAreaCateId = "4291";
        }
        // The saved history values (index 1, 2 and 0) are sent as "chexi", "brand" and "price"
        // only when they are not empty, so an empty history sends only the city and version
        // fields.
        String chexi = CarFilterCtrl.getHistoryValue(getContext(), spLastVisit, 1);//车系
        String pinpai = CarFilterCtrl.getHistoryValue(getContext(), spLastVisit, 2);//品牌
        String jiage = CarFilterCtrl.getHistoryValue(getContext(), spLastVisit, 0);//价格
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(chexi)) {
            params.put("chexi", chexi);
        }
        if (!TextUtils.isEmpty(pinpai)) {
            params.put("brand", pinpai);
        }
        if (!TextUtils.isEmpty(jiage)) {
            params.put("price", jiage);
        }
        params.put("cateId", topAreaCateId);
        params.put("city", PublicPreferencesUtils.getCityName());
        params.put("version", AppCommonInfo.sVersionCodeStr);
        params.put("localId", ActivityUtils.getSetCityId(getContext()));
        params.put("localName", ActivityUtils.getSetCityDir(getContext()));

        // The request runs on the io scheduler and is delivered on the main thread, because both
        // callbacks change views through checkResult.
        this.mNativeHeadSub = CarHttpApi.getNativeHead(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DCarNativeHeadBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed head still marks the request as finished. Without this,
                        // category mode would never render the list.
                        hadRequestNativeHead = true;
                        checkResult();
                    }

                    @Override
                    public void onNext(DCarNativeHeadBean dCarNativeHeadBean) {
                        nativeHeadBean = dCarNativeHeadBean;
                        hadRequestNativeHead = true;
                        checkResult();
                    }
                });
    }


    @Override
    public void onSafeguardPlanGuide(DCarFidelityGuideBean mDCarCarFidelityGuideBean) {
        new SafeguardPlanGuideDialog(getContext(), mDCarCarFidelityGuideBean).show();
    }

    protected void onStateLocationFail() {
        // The tag makes the "reload" button request location again rather than repeat the list
        // request.
        mRequestLoading.setTag(LOCATION_FAIL_TAG);
        mRequestLoading.statusToError("定位失败");
    }

    protected void onStateLocationSuccess(ILocation.WubaLocationData locationData) {
        // The coordinates go into the shared parameters, so every later request and preload for
        // this list carries them.
        mParameters.put("circleLat", getLat());
        mParameters.put("circleLon", getLon());
        mShowLocationTips = true;
        requestNetData(ListConstant.LoadType.INIT);
    }

    protected void onStateLocationing() {

    }

    private void clearSearchTxt() {
        // Outside a search, the title goes back to the tab's search hint. A SEARCH load keeps the
        // keyword the user typed.
        if (mCurrentLoadType != ListConstant.LoadType.SEARCH) {
            if (mTitleUtils != null && mTabDataBean != null && mTabDataBean.getTarget() != null) {
                String searchTitle = mTabDataBean.getTarget().get("search_title");
                if (!TextUtils.isEmpty(searchTitle)) {
                    mTitleUtils.setSearchText(searchTitle);
                }
            }
        }
    }

    private void showLoading() {
        // The title buttons stay disabled while the page is loading; setListData enables them
        // again.
        changeTitleState(false);
        if (mRequestLoading != null) {
            mRequestLoading.statusToLoading();
        }
    }

    /**
     * The last clickable state given to the title buttons, restored by onTabChangeResume.
     */
    private boolean mTitleStates;

    private void changeTitleState(boolean clickable) {
        // Nothing happens once the activity is gone or finishing, and the remembered state changes
        // only when TitleUtils exists.
        if(mActivity == null || mActivity.isFinishing())
            return;
        if (mTitleUtils != null) {
            mTitleStates = clickable;
            mTitleUtils.changeBtnState(clickable);
        }
    }

    public void filter(String key, String jsonParams) {
        this.mFilterParams = jsonParams;
        // The meta key is recomputed from the new filter so that cache reads and writes use the
        // key for this filter.
        mMetaKey = mPageUtils.getMetaKey(mMetaUrl, mListName, mFilterParams);

        mParameters.put("filterParams", mFilterParams);
        mParameters.put("params", key);
        // Old rows are removed before the new first page loads, so stale results never appear
        // under the new filter.
        if (mListAdapter != null) {
            mListAdapter.deleteData();
        }
        requestNetData(ListConstant.LoadType.INIT);
    }

    /**
     * 取消筛选项
     */
    public void deleteItem(FilterItemBean filterItemBean) {
        // Removes the tapped chip's values from the current filter and reloads. The map is parsed
        // from the "filterParams" request parameter, not from mFilterParams.
        CarActionLogUtils.writeActionLog(getContext(), "list", "siftcancel", "4,29", "", null);
        HashMap<String, String> mParamsMap = JsonUtils.parseParams(mParameters.get("filterParams"));
        // 筛选项对应的参数
        Pair<String, String>[] parms = filterItemBean.getFilterParms();
        // 清除全部
        if (filterItemBean.getParentItemBean() != null && "leixing".equals(filterItemBean.getParentItemBean().getType())) {
            mParamsMap.remove("leixing");
        } else if (filterItemBean.getParentItemBean() != null && "youzhicheyuan".equals(filterItemBean.getParentItemBean().getId())) {
            mParamsMap.remove(filterItemBean.getId());
        } else {
            for (Pair<String, String> pair : parms) {
                String key = pair.first;
                String value = pair.second;

                String parmsValue = mParamsMap.get(key);
                // A value holding "|" is a multi-select; only the matching part is removed.
                // Example: "a|b|c" without "b" becomes "a|c", and "b" alone would drop the key. A
                // single value drops the key whatever it holds.
                if (!TextUtils.isEmpty(parmsValue) && parmsValue.contains("|")) {
                    List<String> list = new ArrayList<>(Arrays.asList(parmsValue.split("\\|")));
                    if (!list.isEmpty()) {
                        Iterator<String> iterator = list.iterator();
                        // 筛选header点击单个条件删除筛选条件
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            if (value.equals(next)) {
                                iterator.remove();
                            }
                        }
                        // 去掉单个筛选时，要考虑多个
                        if (!list.isEmpty()) {
                            StringBuilder builder = new StringBuilder();
                            for (String s : list) {
                                if (builder.length() > 0) {
                                    builder.append("|");
                                }
                                builder.append(s);
                            }
                            mParamsMap.put(key, builder.toString());
                        } else {
                            mParamsMap.remove(key);
                        }
                    }
                } else {
                    mParamsMap.remove(key);
                }
            }
        }

        // 保存筛选参数
        mFilterParams = JsonUtils.hashMapToJson(mParamsMap);

        mParameters.put("filterParams", JsonUtils.hashMapToJson(mParamsMap));
        // Removing "key" drops any search keyword. Setting filterlevel to "0" hides the quick
        // filter. isFilterToast makes the reload show a result count.
        mParameters.remove("key");
        hideQuickFilter();
        isFilterToast = true;
        requestNetData(ListConstant.LoadType.FILTER);
    }

    private void hideQuickFilter() {
        // A "filterlevel" of "0" in the request parameters hides the quick filter. filterReset,
        // dealFilter with reset and an empty tab-change filter remove it again.
        mParameters.put("filterlevel", "0");

    }

    /**
     * When true, the next showFilterToast shows "found N" from the response count, then clears the
     * flag.
     */
    private boolean isFilterToast;

    /**
     * 筛选重置
     */
    @Override
    public void filterReset() {
        // Clears every filter, the keyword and the quick-filter level, then loads as FILTER so the
        // count toast appears.
        mFilterParams = "";
        mParameters.put("filterParams", "");
        mParameters.remove("key");
        mParameters.remove("filterlevel");
        if (mSiftHistoryManager != null) {
            mSiftHistoryManager.clearQuickFilter();
        }
        isFilterToast = true;
        requestNetData(ListConstant.LoadType.FILTER);
    }

    // 是否读缓存
    private boolean isReadFromCache() {
        // The cache is used only when the cache switch is on, the source is a custom entry,
        // mIsUseCache is true and this is an INIT load. Filter, search and tab reloads always go
        // to the network.
        if (WubaSetting.NATIVE_CACHE_IO && ListBusinessUtils.isCustomEnter(mSource) && mIsUseCache && (mCurrentLoadType == ListConstant.LoadType.INIT)) {
            return true;
        }
        return false;
    }

    private void setHistoryAB() {
        // The saved label is read on every network request. "abtest200" is removed first, so it is
        // sent only when this call sets it again.
        jumpData = JumpTabCacheUtils.getJumpTabData(getContext());
        if (mParameters != null) {
            mParameters.remove("abtest200");
        }
        String mFilterParams = mParameters.get("filterParams");
        // 无筛选条件且有跳转标签数据时按A/B处理
        if (TextUtils.isEmpty(mFilterParams) || "{}".equals(mFilterParams)) {
            if (isShowJump && !TextUtils.isEmpty(jumpData[0]) && !TextUtils.isEmpty(abType)) {
                mParameters.put("abtest200", abType);
            }
            // In the B case the saved filter replaces the empty one in this request. selectToast
            // later scrolls to the list and shows a "selected N" toast. Clearing isShowJump makes
            // this happen only once.
            if (isShowJump && B_TYPE.equals(abType)) {
                if (!TextUtils.isEmpty(jumpData[0])) {
                    selectToast = true;
                    mParameters.put("filterParams", jumpData[1]);
                    // 隐藏快速筛选
                    if (!TextUtils.isEmpty(jumpData[0]) || !TextUtils.isEmpty(jumpData[1])) {
                        hideQuickFilter();
                    }
                }
                isShowJump = false;
            }
        }
    }

    /**
     * 请求列表首页数据
     *
     * @param loadType
     */
    public void requestNetData(ListConstant.LoadType loadType) {
        mCurrentLoadType = loadType;
        // mPreLoadType keeps the type of the first request and is refreshed on each INIT load.
        if (mPreLoadType == null || mCurrentLoadType == ListConstant.LoadType.INIT) {
            mPreLoadType = mCurrentLoadType;
        }
        // Once the category head is built, each new load collapses the head so the new results sit
        // right under the sticky filter bar.
        if (mCarCategoryLayout != null && this.categoryHasFilled()) {
            scrolltoMaxY();
        }

        // The first page is requested without a "page" parameter. Page numbers are added only to
        // the cloned maps that preloads send.
        mCurrentPageIndex = 1;
        mParameters.remove("page");
        mParameters.put("personCate", personCate ? "true" : "false");
        showLoading();
        clearSearchTxt();
        if (isReadFromCache()) {
            mNetPresenter.requestCacheData(mActivity, mMetaKey);
        } else {
            setHistoryAB();
            mIsNetData = true;
            // Every network first-page request asks for both list and filter data. "isNeedAd"
            // comes from the application's ad tag map for the current list name.
            mParameters.put("action", "getListInfo,getFilterInfo");
            mParameters.put("isNeedAd", CarApplication.getAdTagMap().get(mListName));
            mNetPresenter.requestNetData(mDataUrl, mListName, mParameters);
        }
        // Each new first page allows up to three insert blocks again.
        resetInsertCheck();
    }

    private void fetchData(HashMap<String, String> params) {
        // The update manager shows the refresh state. The result comes back through onFetchResult
        // or onFetchFail, not onNetResult.
        mUpdataManager.updateStart();
        mNetPresenter.fetchData(mDataUrl, mListName, params);
    }

    public void onCacheResult(ListData listData) {
        if (listData != null) {
            LOGGER.w(TAG, "**get data cache data");
            // The filter saved with the cache entry becomes the current filter, so monitoring logs
            // and later cache writes use it.
            mFilterParams = listData.getFilterparams();
            // Compares the cached visit time with mVisitTime. When it is true,
            // handleResultForCache starts a background refresh after rendering.
            mIs20Seconds = mPageUtils.is20Seconds(listData.getVisittime(), mVisitTime);
            mIsNetData = false;

            try {
                // Cached JSON goes through the same parser as network data and then through
                // checkResult. A parse error is shown as a data failure with the retry tag.
                baseBean = new BaseParser().parse(listData.getDatajson());
                checkResult();

            } catch (JSONException e) {
                e.printStackTrace();
                onRequestDataFail(e);
            }
        }
    }

    @Override
    public void onNetResult(CarBaseListBean baseBean) {
        // Only status "0" counts as success. Anything else, including a null bean, shows the retry
        // error. The monitor log is written in both cases.
        if (baseBean != null && "0".equals(baseBean.getStatus())) {
            this.baseBean = baseBean;
            checkResult();
        } else {
            mRequestLoading.setTag(GET_GATA_FAIL_TAG);
            mRequestLoading.statusToError();
        }
        setDataMonitor(baseBean);
    }

    private void checkResult() {
        // The single gate before rendering, called from both the list and head callbacks. In
        // category mode, whichever finishes second renders. Example: the list arrives first while
        // hadRequestNativeHead is false, so nothing happens; the head's onNext then calls this
        // again and renders.
        if (baseBean == null || !"0".equals(baseBean.getStatus())) return;
        if (shouldShowCategory) {
            if (hadRequestNativeHead) {
                setListData(baseBean);
            }
        } else {
            setListData(baseBean);
        }
    }

    //监控相关
    private void setDataMonitor(CarBaseListBean baseBean) {
        // Only one of listCount and recomCount is filled: the non-recommended count when that list
        // exists, otherwise the recommended count. Failures add status, msg and a timestamp. Any
        // exception is only logged, so monitoring cannot stop rendering.
        try {
            String listCount = "";
            String recomCount = "";
            String pageId = "";
            if (baseBean != null && baseBean.getListData() != null) {
                if (baseBean.getListData().getNoRecomDataList() != null) {
                    listCount = "" + baseBean.getListData().getNoRecomDataList().size();
                } else if (baseBean.getListData().getRecomDataList() != null) {
                    recomCount = "" + baseBean.getListData().getRecomDataList().size();
                }
                pageId = baseBean.getListData().getPageIndex();
            }


            JSONObject hashMap = new JSONObject();
            hashMap.put("pageid", pageId);// pageIndex
            hashMap.put("listCount", listCount);
            hashMap.put("recomCount", recomCount);
            hashMap.put("filterParam", mFilterParams);// 筛选条件
            hashMap.put("cityId", ActivityUtils.getSetCityId(getContext()));//城市id
            hashMap.put("version", CarPackageUtils.getVersionName(getContext()));// 版本号
            hashMap.put("ua", PhoneUtils.getPhoneModel());// 手机型号
            hashMap.put("netType", NetUtils.getNetType(getContext()));// 网络类型
            hashMap.put("netAvailable", NetUtils.isConnect(getContext()));// 判断当前是否有网络

            String action = "normal_request";
            if (baseBean == null || !"0".equals(baseBean.getStatus())) {
                action = "error_request";
                if (baseBean != null) {
                    hashMap.put("status", baseBean.getStatus());
                    hashMap.put("msg", baseBean.getMsg());
                }
                hashMap.put("time", "" + System.currentTimeMillis());
            }

            CarActionLogUtils.writeActionLog(getContext(), "carlist_monitor", action, mCateId, "-", null, hashMap.toString());
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }


    /**
     * True when the response has no list, an empty total list, or no filter together with fewer
     * than 10 non-recommended items. Example: unfiltered with 7 items gives true.
     */
    private boolean isMonitor(CarBaseListBean baseBean, String filterParams) {
        return baseBean == null || baseBean.getListData() == null || baseBean.getListData().getTotalDataList() == null || baseBean.getListData().getTotalDataList().size() == 0 || (baseBean != null && baseBean.getListData() != null && isFilterParamsEmpty(filterParams) && baseBean.getListData().getNoRecomDataList() != null && baseBean.getListData().getNoRecomDataList().size() < 10);
    }

    private boolean isFilterParamsEmpty(String filterParams) {
        // Both an empty string and "{}" count as "no filter".
        if (TextUtils.isEmpty(filterParams)) {
            return true;
        } else if (!TextUtils.isEmpty(filterParams) && "{}".equals(filterParams)) {
            return true;
        }
        return false;
    }

    public void onFetchResult(CarBaseListBean baseBean) {
        if (baseBean != null && "0".equals(baseBean.getStatus())) {
            setFetchData(baseBean);
        } else {
            mUpdataManager.updateFailed();
            mLoadStatus = ListConstant.LoadStatus.ERROR;
            // Status "-10000" also deletes the cached list and the saved recent sift for this list
            // name and the current city directory.
            if (baseBean != null && "-10000".equals(baseBean.getStatus())) {
                CacheUtils.deleteData(getActivity(), mListName);
                DataCore.getInstance().getSiftDAO().deleteRecentSiftByKey(mListName, PublicPreferencesUtils.getCityDir());
            }
        }
    }

    @Override
    public void onInsertResult(String url, CarListInsertBean carListInsertBean, int insertPosition) {
        // Returns when all three slots are used or the response has no list entries.
        // insertPosition is used directly as an index into the adapter's data list.
        if (mInsertCount >= mInsertIds.length || carListInsertBean == null || carListInsertBean.getData() == null || carListInsertBean.getData().getList().size() == 0){
            return;
        }
        ListDataBean.ListDataItem listItem = new ListDataBean.ListDataItem();
        CarBaseListItemBean insertItemDATA = new CarBaseListItemBean();
        CarListInsertBean.Data data = carListInsertBean.getData();
        insertItemDATA.title = data.getTitle();
        insertItemDATA.insertBeanList = data.getList();
        HashMap<String, String> map = new HashMap<>();
        // The "insert" item type lets the adapter draw this row as a recommendation block rather
        // than a listing.
        map.put("itemtype", "insert");
        listItem.listItemBean = insertItemDATA;
        listItem.commonListData = map;
        mListAdapter.getData().add(insertPosition, listItem);
        mListAdapter.notifyDataSetChanged();
        // Recording the url stops requestInsert from asking again for the same listing in this
        // load.
        mInsertIds[mInsertCount] = url;
        mInsertCount++;
    }

    @Override
    public void onFetchFail(Object obj) {
        mUpdataManager.updateFailed();
        // ERROR lets the next idle scroll show the retry footer.
        mLoadStatus = ListConstant.LoadStatus.ERROR;
    }

    @Override
    public void onRequestDataFail(Object obj) {
        // The data-failure tag makes the reload button repeat the last request type.
        mRequestLoading.setTag(GET_GATA_FAIL_TAG);
        if (obj != null) {
            if (obj instanceof Exception) {
                mRequestLoading.statusToError();
            } else {
                mRequestLoading.statusToError();
            }
        } else {
            mRequestLoading.statusToError();
        }
    }

    // 筛选栏
    FilterProfession.OnFilterActionListener mfilterActionListener = new FilterProfession.OnFilterActionListener() {

        @Override
        public void filterActionCallBack(Bundle params) {
            // Every selection made in the filter panel goes through dealFilter.
            dealFilter(params);
        }

        public void filterNavCallBack(Bundle params) {
        }
    };

    private void setListData(CarBaseListBean carBaseListBean) {
        // A response without filter or list data shows the error view, but the sid log is still
        // written.
        if (carBaseListBean == null || carBaseListBean.getFilter() == null || carBaseListBean.getListData() == null) {
            mRequestLoading.statusToError();
            CarListActionLog.handleSidDicLog(carBaseListBean, mActivity, mCateFullPath, mIsHasFilter, mFilterParams);
            return;
        }

        // "reentries" is taken only from the first page. Later preloads send it back and may
        // update it in onPostExecute.
        if (mCurrentPageIndex == 1 && !TextUtils.isEmpty(carBaseListBean.getCarReentries())) {
            mParameters.put("reentries", carBaseListBean.getCarReentries());
        }
        mRequestLoading.statusToNormal();
        final ListDataBean listDataBean = carBaseListBean.getListData();
        // While personCate is true, the category type of the returned catePath is compared with
        // the current one. A mismatch switches to the returned category: 29/ershouche,
        // 4292/huochec, 4291/gongchengc or 4293/kechec. The filter is then reset to "{}" so the
        // old category's filters are not sent again.
        if (personCate && listDataBean != null && !TextUtils.isEmpty(listDataBean.getCatePath())) {
            String tital = CarListBusinessUtils.getTypeFromFullPath(mCateFullPath);
            // 列表返回的分类与当前分类不一致时，切换到返回的分类
            String catePathType = CarListBusinessUtils.getTypeFromFullPath(listDataBean.getCatePath());
            if (!tital.equals(catePathType)) {
                mCateFullPath = listDataBean.getCatePath();
                // 根据catePath值改变参数
                if (CarListBusinessUtils.isErShou(catePathType)) {
                    mCateId = "29";
                    mListName = "ershouche";
                } else if (CarListBusinessUtils.isHuoche(catePathType)) {
                    mCateId = "4292";
                    mListName = "huochec";
                } else if (CarListBusinessUtils.isGongCheng(catePathType)) {
                    mCateId = "4291";
                    mListName = "gongchengc";
                } else if (CarListBusinessUtils.isKeChe(catePathType)) {
                    mCateId = "4293";
                    mListName = "kechec";
                }
                if (!CarListBusinessUtils.isErShouFromFullPath(mCateFullPath)) {
                    selectToast = false;
                }
                mListAdapter.addCateFullPath(mCateFullPath);
                mListAdapter.addCateId(mCateId);
                mParameters.put("filterParams", "{}");
            }
        }
        // From here on no response can switch the category.
        this.personCate = false;
        mParameters.put("personCate", this.personCate ? "true" : "false");
        // Without a usable head (the plain list, a missing head or a non-zero status), the list
        // gets a fixed 75dp top margin. Otherwise the head is built once, with a 70dp sticky
        // offset.
        if (!shouldShowCategory || nativeHeadBean == null || nativeHeadBean.status != 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScrollableLayout.getLayoutParams();
            params.topMargin = DisplayUtil.dip2px(mActivity, 75);
            mScrollableLayout.setLayoutParams(params);
        } else {
            if (carBaseListBean.getFilter() != null && mCarCategoryLayout != null && !this.categoryHasFilled()) {
                mScrollableLayout.setTopOffset(DisplayUtil.dip2px(mActivity, 70));
                setCategoryView();
            }
        }
        setLastHistoryHeader();
        changeTitleState(true);
        mSearchImplyBean = carBaseListBean.getSearchImplyBean();
        if (listDataBean != null) {
            mIsLastPage = listDataBean.isLastPage();
        }
        if (mIsNetData && carBaseListBean != null) {
            CarListActionLog.handleSidDicLog(carBaseListBean, mActivity, mCateFullPath, mIsHasFilter, mFilterParams);
        }
        // Cache handling runs before the page number changes, so it sees the first page's result.
        handleResultForCache(carBaseListBean, mCurrentLoadType, mParameters);
        // After page 1 is shown the index becomes 2, and checkOrPreload asks for page 2 right
        // away.
        mCurrentPageIndex++;
        // 预加载下一页
        checkOrPreload(mParameters);
        // The page about to be preloaded should wait in mCacheListData until the user stops
        // scrolling.
        mIsPre = true;
        //刷新筛选栏
        mFilterProfession.refreshSiftView(carBaseListBean.getFilter());
        if (carBaseListBean != null && carBaseListBean.getFilter() != null) {
            FilterManager.getInstance().setFilterType(carBaseListBean.getFilter().getFilterType());
        }
        if (mTabHolder != null)
            mTabHolder.showTab();
        if (mTitleUtils != null) {
            mTitleUtils.setForbidScroll(false);
            mTitleUtils.showTitle();
        }
        // An empty result shows the no-data view and returns early. Quick-filter setup, toasts,
        // the tag header and the hot-word update are skipped. getScrollableView then returns null.
        if (listDataBean != null && listDataBean.getTotalDataList() != null && listDataBean.getTotalDataList().size() == 0) {
            ActionLogUtils.writeActionLog(getActivity(), "list", "noresults", mCateFullPath);
            mListNoData.setVisibility(View.VISIBLE);
            mDataListView.setVisibility(View.GONE);
            return;// 无数据
        } else {
            mListNoData.setVisibility(View.GONE);
            mDataListView.setVisibility(View.VISIBLE);
        }
        if (listDataBean != null) {// 刷新页面数据
            mPageUtils.refreshListData(mDataListView, mListAdapter, listDataBean, true);
        }
        if (carBaseListBean.getFilter() != null && carBaseListBean.getFilter().getCarQuickFilterBean() != null && mSiftHistoryManager != null) {
            mSiftHistoryManager.setQuickFilterBean(carBaseListBean.getFilter().getCarQuickFilterBean());
            mSiftHistoryManager.setFilterActionListener(mfilterActionListener);
            if (carBaseListBean.getFilter().getCarQuickFilterBean().getArray() != null) {
                // abtest303 comes from the quick-filter array, with a fixed default when it is
                // empty. The show event is logged in both branches, so a response without a quick
                // filter logs the previous value.
                abtest303 = (String) carBaseListBean.getFilter().getCarQuickFilterBean().getArray().get("abtest303");
            }
            if (TextUtils.isEmpty(abtest303)) {
                abtest303 = "WBERSHOUCHE_303_1259134170";
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("abtest303", abtest303);
            CarActionLogUtils.writeActionLog(mActivity, "list", "kjsxshow", mCateFullPath, "-", map, map.toString());
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("abtest303", abtest303);
            CarActionLogUtils.writeActionLog(mActivity, "list", "kjsxshow", mCateFullPath, "-", map, map.toString());
        }
        CarListActionLog.autoLog(listDataBean, mActivity, mCateFullPath);
        showLocationTips();
        showFilterToast(carBaseListBean);
        setTagHeader(carBaseListBean);
        // selectToast is set when setHistoryAB applied the saved filter. The head collapses and
        // the selected count is shown once.
        if (selectToast) {
            scrolltoMaxY();
            selectToast = false;
            if (listDataBean != null && !TextUtils.isEmpty(listDataBean.getSearchNum()) && mSiftHistoryManager != null) {
                mSiftHistoryManager.showToast("已为您选中" + listDataBean.getSearchNum() + "条车源");
            }
        }

        // 分类头部曝光
        if (nativeHeadBean != null) {
            // One exposure log per render with the head's maidian data, while a head exists.
            CarActionLogUtils.writeActionLog(getContext(), "list", "show", mCateFullPath, "", nativeHeadBean.maidian);
        }

        /**
         * 更新默认热词
         */
        if (carBaseListBean != null && mTitleUtils != null) {
            // The rotating search hint words are replaced with the response's default words on
            // each render.
            mTitleUtils.setSearchLoop(carBaseListBean.getCarDefaultWord());
        }
    }

    private void setCategoryView() {
        // Builds the category head at most once. A missing, failed or empty head leaves everything
        // as it was.
        if (mCarCategoryLayout != null && this.categoryHasFilled()) {
            return;
        }
        if (nativeHeadBean == null || nativeHeadBean.status != 0 || nativeHeadBean.result == null || nativeHeadBean.result.isEmpty()) {
            return;
        }

        // Only the two known abtest287 values change isOperation. A missing or other value keeps
        // the current setting, which starts as true.
        if (this.nativeHeadBean.maidian != null && this.nativeHeadBean.maidian.containsKey("abtest287")) {
            abtest287 = (String) this.nativeHeadBean.maidian.get("abtest287");
            if (CarListFragment.ABTEST_287_B.equals(abtest287)) {
                isOperation = true;
            } else if (CarListFragment.ABTEST_287_A.equals(abtest287)) {
                isOperation = false;
            }
        }
        if (isOperation) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCarNativeHeadLayout.getLayoutParams();
            params.topMargin = DisplayUtil.dip2px(getActivity(), 75);
            mCarNativeHeadLayout.setLayoutParams(params);
        }
        // All three containers are emptied before the blocks are built, so only the blocks of this
        // response stay.
        mCarNativeHeadLayout.removeAllViews();
        mCarNativeHeadVpLayout.removeAllViews();
        ll_title_rank.removeAllViews();
        // Blocks are built in the order the server returns them, and unknown item types are
        // ignored. hasAnimShow is set inside initOperation, so the below-block hides its banner
        // without animation only when the above-block came earlier.
        for (CarBaseType carBaseType : nativeHeadBean.result) {
            String mItemtype = "";
            DCarNativeHeadBean.NativeInfoBlockBean mNativeInfoBlockBean = null;
            CarCateOperateInfoBean mCarCateOperateInfoBean = null;
            if (carBaseType instanceof DCarNativeHeadBean.NativeInfoBlockBean) {
                mNativeInfoBlockBean = (DCarNativeHeadBean.NativeInfoBlockBean) carBaseType;
                mItemtype = mNativeInfoBlockBean.itemtype;
            } else if (carBaseType instanceof CarCateOperateInfoBean) {
                mCarCateOperateInfoBean = (CarCateOperateInfoBean) carBaseType;
                mItemtype = mCarCateOperateInfoBean.itemtype;
            }
            switch (mItemtype) {
                case "imageAndSearch":
                    initBanner(mNativeInfoBlockBean);
                    if (mBannerCtrl != null && !isOperation) {
                        initBigTopBar(parentView);
                    }
                    break;
                case "scrollCate":
                    initViewPage(mNativeInfoBlockBean);
                    break;
                case "priceTitleRank":
                    initImageTitleRank(false, mNativeInfoBlockBean, 0, 4);
                    break;
                case "titleRank":
                    initImageTitleRank(false, mNativeInfoBlockBean, 1, 4);
                    break;
                case "imageTitleRank":
                    initImageTitleRank(true, mNativeInfoBlockBean, 2, 6);
                    break;
                case "zhiNengAboveData":
                    initOperation(mCarCateOperateInfoBean);
                    break;
                case "zhiNengBelowData":
                    operateBannerCtrl = initOperationBanner(mCarCateOperateInfoBean);
                    break;
            }
        }
        this.hasFilled = true;

        // Any filter-bar item click collapses the head, so the dropdown opens under a pinned
        // filter bar.
        mFilterProfession.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrolltoMaxY();
            }
        });
    }

    private void initOperation(CarCateOperateInfoBean bean) {
        // Builds the operation block in its own full-width container and adds it to the rank
        // container.
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(params);

        CarCateOperationCtrl carCateOperationCtrl = new CarCateOperationCtrl(mCateFullPath);
        carCateOperationCtrl.createView(getContext(), container, null, null);
        carCateOperationCtrl.initData(bean, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The clicked view's tag is either a FirstData or a SereveData entry. A view
                // without a tag does nothing.
                CarBaseType tag = (CarBaseType) view.getTag();
                if (tag == null) {
                    return;
                }

                ChangeTabBean data = null;
                String actionType = null;
                String action = null;
                if (tag instanceof CarCateOperateInfoBean.FirstData) {
                    data = ((CarCateOperateInfoBean.FirstData) tag).data;
                    actionType = ((CarCateOperateInfoBean.FirstData) tag).actionType;
                    action = ((CarCateOperateInfoBean.FirstData) tag).action;
                } else if (tag instanceof CarCateOperateInfoBean.SereveData) {
                    data = ((CarCateOperateInfoBean.SereveData) tag).data;
                    actionType = ((CarCateOperateInfoBean.SereveData) tag).actionType;
                    action = ((CarCateOperateInfoBean.SereveData) tag).action;
                }

                if (!TextUtils.isEmpty(actionType)) {
                    CarActionLogUtils.writeActionLog(getContext(),
                            "carindex",
                            actionType,
                            mCateFullPath, "", null);
                }

                // A jump action takes priority. Otherwise the entry's tab data changes the list in
                // place, and a result count toast follows.
                if (!TextUtils.isEmpty(action)) {
                    PageTransferManager.jump(getContext(), action);
                } else if (data != null) {
                    CarListFragment.this.isFilterToast = true;
                    nativeHeadRequest(data);
                }
            }
        });
        // shallowList和sereveList都有数据时才做动画
        if (bean.shallowList != null && !bean.shallowList.isEmpty() && bean.sereveList != null && !bean.sereveList.isEmpty()) {

            hasAnimShow = PrivatePreferencesUtils.getBoolean(getContext(), "car_operate_show_anim", false);
            carCateOperationCtrl.showAnim(hasAnimShow);
        }

        carCateOperationCtrl.setBannerAnimListener(new CarCateOperationCtrl.OnAnimListener() {
            @Override
            public void hideView(boolean hide) {
                // Hiding or showing this block is passed on to the operation banner when one
                // exists.
                if (operateBannerCtrl != null) {
                    operateBannerCtrl.hideView(hide);
                }
            }
        });

        ll_title_rank.addView(container);
        if (ll_title_rank.getVisibility() != View.VISIBLE) {
            ll_title_rank.setVisibility(View.VISIBLE);
        }
    }

    // 运营入口挂载的二标签
    private CarCateOperateBannerCtrl initOperationBanner(final CarCateOperateInfoBean bean) {
        // styleType "1" selects the B banner and removes the rank container's bottom margin. That
        // style also skips the click log.
        final String abTest = bean.styleType;
        CarCateOperateBannerCtrl carCateOperateBannerCtrl;
        if ("1".equals(abTest)) {
            carCateOperateBannerCtrl = new CarCateOperateBannerBCtrl();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_title_rank.getLayoutParams();
            params.bottomMargin = 0;
            ll_title_rank.setLayoutParams(params);
        } else {
            carCateOperateBannerCtrl = new CarCateOperateBannerCtrl();
        }

        View view = carCateOperateBannerCtrl.onCreateView(getContext(), ll_title_rank, null, null);

        carCateOperateBannerCtrl.initData(bean, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag is the clicked entry. A jump action wins; otherwise its tab data changes
                // the list in place and shows the count toast.
                CarCateOperateInfoBean.SereveData data = (CarCateOperateInfoBean.SereveData) view.getTag();
                if (data != null) {

                    if (!TextUtils.isEmpty(data.actionType) && !"1".equals(abTest)) {
                        CarActionLogUtils.writeActionLog(getContext(),
                                "carindex",
                                data.actionType,
                                mCateFullPath, "", null);
                    }

                    if (!TextUtils.isEmpty(data.action)) {
                        PageTransferManager.jump(getContext(), data.action);
                    } else if (data.data != null) {
                        CarListFragment.this.isFilterToast = true;
                        nativeHeadRequest(data.data);
                    }
                }
            }
        });

        // Set by an earlier initOperation call from the stored preference; it starts this banner
        // hidden with no animation.
        if (hasAnimShow) {
            carCateOperateBannerCtrl.hideViewWithoutAnim();
        }

        ll_title_rank.addView(view);
        if (ll_title_rank.getVisibility() != View.VISIBLE) {
            ll_title_rank.setVisibility(View.VISIBLE);
        }

        return carCateOperateBannerCtrl;
    }

    private void initImageTitleRank(boolean isImageType, final DCarNativeHeadBean.NativeInfoBlockBean mNativeInfoBlockBean, int type, int count) {
        // A block without entries adds nothing.
        if (mNativeInfoBlockBean.list == null || mNativeInfoBlockBean.list.isEmpty()) {
            return;
        }
        List<DCarNativeHeadBean.NativeRankBean> listData;
        // Price and title ranks show at most 4 entries and image ranks at most 6. Example: 9 image
        // entries are cut to the first 6. subList gives a view over the block's own list.
        if (count < mNativeInfoBlockBean.list.size()) {// 数量限制
            listData = mNativeInfoBlockBean.list.subList(0, count);
        } else {
            listData = mNativeInfoBlockBean.list;
        }
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(getContext(), isImageType ? 80 : 30));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        int dipLeftRight5 = DisplayUtil.dip2px(getContext(), 5);
        layoutParams.leftMargin = dipLeftRight5;
        layoutParams.rightMargin = dipLeftRight5;
        if (type == 0) {
            layoutParams.topMargin = DisplayUtil.dip2px(getContext(), 10);
        }
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(layoutParams);
        for (final DCarNativeHeadBean.NativeRankBean data : listData) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            View v = layoutInflater.inflate(R.layout.car_native_list_image_rank, container, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            // 间距，平均分配
            params.width = (ScreenUtils.widthPixels(getContext()) - dipLeftRight5 * 2) / listData.size();
            v.setLayoutParams(params);


            if (!TextUtils.isEmpty(data.title)) {
                TextView mTvName = v.findViewById(R.id.tv_name);
                mTvName.setText(data.title);
            }
            WubaDraweeView mImIcon = v.findViewById(R.id.im_icon);
            // The icon appears only in image rows with a non-empty icon url; otherwise it is
            // removed from the layout.
            if (isImageType && !TextUtils.isEmpty(data.icon)) {
                mImIcon.setVisibility(View.VISIBLE);
                mImIcon.setImageURI(UriUtil.parseUri(data.icon));
            } else {
                mImIcon.setVisibility(View.GONE);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(data.actiontype)) {
                        CarActionLogUtils.writeActionLog(getContext(),
                                "carindex",
                                data.actiontype + "click",
                                mCateFullPath, "", null);
                    }

                    // A jump action wins; otherwise the entry's tab data reloads the list in
                    // place. There is no count toast here, unlike the operation blocks.
                    if (!TextUtils.isEmpty(data.action)) {
                        PageTransferManager.jump(getContext(), data.action);
                    } else if (data.data != null) {
                        nativeHeadRequest(data.data);
                    }

                }
            });

            // A show event is logged for each cell when it is built, before any click.
            if (!TextUtils.isEmpty(data.actiontype)) {
                CarActionLogUtils.writeActionLog(getContext(),
                        "carindex",
                        data.actiontype + "show",
                        mCateFullPath, "", null);
            }

            container.addView(v);
        }

        ll_title_rank.addView(container);
        if (ll_title_rank.getVisibility() != View.VISIBLE) {
            ll_title_rank.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPage(final DCarNativeHeadBean.NativeInfoBlockBean mNativeInfoBlockBean) {
        // getItemsData returns an empty list unless both lists have entries, and then no pager is
        // built.
        List<DCarNativeHeadItemsBean> list = getItemsData(mNativeInfoBlockBean);
        if (list.isEmpty()) {
            return;
        }

        mVpCtrl = addItemsBanner();
        mVpCtrl.setViewBg(mNativeInfoBlockBean.activityPic);
        mVpCtrl.initData(list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DCarNativeHeadBean.NativeItemBean tag = (DCarNativeHeadBean.NativeItemBean) view.getTag();

                if (tag != null) {

                    // When an entry has logParams and a jump action, logParams (and "pagetype"
                    // when present) are written into the action's "content" JSON. The tag's action
                    // is replaced, so later clicks reuse the rewritten text. JSON errors leave the
                    // action unchanged.
                    if (!TextUtils.isEmpty(tag.actiontype)) {
                        String logParams = "";
                        if (!TextUtils.isEmpty(tag.logParams)) {
                            logParams = tag.logParams;
                            try {
                                if (!TextUtils.isEmpty(tag.action)) {
                                    JSONObject action = new JSONObject(tag.action);
                                    JSONObject content = new JSONObject(action.optString("content"));
                                    content.put("logParams", logParams);
                                    if(!TextUtils.isEmpty(action.optString("pagetype")))
                                        content.put("pagetype",action.optString("pagetype"));
                                    action.put("content", content.toString());
                                    tag.action = action.toString();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        CarActionLogUtils.writeActionLog(getContext(),
                                "carindex",
                                tag.actiontype + "click",
                                mCateFullPath, "", null, logParams);
                    }

                    if (!TextUtils.isEmpty(tag.action)) {
                        PageTransferManager.jump(getContext(), tag.action);
                    } else if (tag.data != null) {
                        // Unlike the other head blocks, a pager click also stops personCate before
                        // reloading with the entry's tab data.
                        CarListFragment.this.personCate = false;
                        nativeHeadRequest(tag.data);
                    }

                }
            }
        });

        mCarNativeHeadVpLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 在已经打开分类tab的前提下，切换筛选条件
     *
     * @param changeTabBean
     */
    private void nativeHeadRequest(ChangeTabBean changeTabBean) {
        // updateChangeTabBean sets isChangeTabbyHybrid, which refreshViewByChangeTab needs before
        // it acts. Passing true loads as FILTER.
        updateChangeTabBean(changeTabBean);
        refreshViewByChangeTab(true);
        if (mTabHolder != null) {
            mTabHolder.setTabShow(true);
        }
        if (mTitleUtils != null) {
            // If the title is hidden, it is shown with scrolling briefly allowed and then locked,
            // so the show cannot be undone by the current scroll.
            if (!mTitleUtils.getTitleShow()) {
                mTitleUtils.setForbidScroll(false);
                mTitleUtils.showTitle();
                mTitleUtils.setForbidScroll(true);
            }
            mTitleUtils.setTitleShow(true);
        }
    }

    private List<DCarNativeHeadItemsBean> getItemsData(final DCarNativeHeadBean.NativeInfoBlockBean mNativeInfoBlockBean) {

        List<DCarNativeHeadItemsBean> list = new ArrayList<>();
        // An empty list is returned unless both lists have entries.
        if (mNativeInfoBlockBean.firstlist == null || mNativeInfoBlockBean.secondlist == null ||
                mNativeInfoBlockBean.firstlist.isEmpty() || mNativeInfoBlockBean.secondlist.isEmpty()) {
            return list;
        }
        List<DCarNativeHeadBean.NativeItemBean> firstList = mNativeInfoBlockBean.firstlist;
        List<DCarNativeHeadBean.NativeItemBean> secondList = mNativeInfoBlockBean.secondlist;
        List<DCarNativeHeadBean.NativeItemBean> firstPageData = new ArrayList<>();
        List<DCarNativeHeadBean.NativeItemBean> secondPageData = new ArrayList<>();
        // The first five of each list go on page one and the rest on page two. Example: firstlist
        // 7 and secondlist 3 give page one 5 + 3 = 8 items and page two the remaining 2.
        if (firstList != null && !firstList.isEmpty()) {
            int size = firstList.size();
            if (size > 5) {
                firstPageData.addAll(firstList.subList(0, 5));
                secondPageData.addAll(firstList.subList(5, size));
            } else {
                firstPageData.addAll(firstList);
            }
        }

        if (secondList != null && !secondList.isEmpty()) {
            int size = secondList.size();
            if (size > 5) {
                firstPageData.addAll(secondList.subList(0, 5));
                secondPageData.addAll(secondList.subList(5, size));
            } else {
                firstPageData.addAll(secondList);
            }
        }

        // Only non-empty pages are added, so the pager has one or two pages.
        if (!firstPageData.isEmpty()) {
            DCarNativeHeadItemsBean data = new DCarNativeHeadItemsBean();
            data.setList(firstPageData);
            list.add(data);
        }

        if (!secondPageData.isEmpty()) {
            DCarNativeHeadItemsBean data = new DCarNativeHeadItemsBean();
            data.setList(secondPageData);
            list.add(data);
        }
        return list;
    }

    private DCarNativeHeadVPCtrl addItemsBanner() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCarNativeHeadVpLayout.getLayoutParams();
        // The pager container is fixed at 160dp before the controller fills it.
        params.height = DisplayUtil.dip2px(getActivity(), 160);
        mCarNativeHeadVpLayout.setLayoutParams(params);

        ViewGroup mCarHeadItemsLayout = (ViewGroup) mCarNativeHeadVpLayout;
        DCarNativeHeadVPCtrl headVPCtrl = new DCarNativeHeadVPCtrl();
        headVPCtrl.createView(getActivity(), mCarHeadItemsLayout, null, null);
        return headVPCtrl;
    }

    /**
     * The banner height minus 45dp. onScroll passes it to the big top bar as the scroll distance
     * for its change.
     */
    private int bannerHeight;

    private void initBanner(final DCarNativeHeadBean.NativeInfoBlockBean mNativeInfoBlockBean) {
        // The shared picList is refilled on each build, so old images never remain.
        picList.clear();
        if (mNativeInfoBlockBean.imageList != null && !mNativeInfoBlockBean.imageList.isEmpty()) {
            picList.addAll(mNativeInfoBlockBean.imageList);
        }
        // 未配置，或者活动图/默认图均为空
        if (picList.isEmpty() && TextUtils.isEmpty(mNativeInfoBlockBean.activityPic) && TextUtils.isEmpty(mNativeInfoBlockBean.defaultPic)) {
            return;
        }

        int height;
        // The banner height depends on isOperation. Example: at 1080px width it is 1080 / 3 = 360
        // with isOperation, otherwise 1080 * 8.1 / 15 = 583.2, stored as 583.
        if (isOperation) {
            height = ScreenUtils.widthPixels(getContext()) / 3;
        } else {
            height = (int) ((ScreenUtils.widthPixels(getContext())) * 8.1 / 15);
        }

        // 只有默认图
        if (picList.isEmpty() && TextUtils.isEmpty(mNativeInfoBlockBean.activityPic) && !TextUtils.isEmpty(mNativeInfoBlockBean.defaultPic)) {
            height = ScreenUtils.widthPixels(getContext()) * 3 / 10;
            if (!isOperation) {
                height += DisplayUtil.dip2px(getActivity(), 22.5f);
            }

            DCarBannerItemBean bannerItemBean = new DCarBannerItemBean();
            bannerItemBean.setPicUrl(mNativeInfoBlockBean.defaultPic);
            picList.add(bannerItemBean);
        }

        mBannerCtrl = addBanner(height);
        mBannerCtrl.setOnClickListener(this);

        // An activity picture replaces the rotating banner and opens activityAction on click.
        // Otherwise banner clicks change the list in place.
        if (!TextUtils.isEmpty(mNativeInfoBlockBean.activityPic)) {//活动图
            mBannerCtrl.setBannerBg(mNativeInfoBlockBean.activityPic, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(mNativeInfoBlockBean.activityAction)) {
                        PageTransferManager.jump(getContext(), mNativeInfoBlockBean.activityAction);
                    }
                }
            });
        } else {//banner图

            mBannerCtrl.initBannerData(picList, new ChangeTabCtrl.ChangeTabListener() {

                @Override
                public void changTabByAction(ChangeTabBean changeTabBean) {
                    nativeHeadRequest(changeTabBean);
                }
            });

        }
        // The banner search hint prefers the tab's "search_title", then the pending tab change's
        // title. With neither, no hint is set.
        String searchTitle = mTabDataBean.getTarget().get("search_title");
        if (TextUtils.isEmpty(searchTitle)) {
            if (mChangeTabBean != null) {
                mBannerCtrl.setSearchTips(mChangeTabBean.getTitle());
            }
        } else {
            mBannerCtrl.setSearchTips(searchTitle);

        }
        mCarNativeHeadLayout.setVisibility(View.VISIBLE);
    }

    private DCarCategoryBannerCtrl addBanner(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCarNativeHeadLayout.getLayoutParams();
        params.height = height;
        // bannerHeight is computed from the same height the container gets, minus 45dp.
        bannerHeight = params.height - DisplayUtil.dip2px(getActivity(), 45);
        mCarNativeHeadLayout.setLayoutParams(params);
        DCarCategoryBannerCtrl adBannerCtrl = new DCarCategoryBannerCtrl();
        adBannerCtrl.createView(getActivity(), mCarNativeHeadLayout, null, null);
        // In operation mode the banner's own search box is hidden.
        if (isOperation) {
            adBannerCtrl.hideSearchView(true);
        }
        return adBannerCtrl;
    }

    private void setFetchData(CarBaseListBean baseBean) {
        // A background refresh replaces the list with page 1, so paging restarts at 2 and a new
        // preload begins.
        mCurrentPageIndex = 2;
        mIsLastPage = baseBean.getListData().isLastPage();
        // 预加载下一页
        checkOrPreload(mParameters);
        LOGGER.d(TAG, "**后台刷新成功");
        // 后台刷新成功
        mUpdataManager.updateSuccess();
        mPreloadManager.setListStatus(ListConstant.ListStatus.REFRESH);

        CarListActionLog.handleSidDicLog(baseBean, mActivity, mCateFullPath, mIsHasFilter, mFilterParams);
        // 刷新缓存数据
        CacheUtils.updateData(getActivity(), mMetaKey, mDataUrl, baseBean.getJson(), mListName, mFilterParams, mVisitTime);
        mPageUtils.refreshListData(mDataListView, mListAdapter, baseBean.getListData(), true);
        CarListActionLog.autoLog(baseBean.getListData(), mActivity, mCateFullPath);
    }

    private void setLastHistoryHeader() {
        // The saved label header is shown only in the A case, while isShowJump holds and a label
        // exists. Removing it first keeps a reload from adding the same header twice.
        if (isShowJump && A_TYPE.equals(abType)) {
            if (!TextUtils.isEmpty(jumpData[0])) {
                setJumpTabData(jumpTabHeader, jumpData);
                mDataListView.removeHeaderView(jumpTabHeader);
                mDataListView.addHeaderView(jumpTabHeader);
                ActionLogUtils.writeActionLog(getActivity(), "list", "HistorySelectShow", mCateFullPath, null);
            }
        } else {
            mDataListView.removeHeaderView(jumpTabHeader);
        }
    }

    private void setTagHeader(CarBaseListBean baseBean) {
        // Without filter data the header height and the tag line are left unchanged.
        if (baseBean == null || baseBean.getFilter() == null) return;
        mIsHasTags = baseBean != null && baseBean.getFilter().getTagList() != null && !baseBean.getFilter().getTagList().isEmpty();

        mSiftHistoryManager.showLine(mIsHasTags);
        if (mDataListView.getHeaderview() == null) return;

        ViewGroup.LayoutParams layoutParams = null;
        if (mIsHasTags) {
            layoutParams = mDataListView.getHeaderview().getLayoutParams();
            layoutParams.height = DisplayUtil.dip2px(mActivity, 132);
            mDataListView.getHeaderview().setLayoutParams(layoutParams);
        } else {
            layoutParams = mDataListView.getHeaderview().getLayoutParams();
            layoutParams.height = DisplayUtil.dip2px(mActivity, 89);
            mDataListView.getHeaderview().setLayoutParams(layoutParams);
        }
    }

    private void showLocationTips() {
        // The tip shows the stored location text once after a location-based load and is hidden
        // again after two seconds.
        if (mShowLocationTips) {
            mLocationTips.setVisibility(View.VISIBLE);
            mLocation.setText(PublicPreferencesUtils.getLocationText());
            mShowLocationTips = false;
            mLocationTips.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mLocationTips.setVisibility(View.GONE);

                }
            }, 2 * 1000);// 2 秒后消失

        }
    }

    private void showFilterToast(CarBaseListBean dto) {
        if (dto == null || dto.getListData() == null) return;

        // A toast text from the server wins. Otherwise, after a filter action, a count toast
        // appears only when the count parses to a number above 0, so "0" or a non-number shows
        // nothing.
        if (dto.getFilter() != null && !TextUtils.isEmpty(dto.getFilter().getCarToastText())) {
            ToastUtils.showToast(mActivity, dto.getFilter().getCarToastText());
        } else if (isFilterToast) {
            if (!TextUtils.isEmpty(dto.getListData().getSearchNum())) {
                int count = -1;
                try {
                    count = Integer.parseInt(dto.getListData().getSearchNum());
                } catch (Exception e) {
                    LOGGER.e(e);
                }
                if (count > 0) {
                    ToastUtils.showToast(mActivity, "为您找到" + dto.getListData().getSearchNum() + "条车源");
                }
            }
            isFilterToast = false;
        }
    }

    private void handleResultForCache(CarBaseListBean dto, ListConstant.LoadType loadType, HashMap<String, String> params) {
        if (dto == null) return;
        final ListDataBean dataBean = dto.getListData();

        // The publish url and title are taken from the first response that has them and kept after
        // that.
        if (TextUtils.isEmpty(mPubUrl) && dataBean != null) {
            // 发布入口url和title
            mPubUrl = dataBean.getPubUrl();
            mPubTitle = dataBean.getPubTitle();
        }

        // Cache work applies only to INIT loads. A page read from the cache may start a background
        // fetch with the cached filter. A network page is saved to the cache only when it has at
        // least one item.
        if (dataBean != null && loadType == ListConstant.LoadType.INIT) {// 第一页,包含筛选
            freshSiftPanel(dataBean);
            // 是否使用列表缓存
            if (mIsUseCache && ListBusinessUtils.isCustomEnter(mSource)) {
                if (!mIsNetData) {
                    // 读缓存
                    if (mIs20Seconds) {
                        // 更新缓存数据
                        params.put("action", "getListInfo,getFilterInfo");
                        params.put("filterParams", mFilterParams);
                        params.put("isNeedAd", CarApplication.getAdTagMap().get(mListName));
                        fetchData(params);
                    }
                } else {//更新缓存
                    if (dataBean.getTotalDataList().size() > 0) {
                        CacheUtils.saveDataCache(getActivity(), mMetaKey, mDataUrl, dto.getJson(), mListName, mFilterParams, mVisitTime);
                    }
                }
            }
        } else if (loadType == ListConstant.LoadType.FILTER) {
            mFilterListJson = dto.getJson();
        }
    }

    private void freshSiftPanel(final ListDataBean dataBean) {
        // Builds a RecentSiftCache from the current url, data params and filter.
        final RecentSiftCache recentSiftCache = new RecentSiftCache();
        recentSiftCache.setDataUrl(mDataUrl);
        recentSiftCache.setParams(mDataParams);
        recentSiftCache.setFilterParams(mFilterParams);
    }

    public void onResume() {
        super.onResume();
        // Coming back from a detail page clears the visit-detail mark set in jumpToDetailPage.
        if (mStateManager != null && mStateManager.isVisitDetail()) {
            mStateManager.setVisitDetail(false);
        }
        // Only the visible plain list records "ershouche" as the last visit type. Category mode
        // records it from scrolling instead.
        if (!shouldShowCategory && !isHidden) {
            CarFilterCtrl.saveLastVisitType(getActivity(), "ershouche");
        }
        if (mBannerCtrl != null) {
            mBannerCtrl.setViewPagerLoop(true);
        }
    }

    public void refreshViewByChangeTab(boolean loadRecent) {
        // Does nothing unless updateChangeTabBean marked a pending change, and clears the mark at
        // the end, so each change is applied once.
        if (isChangeTabbyHybrid) {
            if (mTitleUtils != null) {
                mTitleUtils.setTitle(mChangeTabBean.getTitle());
                if (mTabDataBean != null) {
                    String searchTitle = mTabDataBean.getTarget().get("search_title");
                    if (!TextUtils.isEmpty(searchTitle)) {
                        mTitleUtils.setSearchText(searchTitle);
                    }
                }
            }
            // The adapter is created only on the first tab change, from the bean's item template,
            // and later changes reuse it.
            if (mListAdapter == null) {
                mListAdapter = CarFindTempl.getInstance().findPage(getActivity(), mChangeTabBean.getItemTpl(), mDataListView);
                mListAdapter.addManifest(mTabDataBean);
                mListAdapter.addListName(mChangeTabBean.getListName());
                mListAdapter.addCateId(mChangeTabBean.getCateId());
                mListAdapter.addCateFullPath(mCateFullPath);
                mListAdapter.setFilterAction(this);
                mDataListView.setAdapter(mListAdapter);
            }
            mFilterParams = mChangeTabBean.getFilterparams();
            mListName = mChangeTabBean.getListName();
            if (mPageUtils == null) {
                mPageUtils = new PageUtils(getActivity());
            }
            // The meta key is rebuilt for the new list name and filter so cache reads and writes
            // follow the new tab.
            mMetaKey = mPageUtils.getMetaKey(mMetaUrl, mListName, mFilterParams);
            //添加筛选参数
            mParameters.put("filterParams", mFilterParams);
            // A non-empty filter hides the quick filter. An empty one removes the level and clears
            // the quick-filter chips.
            if (!TextUtils.isEmpty(mFilterParams) && !"{}".equals(mFilterParams)) {
                hideQuickFilter();
            } else {
                mParameters.remove("filterlevel");
                if (mSiftHistoryManager != null) {
                    mSiftHistoryManager.clearQuickFilter();
                }
            }
            resetParams(mChangeTabBean);
            // A tab change inside the page loads as FILTER, while startup and visibility changes
            // load as INIT.
            requestNetData(loadRecent ? ListConstant.LoadType.FILTER : ListConstant.LoadType.INIT);
            isChangeTabbyHybrid = false;
        }
    }

    public void onPause() {
        super.onPause();
        if (mBannerCtrl != null) {
            mBannerCtrl.setViewPagerLoop(false);
        }
    }

    public void changeCityData() {
        // All category state is reset so the next responses rebuild the head for the new city.
        this.hasFilled = false;
        this.hadRequestNativeHead = false;
        this.baseBean = null;
        this.nativeHeadBean = null;
        if (!isChangeTabbyHybrid) {
            mParameters.put("localname", ActivityUtils.getSetCityDir(getActivity()));
            requestNetData(ListConstant.LoadType.INIT);
        } else {
            refreshViewByChangeTab(false);
        }

        // nativeHeadBean was just set to null, so category mode always requests the head again
        // here.
        if (shouldShowCategory && nativeHeadBean == null) {
            requestNativeHead();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scrollListener != null) {
            // The scroll listener gets a chance to flush or stop its own work when the fragment
            // stops.
            scrollListener.onStop();
        }
    }

    private View.OnClickListener mAginListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The error view's left button acts like the title back button; any other button
            // retries.
            if (R.id.error_left_btn == v.getId()) {
                if (titleHandler != null) {
                    titleHandler.backEvent();
                }
            } else {
                refreshPageData();
            }
        }
    };

    @Override
    public void onDestroy() {
        // The visit time is written to the cache entry first, which onCacheResult later uses for
        // the 20-second check.
        updateVisitTime(System.currentTimeMillis());
        if (mFooterViewChanger != null) {
            mFooterViewChanger.stopLoadingAnim();
        }
        if (mTitleUtils != null) {
            mTitleUtils.onDestroy();
        }
        if (mNetPresenter != null) {
            mNetPresenter.onDestroy();
        }

        // Stops the detail page's next-item requests from reaching this fragment.
        NextPageNotifyManager.getDefault().unRegisterObsever(nextObserveIndex);

        if (mBannerCtrl != null) mBannerCtrl.destroy();
        if (mTopBarCtrl != null) mTopBarCtrl.destroy();
        // Cancels a head request still in flight so its callbacks cannot touch destroyed views.
        if (mNativeHeadSub != null) mNativeHeadSub.unsubscribe();
        super.onDestroy();
    }

    public void updateVisitTime(long visitTime) {
        // Only written when both the cache switch and mIsUseCache are on.
        if (mIsUseCache && WubaSetting.NATIVE_CACHE_IO) {
            CacheUtils.updateVisit(getActivity(), mMetaKey, visitTime);
        }
    }

    private void refreshPageData() {
        // With no connection the retry does nothing and the error view stays.
        if (!NetUtils.isConnect(mActivity)) return;
        LOGGER.w("TAG", "loading agin click");
        // The tag left by the last failure chooses the retry: location again, or the last
        // first-page request type.
        if (LOCATION_FAIL_TAG.equals(mRequestLoading.getTag())) {
            requestLocation();
        } else if (GET_GATA_FAIL_TAG.equals(mRequestLoading.getTag())) {
            requestNetData(mCurrentLoadType);
        }
        if (shouldShowCategory && nativeHeadBean == null) {
            requestNativeHead();
        }
    }

    @Override
    public void onClick(View view) {
        // In category mode, a tap on the banner's search box opens the search screen.
        if (view.getId() == R.id.car_category_search_layout && shouldShowCategory) {
            navigate2Search();
        }
    }

    @Override
    public void onTabChangePause() {
    }

    @Override
    public void onTabChangeResume() {
        // Restores the enabled state the title buttons had before the tab was left.
        changeTitleState(mTitleStates);
    }

    public void updateChangeTabBean(ChangeTabBean changeTabBean) {
        if (changeTabBean == null) return;
        // The change is ignored only when all seven fields match the current bean and the
        // presenter does not exist yet. After onActivityCreated every call is accepted.
        if (mChangeTabBean != null && mChangeTabBean.getCateFullPath().equals(changeTabBean.getCateFullPath()) && mChangeTabBean
                .getCateId().equals(changeTabBean.getCateId()) && mChangeTabBean
                        .getFilterparams().equals(changeTabBean.getFilterparams()) && mChangeTabBean
                .getItemTpl().equals(changeTabBean.getItemTpl()) && mChangeTabBean
                .getTitle().equals(changeTabBean.getTitle()) && mChangeTabBean.getListName()
                .equals(changeTabBean.getListName()) && mChangeTabBean.getParams()
                .equals(changeTabBean.getParams())
                && mNetPresenter == null) {
            return;
        }
        // Accepting a change drops any search keyword, marks the change pending and starts a new
        // visit time for cache checks.
        mParameters.remove("key");
        this.mChangeTabBean = changeTabBean;
        isChangeTabbyHybrid = true;
        mVisitTime = System.currentTimeMillis();
    }

    public void updateIsShowump(boolean isShowJump) {
        this.isShowJump = isShowJump;
    }

    private void resetParams(ChangeTabBean changeTabBean) {
        // The current "params" JSON is parsed leniently; a malformed value is treated as absent.
        String params = mParameters.get("params");
        JSONObject jsoParams = null;
        try {
            if (!TextUtils.isEmpty(params)) {
                jsoParams = new JSONObject(params);
            }
        } catch (JSONException e1) {
        }
        // Keys added by the previous tab change are removed before the new ones are merged.
        // Example: the old change added {"a":"1"} and params are {"a":"1","b":"2"}; a new change
        // {"c":"3"} gives {"b":"2","c":"3"}.
        if (!TextUtils.isEmpty(changtabParams) && jsoParams != null) {
            // 去除上一次切换带入的参数
            try {
                JSONObject jsoParams2 = new JSONObject(changtabParams);
                Iterator keys = jsoParams2.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (jsoParams.has(key)) {
                        jsoParams.remove(key);
                    }
                }
            } catch (JSONException e) {
            }
        }

        changtabParams = changeTabBean.getParams();
        if (!TextUtils.isEmpty(changtabParams)) {
            // 合并本次切换的参数
            try {
                JSONObject jsoParams2 = new JSONObject(changtabParams);
                Iterator keys = jsoParams2.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (jsoParams == null) {
                        jsoParams = new JSONObject();
                    }
                    // New values are copied as strings through optString and overwrite existing
                    // keys of the same name.
                    jsoParams.put(key, jsoParams2.optString(key));
                }
            } catch (JSONException e) {
            }
        }
        // When neither parse gives an object, the "params" entry is left untouched.
        if (jsoParams != null) {
            mParameters.put("params", jsoParams.toString());
        }
        mMetaAction = CarListBusinessUtils.changJumpProtocol(mMetaAction, changeTabBean);
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LOGGER.d("carlist_debug", "hidden:" + hidden);
        isHidden = hidden;
        // Top and bottom ads are hidden on every visibility change when their controllers say they
        // should not be shown.
        if (mTopAdController != null && !mTopAdController.needShowTopAd()) {
            mTopAdController.hideTopAd();
        }
        if (mBottomAdController != null && !mBottomAdController.needShowBottomAd()) {
            mBottomAdController.hideBottomAd();
        }
        if (!shouldShowCategory && !hidden) {
            CarFilterCtrl.saveLastVisitType(getActivity(), "ershouche");
        }
        // Becoming visible applies any pending tab change and shows the tab and title. Hiding
        // closes the filter, shows the title so it is not left half scrolled, marks it hidden and
        // stops the saved-label logic.
        if (!hidden) {
            refreshViewByChangeTab(false);
            if (mTabHolder != null) mTabHolder.setTabShow(true);
            if (mTitleUtils != null) {
                mTitleUtils.setTitleShow(true);
            }
        } else {
            dismissFilter();
            if (mTabHolder != null) {
                mTabHolder.setTabShow(false);
            }
            if (mTitleUtils != null) {
                mTitleUtils.setForbidScroll(false);
                mTitleUtils.showTitle();
                mTitleUtils.setTitleShow(false);
            }
            isShowJump = false;
        }
    }

    public void goFilter(String mFilterParams) {
        // An empty argument keeps the current filter but still reloads as FILTER.
        if (!TextUtils.isEmpty(mFilterParams)) {
            mParameters.put("filterParams", mFilterParams);
        }
        isShowJump = false;
        requestNetData(ListConstant.LoadType.FILTER);
    }

    private void setJumpTabData(View view, final String[] jumpData) {
        TextView mLastFilterParams = (TextView) view.findViewById(R.id.tv_car_jump_tab_last_filter);
        // The label text is set only when present. A tap applies jumpData[1] through goFilter.
        if (jumpData != null && !TextUtils.isEmpty(jumpData[0])) {
            mLastFilterParams.setText(jumpData[0]);
        }
        View mLastGo = view.findViewById(R.id.tv_car_jump_tab_last_go);
        mLastGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goFilter(jumpData[1]);
                ActionLogUtils.writeActionLog(getActivity(), "list", "HistorySelectClick", mCateFullPath, null);
            }
        });

    }

    /**
     * The big top bar changes over bannerHeight pixels of scroll. If the title is hidden, it and
     * the tab are shown with scrolling briefly allowed, then locked again.
     */
    @Override
    public void onScroll(int y, int maxY) {
        if (mTopBarCtrl != null) {
            mTopBarCtrl.scrollYChanged(y, bannerHeight);
        }
        if (mTitleUtils != null && !mTitleUtils.getTitleShow()) {
            mTitleUtils.setForbidScroll(false);
            mTitleUtils.showTitle();
            mTitleUtils.setForbidScroll(true);
            mTitleUtils.setTitleShow(true);
            if (mTabHolder != null) {
                mTabHolder.setForbidScroll(false);
                mTabHolder.showTab();
                mTabHolder.setForbidScroll(true);
            }
        }

        // Once the header has scrolled fully away (y reaches maxY), the banner loop stops, the rank
        // row hides, and "ershouche" is recorded as the last visit type once. Below that, the loop
        // and the row come back.
        if (y >= maxY) {
            if (!TextUtils.isEmpty(spLastVisit) && !"ershouche".equals(spLastVisit)) {
                spLastVisit = "ershouche";
                CarFilterCtrl.saveLastVisitType(getActivity(), "ershouche");
            }
            if (mBannerCtrl != null) {
                mBannerCtrl.setViewPagerLoop(false);
            }
            if (ll_title_rank != null) {
                ll_title_rank.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mBannerCtrl != null) {
                mBannerCtrl.setViewPagerLoop(true);
            }
            if (ll_title_rank != null) {
                ll_title_rank.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public View getScrollableView() {
        // Returning null while the no-data view is showing stops the header layout from driving a
        // hidden list.
        if (mListNoData != null && mListNoData.getVisibility() == View.VISIBLE) {
            return null;
        }
        return mDataListView;
    }

    private boolean categoryHasFilled() {
        return hasFilled;
    }

    public void scrolltoMaxY() {
        if (null != mScrollableLayout) {
            // Scrolls the header layout to its max so the filter bar sticks, unless it is already
            // stuck or has no range yet.
            if (mScrollableLayout.getMaxY() > 0 && !mScrollableLayout.isStickied()) {
                mScrollableLayout.scrollTo(0, mScrollableLayout.getMaxY());
            }
            // 第一次进入分类有数据，需要等待viewTree刷新完成之后，才能获取到 maxY
            if (categoryHasFilled() && mScrollableLayout.getMaxY() == 0) {
                final ViewTreeObserver vto = mScrollableLayout.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (vto.isAlive()) {
                            vto.removeOnGlobalLayoutListener(this);
                            if (mScrollableLayout.getMaxY() > 0) {
                                mScrollableLayout.scrollTo(0, mScrollableLayout.getMaxY());
                            } else {
                                mScrollableLayout.scrollTo(0, mScrollableLayout.getMeasuredHeight());
                            }
                        }

                    }
                });
            }
        }
    }

    public void navigate2Search() {
        String searchText = "大众";
        String actionCode = "car";
        String cityDir = "car";
        String logCode = "indexsdpage";
        String show_place = "index";
        String logBusiness = "car";

        // The keyword starts as a fixed default and is replaced by the marquee's current item. An
        // out-of-range position falls back to item 0.
        if (mTitleUtils != null) {
            MarqueeRecyclerView mMarqueeRecyclerView = mTitleUtils.getmMarqueeRecyclerView();
            ArrayList<CarSearchDataBean.CarSearchDataItemBean> mData = mTitleUtils.getmSearchTextData();

            if (mData != null && mData.size() > 0) {
                searchText = mMarqueeRecyclerView.getCurrentPosition() >= mData.size() ? mData.get(0).json : mData.get(mMarqueeRecyclerView.getCurrentPosition()).json;
            }
        }

        SearchUtils.jumpToSearchActivity(getContext(), mCateId, actionCode, cityDir, logCode, show_place, logBusiness, searchText);
    }

    public boolean needScrollTop() {
        // During a location or data error back is never consumed, so the activity can close.
        if (mRequestLoading != null && (LOCATION_FAIL_TAG.equals(mRequestLoading.getTag()) || GET_GATA_FAIL_TAG.equals(mRequestLoading.getTag()))) {
            return false;
        }
        // true means the press was used to scroll: the list scrolls first, then the head; false
        // means everything is already at the top.
        if (mDataListView.getFirstVisiblePosition() > 0) {
            goTop();
            return true;
        } else if (mScrollableLayout != null) {
            if (!mScrollableLayout.hasScrollTop()) {
                mScrollableLayout.scrollTo(0, 0);
                return true;
            }
        }
        return false;
    }

    public void updateABType(String abType) {
    }

    private void initDetailSwipeRefreshLayout() {
    }

    /**
     * 加载下一页
     */
    private class PreLoadTask extends ConcurrentAsyncTask<Object, Object, ListDataBean> {
        /**
         * A clone of the request parameters with "page" and "isNeedAd" set, so the preload never
         * changes mParameters.
         */
        private HashMap<String, String> mParams;
        private Exception mException;
        private String mLoadUrl;
        private String mReentries;

        public PreLoadTask(String loadUrl, HashMap<String, String> params) {
            super();
            // Logs a prefetch event and marks the load as LOADING as soon as the task is created,
            // before it runs.
            ActionLogUtils.writeActionLog(getActivity(), "list", "prefetch", mCateFullPath);
            mLoadUrl = loadUrl;
            mParams = params;
            mLoadStatus = ListConstant.LoadStatus.LOADING;
        }

        @Override
        protected ListDataBean doInBackground(Object... arg0) {
            mLoadStatus = ListConstant.LoadStatus.LOADING;
            LOGGER.d(TAG, "PreLoadTask ");
            ListDataBean listDataBean = null;
            try {
                // The list is fetched synchronously off the main thread. Any exception is stored
                // and the result stays null, which onPostExecute treats as a failure.
                CarBaseListBean baseListBean = CarHttpApi.fetchListData(mLoadUrl, mListName, mParams);
                mReentries = baseListBean.getCarReentries();
                listDataBean = baseListBean.getListData();
            } catch (Exception e) {
                mException = e;
                LOGGER.e(TAG, "", e);
            }
            return listDataBean;
        }

        @Override
        protected void onPostExecute(ListDataBean result) {
            // Results arriving after the activity has finished are dropped.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            // A non-empty "reentries" replaces the stored one for later requests.
            if (!TextUtils.isEmpty(mReentries)) {
                mParameters.put("reentries", mReentries);
            }
            mFooterViewChanger.stopLoadingAnim();
            if (mException != null || result == null || !"0".equals(result.getStatus())) {
                LOGGER.d(TAG, "PreLoadTask error");
                mLoadStatus = ListConstant.LoadStatus.ERROR;
                // On failure the retry footer appears only when the list is waiting on this load
                // (mIsPre false). A silent preload failure waits for the next idle scroll.
                if (!mIsPre) {
                    mFooterViewChanger.changeFooterStatus(7, "加载失败，点击重试");
                }
            } else {
                mLoadStatus = ListConstant.LoadStatus.SUCCESSED;
                LOGGER.d(TAG, "PreLoadTask successed");
                // The page is kept and the index moves on. If the list is waiting, the page is
                // appended at once and the next preload starts, so the chain continues without
                // another scroll.
                mCacheListData = result;
                mCurrentPageIndex++;
                // add data
                if (!mIsPre) {
                    mListAdapter.addData(result);
                    mIsPre = true;
                    mIsLastPage = result.isLastPage();
                    checkOrPreload(mParams);
                }
                CarListActionLog.autoLog(result, mActivity, mCateFullPath);
            }
        }
    }

    private void checkOrPreload(HashMap<String, String> params) {
        // The subscribe footer is removed before the footer is set to either the loading state or
        // the end-of-list state.
        mDataListView.removeFooterView(viewSubscribeFoot);
        if (!mIsLastPage) {
            // 预加载
            preloadNextPage(mCurrentPageIndex, mDataUrl, params);
            mFooterViewChanger.changeFooterStatus(5, null);
        } else {
            ActionLogUtils.writeActionLog(getActivity(), "list", "noresult", mCateFullPath);
            mFooterViewChanger.changeFooterStatus(11, null);
        }
    }

    private void preloadNextPage(int currentPageIndex, String loadUrl, HashMap<String, String> params) {
        // A null map starts no preload.
        if (params == null) {
            return;
        }
        // Any unused page is dropped, so a page from an older filter can never be appended.
        mCacheListData = null;
        HashMap<String, String> params2 = (HashMap<String, String>) params.clone();
        params2.put("page", "" + currentPageIndex);
        params2.put("isNeedAd", CarApplication.getAdTagMap().get(mListName));
        PreLoadTask task = new PreLoadTask(loadUrl, params2);
        mPreloadManager.startPreload(task);
    }

    /**
     * The first visible item last given to checkAndShowGoTop, so the activity is called only when
     * it changes.
     */
    private int position = 0;

    /**
     * 根据列表位置显示或隐藏回顶部按钮
     *
     * @param position
     */
    private void checkAndShowGoTop(int position) {
        // The go-top button shows when the first visible item is past 3. Example: scrolling from 3
        // to 4 shows it, and back to 3 hides it. Repeat calls for the same position are skipped.
        if (null == mActivity) {
            return;
        }

        if (this.position == position) {
            return;
        }
        if (position > 3) {
            mActivity.showGoTop(true);
        } else {
            mActivity.showGoTop(false);
        }
        this.position = position;
    }

    /**
     * Drives paging and the title and tab behaviour from the list's scroll states.
     */
    private CarListOnScrollListener scrollListener = new CarListOnScrollListener() {
        @Override
        protected void onStateToIDEL(AbsListView view) {
            // When scrolling stops, one of three things happens. A running preload makes
            // PreLoadTask append on arrival. A waiting page is appended and the next one
            // preloaded. Otherwise the retry footer appears after an error, and the tab and title
            // may scroll again.
            if (mLoadStatus == ListConstant.LoadStatus.LOADING) {
                mIsPre = false;
            } else if (mCacheListData != null && !mIsLastPage) {
                HashMap<String, Object> gulikeDict = new HashMap<String, Object>();
                // The next-page log carries the filter dictionary plus the page's size, index,
                // filter flag and "showLog" value, with "" used when that value is missing.
                gulikeDict.put("gulikeDict", CarJsonUtils.generateFilterParamLog(mFilterParams));
                HashMap<String, String> commonIOMap = mCacheListData.getCommonIOMap();
                String logParams = "";
                if (commonIOMap != null) {
                    logParams = commonIOMap.get("showLog");
                }
                if (logParams == null) {
                    logParams = "";
                }
                ActionLogUtils.writeActionLogWithMap(getActivity(), "list", "nextpage", mCateFullPath, gulikeDict, mCacheListData.getPageSize(), mCacheListData.getPageIndex(), JsonUtils.isFilter(mFilterParams), logParams);
                mListAdapter.addData(mCacheListData);
                mIsPre = true;
                mIsLastPage = mCacheListData.isLastPage();
                checkOrPreload(mParameters);
            } else {
                if (mLoadStatus == ListConstant.LoadStatus.ERROR) {
                    mFooterViewChanger.changeFooterStatus(7, "加载失败，点击重试");
                }
                if (mTabHolder != null) {
                    mTabHolder.setForbidScroll(false);
                }
                if (mTitleUtils != null) {
                    mTitleUtils.setForbidScroll(false);
                }
            }
        }

        @Override
        protected void onStateToTouchScroll(AbsListView view) {
            // The first touch drag after goTop cancels the pending head return. During a drag the
            // tab and title scrolling is locked, and a fling unlocks it.
            if (needScrollHead) {
                //用户滑动一次列表，将禁再允许滑动 menu
                needScrollHead = false;
            }

            if (mTabHolder != null) {
                mTabHolder.setForbidScroll(true);
            }
            if (mTitleUtils != null) {
                mTitleUtils.setForbidScroll(true);
            }
        }

        @Override
        protected void onStateToFling(AbsListView view) {
            if (mTabHolder != null) {
                mTabHolder.setForbidScroll(false);
            }
            if (mTitleUtils != null) {
                mTitleUtils.setForbidScroll(false);
            }
        }

        @Override
        protected void onScrollView(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The bottom banner, tab holder and title follow the first visible item. The title
            // threshold is 130 with tags and 90 without.
            if (mBottomBanner != null) {
                mBottomBanner.onScroll(firstVisibleItem);
            }

            // 滚动sift
            if (mTabHolder != null) {
                mTabHolder.onScroll(firstVisibleItem);
            }

            // 滚动tag
            if (mTitleUtils != null) {
                if (mIsHasTags) {
                    mTitleUtils.onScroll(firstVisibleItem, 130);
                } else {
                    mTitleUtils.onScroll(firstVisibleItem, 90);
                }
            }
            // The plain list moves its bottom bar; category mode uses the activity's go-top
            // button.
            if (!shouldShowCategory && mBottomEnteranceController != null) {
                mBottomEnteranceController.onScroll(firstVisibleItem);
            } else {
                checkAndShowGoTop(firstVisibleItem);
            }
            //在点击了 一标签 之后 滑动回到顶部  menu 在最顶部 开放 menu的滑动
            if (needScrollHead && firstVisibleItem == 0) {
                if (mScrollableLayout != null) {
                    needScrollHead = false;
                    mScrollableLayout.scrollTo(0, 0);
                }
            }
            // In category mode, the first scroll past item 0 with data records "ershouche" as the
            // last visit type, once.
            if (!TextUtils.isEmpty(spLastVisit) && !"ershouche".equals(spLastVisit)
                    && shouldShowCategory && mListAdapter.getCount() > 0 && firstVisibleItem > 0) {
                spLastVisit = "ershouche";
                CarFilterCtrl.saveLastVisitType(getActivity(), "ershouche");
            }
        }

    };

    /**
     * 记录访问详情页的序号
     */
    private int jumpPosition;

    /**
     * 跳转到详情页
     */
    private OnDoubleItemClickListener itemClick = new OnDoubleItemClickListener() {

        // A footer tap retries the next page only after an error. The retry clears mIsPre, so the
        // page is appended as soon as it arrives.
        public void onDoucleItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (view == getFootView()) {
                // 加载失败时点击底部重新加载下一页
                if (mLoadStatus == ListConstant.LoadStatus.ERROR) {
                    // 点击加载更多的曝光
                    HashMap<String, Object> gulikeDict = new HashMap<String, Object>();
                    gulikeDict.put("gulikeDict", CarJsonUtils.generateFilterParamLog(mFilterParams));
                    ActionLogUtils.writeActionLogWithMap(getActivity(), "list", "nextpage", mCateFullPath, gulikeDict,
                            mCacheListData == null ? "" : mCacheListData.getBaseQuery(),
                            mCacheListData == null ? "" : mCacheListData.getPageSize()
                    );
                    mFooterViewChanger.changeFooterStatus(5, null);
                    mIsPre = false;
                    preloadNextPage(mCurrentPageIndex, mDataUrl, mParameters);
                }
            } else {
                // The raw list position, headers included, is stored so the detail chain and saved
                // state can continue from it.
                jumpPosition = position;
                SearchHistoryHelper mSearchHistoryHelper = SearchHistoryHelperFactory.getInstance().getCurrentSearchHistoryHelper();
                if (mSearchHistoryHelper != null) {
                    mSearchHistoryHelper.onListItemClick(jumpPosition);
                }
                SearchItemActionLogHelper.getInstance().writeActionLogNC(getActivity(), mCateId, position);

                // The adapter puts each row's data map in this tag. Rows without one do nothing
                // more after the search-history and click logs.
                HashMap<String, String> itemMap = (HashMap<String, String>) view.getTag(R.integer.adapter_tag_metabean_key);
                if (itemMap == null) {
                    return;
                }

                String dataType = itemMap.get("dataType");
                // Both "ruitouInfo" and "carleaseInfo" write the ruitou click log. "carleaseInfo"
                // also writes its own log below, then both go on to the detail jump.
                if (!TextUtils.isEmpty(dataType) && ("ruitouInfo".equals(dataType)||"carleaseInfo".equals(dataType))) {
                    ActionLogUtils.writeActionLog(getActivity(),
                            "list",
                            "ruitouclick",
                            mCateFullPath,
                            null);
                }

                if (!TextUtils.isEmpty(dataType) && "carleaseInfo".equals(dataType)) {
                    ActionLogUtils.writeActionLog(getActivity(),
                            "carlist",
                            "ycgcclick",
                            mCateFullPath,
                            null);
                }
                // The row types are checked in order: "ad", "guchejiaAd", the two ruitou types and
                // "esc_ad" each handle the click and return. Every other row opens the detail
                // page.
                String itemType = itemMap.get("itemtype");
                if ("ad".equals(itemType)) {
                    String url = itemMap.get("target");
                    // An ad id that cannot be parsed only skips the log; the jump still happens
                    // when a target exists.
                    try {
                        ActionLogUtils.writeActionLogNC(getActivity(),
                                "listbanner",
                                "click",
                                JsonUtils.getAdID(url),
                                mCateId);
                    } catch (JSONException e) {
                    }
                    if (!TextUtils.isEmpty(url)) {
                        PageTransferManager.jump(getActivity(), url);
                    }
                    return;
                }
                if ("guchejiaAd".equals(itemType)) {
                    String action = itemMap.get("action");
                    if (!TextUtils.isEmpty(action)) {
                        PageTransferManager.jump(getActivity(), action);
                        ActionLogUtils.writeActionLogNC(getActivity(),//点击上报
                                "list",
                                "guchejia-rk",
                                mCateId);
                    }
                    return;
                }
                if ("ruitouAd_one".equals(itemType) || "ruitouAd_two".equals(itemType)) {
                    String logPagetype = itemMap.get("logPagetype");
                    String logClick = itemMap.get("logClick");
                    // A row-specific page type and click name are used for the log when both
                    // exist; otherwise a fixed ruitou click is logged.
                    if (!TextUtils.isEmpty(logPagetype) && !TextUtils.isEmpty(logClick)) {
                          CarActionLogUtils.writeActionLog(getActivity(), logPagetype, logClick, mCateId, "-", null);
                    }else{
                          CarActionLogUtils.writeActionLog(getActivity(), "list", "app_ruitougg_click", mCateId, "-", null);
                    }
                    String action = itemMap.get("detailAction");
                    // A ruitou row with a detail action may also request an insert block before
                    // jumping.
                    if (!TextUtils.isEmpty(action)) {
                        requestInsert(position, itemMap);
                        PageTransferManager.jump(getActivity(), action);
                    }
                    return;
                }
                if ("esc_ad".equals(itemType)) {
                    String mPostValue = itemMap.get("action");
                    String data = itemMap.get("data");
                    String tagValune = itemMap.get("actiontype");
                    if(!TextUtils.isEmpty(tagValune)){
                        CarActionLogUtils.writeActionLog(getContext(),
                                "carindex",
                                tagValune + "click",
                                mCateId, "", null);
                    }
                    // A jump action wins. Otherwise "data" holds tab data in JSON, parsed into a
                    // ChangeTabBean to reload in place. A parse failure is only printed.
                    if (!TextUtils.isEmpty(mPostValue)) {
                        PageTransferManager.jump(getContext(), mPostValue);
                    } else if(!TextUtils.isEmpty(data)){
                        try {
                            ChangeTabBean changeTabBean = JSON.parseObject(data, ChangeTabBean.class);//data是原来格式的action
                            nativeHeadRequest(changeTabBean);
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    return;
                }
                String pageIndex = (String) view.getTag(R.integer.adapter_tag_pageindex_key);
                ListDataBean recommenListDataBean = (ListDataBean) view.getTag(R.integer.adapter_tag_recommen_data_key);
                String detailUrl = (String) view.getTag(R.integer.adapter_tag_url_key);
                LOGGER.w(TAG, "**detailUrl = " + detailUrl);

                // insert log
                requestInsert(position, itemMap);

                // jump to detail
                jumpToDetailPage(itemMap, detailUrl, pageIndex, recommenListDataBean, position);

                // The adapter gets the position minus the header count so it indexes its own data.
                mListAdapter.onItemClick(parent, view, position - mDataListView.getHeaderViewsCount(), id);
            }
        }
    };
    /**
     * The running next-item lookup. jumpToNext starts a new one only when none is active.
     */
    private Subscription mSubscription;

    private void requestInsert(int position, HashMap<String, String> itemMap) {
        // At most three inserts per load, only for rows whose "showTuiJian" parses as true, and
        // never twice for the same infoID.
        if (mInsertCount >= 3) {
            return;
        }
        String url = itemMap.get("infoID");
        String isInsert = itemMap.get("showTuiJian");
        if (TextUtils.isEmpty(isInsert) || !Boolean.parseBoolean(isInsert)) {
            return;
        }

        for (String insertId : mInsertIds) {
            if (url.equals(insertId)) {
                return;
            }
        }

        // The presenter reports the block through onInsertResult at the position passed here.
        mNetPresenter.requestInsertData(url, mParameters, position);

    }

    private void jumpToDetailPage(HashMap<String, String> itemMap, String url, String pageIndex, ListDataBean recommenListDataBean, int position) {
        // Paid-placement click counts are logged only while connected, split by the "adinfo" and
        // "topinfo" data types.
        if (NetworkProxy.isConnected()) {
            if ("adinfo".equals(itemMap.get("dataType"))) {
                // 竞价点击数量
                ActionLogUtils.writeActionLog(getActivity(), "list", "payment", mCateFullPath,"jingzhun");
            } else if ("topinfo".equals(itemMap.get("dataType"))) {
                // 置顶帖点击数量
                ActionLogUtils.writeActionLog(getActivity(), "list", "payment", mCateFullPath,"zhiding");
            }
        }
        // 修改detail的actionName
        String detailAction = itemMap.get("detailAction");
        String infoLog = "";
        try {
            // Rewrites the detail action's "content" JSON before the jump. It adds list_pos
            // (header-adjusted), the data url, the data type, the first maiDian entry and the head
            // variant tags. A JSON error keeps the action as it was.
            if (!TextUtils.isEmpty(detailAction)) {
                JSONObject jsonObject = new JSONObject(detailAction);
                JSONObject contentJson = jsonObject.getJSONObject("content");
                JSONObject commondata = new JSONObject();
                // 是否有下一页
                if (getNextPagePosition(jumpPosition) != -1) {
                    commondata.put("hasNext", true);
                    commondata.put("nextObserverIndex", nextObserveIndex);
                }
                if (!TextUtils.isEmpty(itemMap.get("sidDict"))) {
                    commondata.put("sidDict", new JSONObject(itemMap.get("sidDict")));
                    contentJson.put("commondata", commondata);
                }
                String datasUrl = itemMap.get("data_url");
                if (!TextUtils.isEmpty(datasUrl)) {
                    contentJson.put("data_url", datasUrl);
                }
                contentJson.put("list_pos", position - mDataListView.getHeaderViewsCount());
                if (!TextUtils.isEmpty(itemMap.get("dataType"))) {
                    contentJson.put("dataType", itemMap.get("dataType"));
                }

                if (mActivity != null) {
                    Map<String, String> maiDianMap = mActivity.getMaiDian();
                    if (maiDianMap != null) {
                        String key = maiDianMap.keySet().iterator().next();
                        contentJson.put(key, maiDianMap.get(key));
                    }
                }

                JSONObject infologJson = null;
                if (contentJson.has("infolog")) {
                    infologJson = contentJson.optJSONObject("infolog");
                    if (infologJson != null) {
                        // infoLog is copied before the variant tags are added, so the click log
                        // carries the server's infolog unchanged.
                        infoLog = contentJson.getString("infolog");
                        if (isOperation && !TextUtils.isEmpty(abtest287)) {
                            infologJson.put("abtest287", abtest287);
                        }
                        if (!TextUtils.isEmpty(abtest303)) {
                            infologJson.put("abtest303", abtest303);
                        }
                    }
                }

                detailAction = jsonObject.toString();
            }
        } catch (JSONException e1) {
            LOGGER.e(TAG, "", e1);
        }

        int type = 0;
        if (null != recommenListDataBean && null != recommenListDataBean.getRecomDataList()) {
            type = 1;
        }
        // The click parameter is page$position$type, with type 1 for a recommendation list.
        // Example: page "2", position 15, recommended gives "2$15$1".
        String param = pageIndex + "$" + position + "$" + type;
        String clickLog = itemMap.get("clickLog");
        if (clickLog == null) {
            clickLog = "";
        }
        String sidJson = itemMap.get("sidDict");
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(sidJson)) {
            map.put("sidDict", CarJsonUtils.getMapValue(sidJson));
        }

        if (!TextUtils.isEmpty(infoLog)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(CarJsonUtils.getMapValue(infoLog));
            map.put("carinfolog", jsonArray);
        }
        ActionLogUtils.writeActionLogWithMap(getActivity(), "list", "item", mCateFullPath, map,
                param, JsonUtils.isFilter(mFilterParams), itemMap.get("infoID"), itemMap.get("countType"), itemMap.get("userID"),
                itemMap.get("infoSource"), clickLog);
        // 补位帖点击曝光
        if ("11".equals(itemMap.get("countType")) && recommenListDataBean != null) {
            ActionLogUtils.writeActionLog(getActivity(), "list", "suppleitem", mCateFullPath, recommenListDataBean.getType());
        }
        if ("tuancheInfo".equals(itemMap.get("dataType"))) {
            ActionLogUtils.writeActionLog(getActivity(), "carlist", "tuancheclick", mCateFullPath);
        }
        CarListBusinessUtils.saveIMFootPrint(mListName, mSearchText, mFilterParams);

        PageUtils.saveDetailFoot(mCateName, mMetaAction, mListName, mCateFullPath);
        // The page id is created on the first jump and kept. Both ids are written to preferences
        // on every jump.
        if (mPgId == null) {
            Random random = new Random();
            mPgId = System.currentTimeMillis() + "" + random.nextLong();
        }
        mClickId++;
        ActionLogUtils.writeActionLog(getActivity(), "list", "idguanlian", mCateFullPath, "" + mPgId, mClickId + "");
        PrivatePreferencesUtils.saveString(getActivity(), "pgId", mPgId);
        PrivatePreferencesUtils.saveLong(getActivity(), "clickId", mClickId);
        if (!TextUtils.isEmpty(detailAction)) {
            PageTransferManager.jump(getActivity(), detailAction);
        }
        // A detail visit during a saved sift ends that sift and marks the visit. With mRecovery
        // set, the filter response is written back to the cache.
        if (ListBusinessUtils.isSaveRecentSift(mSource) && mStateManager.isCurrentSift() && mStateManager.isShowSift()) {
            mStateManager.setCurrentSift(false);
            mStateManager.setVisitDetail(true);
            if (mRecovery) {
                CacheUtils.updateData(getActivity(), mMetaKey, mDataUrl, mFilterListJson, mListName, mFilterParams, mVisitTime);
            }
        }
    }

    public void jumpToNextPage() {
        // Opens the next jumpable listing after the one last opened.
        jumpToNext(jumpPosition);
    }

    private void jumpToNext(int curPos) {
        // Only one lookup runs at a time. A result of -1 means nothing to open.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            mSubscription = getNextPosition(curPos).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Integer integer) {
                            if (integer == -1) return;
                            jumpPosition = integer;
                            // The adapter data index is the list position minus the header count,
                            // the same mapping getNextPagePosition uses.
                            HashMap<String, String> commonListData = mListAdapter.getData()
                                    .get(jumpPosition - mDataListView.getHeaderViewsCount()).commonListData;
                            String pageIndex = mListAdapter.getPageIndex();
                            ListDataBean recommenListDataBean = mListAdapter.getRecommenListData();
                            jumpToDetailPage(commonListData, commonListData.get("url"), pageIndex, recommenListDataBean, jumpPosition);
                            // The row is marked as clicked and the list jumps to it, so coming
                            // back shows the listing last opened.
                            mListAdapter.getClickItemList().put(jumpPosition - mDataListView.getHeaderViewsCount(), "");
                            mListAdapter.notifyDataSetChanged();
                            // 移动到下一个观察点
                            mDataListView.setSelection(jumpPosition);
                            mCurrentItem = jumpPosition;
                        }
                    });
        }
    }

    private int getNextPagePosition(int curPos) {
        // Scans forward from the item after curPos and wraps to the first data item once past the
        // end. It skips rows with no map, rows that jump to a web page, and "ad", "recoment" and
        // "sdkAd" rows, returning -1 when none qualify. Example: 2 headers, 10 items and curPos 11
        // give 12; 12 - 2 = 10 is past the end, so the scan restarts at position 2.
        int headerViewsCount = mDataListView.getHeaderViewsCount();
        int nextPos = curPos + 1;
        int dataSize = mListAdapter.getData().size();
        if (dataSize <= nextPos - headerViewsCount) {
            nextPos = headerViewsCount;
        }
        for (; nextPos - headerViewsCount < dataSize; nextPos++) {
            HashMap<String, String> itemInfo;
            try {
                itemInfo = mListAdapter.getData().get(nextPos - headerViewsCount).commonListData;
            } catch (ArrayIndexOutOfBoundsException e) {
                return -1;
            }
            if (null == itemInfo) {
                continue;
            }
            String itemType = itemInfo.get("itemtype");
            if (MainJumpUtil.isListItemJumpWebByItemMap(itemInfo.get("detailAction")) || "ad".equals(itemType) || "recoment".equals(itemType) || "sdkAd".equals(itemType)) {
                continue;
            }
            return nextPos;
        }
        return -1;
    }

    public Observable<Integer> getNextPosition(final int curPos) {
        // Wraps the scan in an Observable so jumpToNext can run it on the io scheduler and deliver
        // on the main thread. Nothing is emitted after unsubscription.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Integer nextPosition = getNextPagePosition(curPos);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(nextPosition);
                    subscriber.onCompleted();
                }
            }
        });

    }

    @Override
    public void loadFromRecentSift(RecentSiftBean recentSiftBean) {

        if (recentSiftBean == null) return;

        // A restored sift turns off the list cache and brings back both params and filter. It is
        // marked as the current sift, so the next detail jump can end it.
        mIsUseCache = false;
        mFilterParams = recentSiftBean.getFilterParams();
        mDataParams = recentSiftBean.getParams();
        mParameters.put("params", recentSiftBean.getParams());
        mParameters.put("filterParams", recentSiftBean.getFilterParams());
        LOGGER.w(TAG, "loadFromRecentSift filterParams=" + recentSiftBean.getFilterParams());
        mStateManager.setCurrentSift(true);
        requestNetData(ListConstant.LoadType.FILTER);
    }

    /**
     * 筛选
     */
    FilterProfession.OnFilterRefreshListener mFilterRefreshListener = new FilterProfession.OnFilterRefreshListener() {
        @Override
        public void filterRefreshCallBack(Bundle params) {
            // Turns the panel's selection into a recent-sift bean and shows it as chips. An area
            // selection appends the category name to the title. "key" is set from
            // FILTER_SELECT_KEY for the next request.
            String title = params.getString("FILTER_SELECT_PARMS_TXT");
            String key = params.getString("FILTER_SELECT_PARMS");
            String subParams = params.getString("FILTER_SUB_PARAMS");
            FilterBean recentFilterBean = (FilterBean) params.getSerializable("FILTER_LIST_BEAN");
            boolean isSaveRecentSift = params.getBoolean("FILTER_SELECT_AREA_KEY");
            if (isSaveRecentSift) {
                title = title.trim();
                title = title + " " + mCateName.trim();
            }
            LOGGER.w(TAG, "filterTitle:" + title + ",filterParams:" + key + ",isArea:" + isSaveRecentSift);
            mMetaAction = CarListBusinessUtils.changJumpProtocol(mMetaAction, key);
            RecentSiftBean recentBean = mPageUtils.generaBrowseBean(title, mDataParams, key, mDataUrl, mCateName, mMetaAction);
            recentBean.setSubParams(subParams);
            recentBean.setListKey(mListName);
            recentBean.setCateID(mCateId);
            String filterParam = params.getString("FILTER_SELECT_KEY");
            mParameters.put("key", filterParam);
            mSiftHistoryManager.setFilterFlowLayout(recentBean, recentFilterBean, mSearchText);
            LOGGER.e(">>>" + title);
            // 保存数据
            if (ListBusinessUtils.isSaveRecentSift(mSource) && mStateManager.isCurrentSift() && mStateManager.isShowSift()) {
                if (!TextUtils.isEmpty(mFilterProfession.getRecentContent())) {
                    mSiftHistoryManager.saveRecentSift(mFilterProfession.getRecentContent(), mListName);
                }
            }
        }
    };

    private void dealFilter(Bundle params) {
        // A selection that carries a jump action only navigates. The filter stays unchanged,
        // though mIsHasFilter is already set.
        mIsHasFilter = true;
        String key = params.getString("FILTER_SELECT_PARMS");
        boolean isResetClear = params.getBoolean("FILTER_SELECT_CLICK_RESET");
        LOGGER.w(TAG, "filterActionListener filterParams=" + mFilterParams + ",params=" + key + ",currentLoadType=" + mCurrentLoadType);
        String jumpData = params.getString("FILTER_SELECT_ACTION");
        // 有跳转协议时直接跳转
        if (!TextUtils.isEmpty(jumpData)) {
            PageTransferManager.jump(getActivity(), jumpData);
            return;
        }
        mFilterParams = key;
        // A non-empty filter hides the quick filter unless its JSON itself mentions "filterlevel".
        if (!TextUtils.isEmpty(key) && !"{}".equals(key) && -1 == key.indexOf("filterlevel")) {
            hideQuickFilter();
        }
        mParameters.put("ct", "filter");
        mParameters.put("filterParams", mFilterParams);
        // A reset also drops the keyword and the quick-filter level.
        if (isResetClear) {
            mParameters.remove("key");
            mParameters.remove("filterlevel");
        }
        // 埋点参数处理
        handleParameters();
        // Sort changes do not count as a sift, so they are never saved as recent.
        boolean isSort = params.getBoolean("FILTER_LOG_SORT");
        if (!isSort) {
            mStateManager.setCurrentSift(true);
        }
        isShowJump = false;
        requestNetData(ListConstant.LoadType.FILTER);
        // After filtering, the plain list restores its bottom bar and category mode hides the
        // go-top button.
        if (!shouldShowCategory && mBottomEnteranceController != null) {
            mBottomEnteranceController.restore();
        } else if (mActivity != null) {
            mActivity.showGoTop(false);
        }

    }

    /**
     * 重置插叙统计
     */
    private void resetInsertCheck() {
        // A fresh array, not only a zero count, so items from the previous load can get an insert
        // again.
        mInsertCount = 0;
        mInsertIds = new String[3];
    }

    /**
     * 处理筛选参数
     */
    private void handleParameters() {
        String ydParams = mParameters.get("params");
        // "detailmore" and "showlog" are removed only when both are present. Invalid JSON is
        // logged and the parameter is left as it was.
        if (!TextUtils.isEmpty(ydParams)) {
            try {
                JSONObject jsonParams = new JSONObject(ydParams);
                if (jsonParams.has("detailmore") && jsonParams.has("showlog")) {
                    jsonParams.remove("detailmore");
                    jsonParams.remove("showlog");
                }
                mParameters.put("params", jsonParams.toString());
            } catch (JSONException e) {
                LOGGER.e(TAG, "", e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only search results are handled. The bottom bar or go-top button is reset even when the
        // search was cancelled.
        if (SearchUtils.REQUEST_CODE_SEARCH == requestCode) {
            if (!shouldShowCategory && mBottomEnteranceController != null) {
                mBottomEnteranceController.restore();
            } else if (mActivity != null) {
                mActivity.showGoTop(false);
            }
            if (Activity.RESULT_OK == resultCode) {
                String text = "";
                if (data != null) {
                    text = data.getStringExtra("key");
                }
                String filterParams = "";
                if (data != null) {
                    filterParams = data.getStringExtra("filterParams");
                }

                // A result carrying filterParams is applied as a filter. Otherwise the returned
                // text is searched as a keyword. Both set the title to the text.
                if (!TextUtils.isEmpty(filterParams)) {
                    goFilter(filterParams);
                    if (mTitleUtils != null) {
                        mTitleUtils.setTitle(text, true);
                    }
                } else {
                    if (mTitleUtils != null) {
                        mTitleUtils.setTitle(text, true);
                    }
                    loadSearchedWebView(text);
                }
            }
        }
    }

    /*　刷新底部导航栏数据　*/
    @Override
    public void configBottom(ListBottomEnteranceBean bean) {
        // Only the plain list has a bottom bar to configure.
        if (!shouldShowCategory && mBottomEnteranceController != null) {
            mBottomEnteranceController.setListBottomEnteranceBean(bean);
        }
    }

    public void loadSearchedWebView(String text) {
        LOGGER.d(TAG, "**loadSearchWebView");
        // A keyword search clears the filter, marks both panels with a search source, and loads as
        // SEARCH so clearSearchTxt keeps the keyword.
        ActionLogUtils.writeActionLog(getActivity(), "list", "search", mCateFullPath, mCateFullPath, mTabDataBean.getTabKey(), text);
        mSearchText = text;
        mParameters.put("ct", "key");
        mParameters.put("key", text);
        mParameters.put("filterParams", "");
        if (mFilterProfession != null) {
            mFilterProfession.setSource("sou");
        }
        mSiftHistoryManager.setSource("sousuo");
        requestNetData(ListConstant.LoadType.SEARCH);
        isShowJump = false;
    }

    private void loadSearchedWebViewByFilter(String text, String params) {
        // The text is kept for footprints, but "key" is removed, so only the filter is sent, and
        // the load runs as FILTER.
        mSearchText = text;
        mParameters.put("ct", "key");
        mParameters.put("filterParams", params);
        mParameters.remove("key");
        requestNetData(ListConstant.LoadType.FILTER);
        isShowJump = false;
    }
}
