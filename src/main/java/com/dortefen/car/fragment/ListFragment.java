/*
 * Shows a paged car list and keeps one page fetched ahead of what is on screen. GetDataTask loads
 * page one, either from the local cache for plain INIT entries or from the network, and then
 * starts PreLoadTask for page two. When the user reaches the bottom, the scroll listener appends
 * the cached page and starts the next prefetch; mCurrentPageIndex, mIsLastPage, mIsPre,
 * mCacheListData and mLoadStatus carry the state between them. Filter selections, search results,
 * recent sifts, navigation items and hybrid tab changes all rewrite the shared mParameters map and
 * restart GetDataTask. FetchDataBack refreshes page one in place after a cache hit or a
 * pull-to-refresh, and item clicks log, enrich the detail action and jump to the detail page.
 */
package com.dortefen.car.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.searcher.SearchHistoryHelper;
import com.dortefen.activity.searcher.SearchHistoryHelperFactory;
import com.dortefen.car.CarApplication;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarInfoListFragmentActivity;
import com.dortefen.car.activity.CarCategoryFragmentActivity;
import com.dortefen.car.adapter.CarFindTempl;
import com.dortefen.car.cache.CacheUtils;
import com.dortefen.car.carfilter.CarSiftHistoryManager;
import com.dortefen.car.carfilter.FilterManager;
import com.dortefen.car.carfilter.FilterProfession;
import com.dortefen.car.carfilter.filterparser.BaseParser;
import com.dortefen.car.carlist.CarListActionLog;
import com.dortefen.car.database.ListData;
import com.dortefen.car.hybrid.action.CarFilterCtrl;
import com.dortefen.car.hybrid.beans.ChangeTabBean;
import com.dortefen.car.model.CarBaseListBean;
import com.dortefen.car.model.CarSearchDataBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarJsonUtils;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.CarListOnScrollListener;
import com.dortefen.car.utils.ListTitleUtils;
import com.dortefen.car.utils.OnDoubleItemClickListener;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.view.MarqueeRecyclerView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetworkProxy;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentSiftBean;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.tradeline.fragment.IFilterAction;
import com.dortefen.tradeline.fragment.IImageHandler;
import com.dortefen.tradeline.fragment.ISiftLoadInterface;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.ListDataBean;
import com.dortefen.tradeline.model.RecentSiftCache;
import com.dortefen.tradeline.page.IPage;
import com.dortefen.tradeline.page.OnComunicate;
import com.dortefen.tradeline.search.NativeSearchResultActivity;
import com.dortefen.tradeline.search.SearchItemActionLogHelper;
import com.dortefen.tradeline.tab.TabHolder;
import com.dortefen.tradeline.title.TitleUtils;
import com.dortefen.tradeline.utils.BottomEnteranceController;
import com.dortefen.tradeline.utils.INextPageObserve;
import com.dortefen.tradeline.utils.JsonUtils;
import com.dortefen.tradeline.utils.ListBusinessUtils;
import com.dortefen.tradeline.utils.ListConstant;
import com.dortefen.tradeline.utils.MainJumpUtil;
import com.dortefen.tradeline.utils.NextPageNotifyManager;
import com.dortefen.tradeline.utils.PageUtils;
import com.dortefen.tradeline.view.ListBottomEntranceView;
import com.dortefen.utils.SearchUtils;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.walle.ext.location.ILocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 列表页面Fragment
 */
public class ListFragment extends BaseCarListFragment implements IPage, ISiftLoadInterface,
        IImageHandler, INextPageObserve,
        ListBottomEntranceView.ListBottomEntranceHandler, IFilterAction,
        CarSiftHistoryManager.OnDeleteHistoryListener {

    /**
     * Tag put on the loading view when location fails; mAginListener compares against it so that a
     * retry requests the location again instead of reloading the list.
     */
    private final static String LOCATION_FAIL_TAG = "LOCATION_FAIL_TAG";

    /**
     * Tag put on the loading view when a list request fails, so the retry button reruns
     * GetDataTask with the last load type.
     */
    private final static String GET_GATA_FAIL_TAG = "GET_GATA_FAIL_TAG";

    private final static String TAG = "ListFragment";

    /**
     * Subscription of the pending next-item lookup. jumpToNext starts a new lookup only when this
     * is null or already unsubscribed, so repeated requests made while one is still running are
     * dropped.
     */
    private Subscription mSubscription;

    private OnComunicate mCallback;

    private TabHolder mTabHolder;

    private RequestLoadingWeb mRequestLoading;

    private TitleUtils mTitleUtils; // 标题Callback

    /**
     * Last title button state requested through changeTitleState, kept so onTabChangeResume can
     * apply it again when this tab becomes current.
     */
    private boolean mTitleStates;

    private BottomEnteranceController mBottomEnteranceController;

    /**
     * Detail URL and title arrays; clearArray empties both whenever the load type changes or a
     * background refresh replaces the list.
     */
    private ArrayList<String> mDetailUrls = new ArrayList<>();

    private ArrayList<String> mDetailTitles = new ArrayList<>();

    /**
     * Next page fetched ahead by PreLoadTask and not yet shown. preloadNextPage sets it to null
     * before each new fetch so a stale page cannot be appended, and the scroll listener appends it
     * once the user reaches the bottom.
     */
    private ListDataBean mCacheListData;

    /**
     * Load type of the most recently constructed GetDataTask; the retry button reuses it, and the
     * filter refresh callback checks it for SEARCH or INIT.
     */
    private ListConstant.LoadType mCurrentLoadType;

    /**
     * Prefetch state: LOADING from the moment a PreLoadTask is constructed until it finishes, then
     * SUCCESSED or ERROR. A failed FetchDataBack also sets ERROR.
     */
    private ListConstant.LoadStatus mLoadStatus;

    /**
     * Set from the server's last-page flag of the page shown or appended; once true,
     * checkOrPreload stops prefetching and shows the end footer.
     */
    private boolean mIsLastPage;

    /**
     * Number of the next page to request. Each GetDataTask resets it to 1 and moves it to 2 after
     * page one is shown; each successful prefetch increments it, so after page 2 arrives it is 3.
     */
    private int mCurrentPageIndex;

    /**
     * When true, a finished prefetch is only kept in mCacheListData. When false, the user is
     * already waiting at the bottom or tapped retry, so PreLoadTask appends the page as soon as it
     * arrives.
     */
    private boolean mIsPre;

    /**
     * Load type of the previous request; resetDetailArray compares against it to clear the detail
     * arrays when the kind of load changes.
     */
    private ListConstant.LoadType mPreLoadType;

    /**
     * List view position, headers included, of the last opened item. It is saved in
     * onSaveInstanceState and is the starting point for jumpToNextPage.
     */
    private int jumpPosition;

    private int mCurrentItem = 0;

    /**
     * Cached first-page record read from CacheUtils under mMetaKey when the cache path in
     * GetDataTask is taken.
     */
    private ListData mCacheData;

    /**
     * Result of PageUtils.is20Seconds for the cached visit time against mVisitTime; after a cache
     * hit, true makes onPostExecute start a FetchDataBack refresh.
     */
    private boolean mIs20Seconds;

    /**
     * False when page one came from the local cache and true when it came from the network. Only
     * network data is logged as an enter event and saved back to the cache.
     */
    private boolean mIsNetData;

    /**
     * Set after a successful location fix, so the next successful load shows the location tip for
     * 2000 ms; that load clears it again.
     */
    private boolean mShowLocationTips;

    /**
     * Raw JSON of the last FILTER load; jumpToDetailPage writes it to the cache for recovered
     * sifts.
     */
    private String mFilterListJson;

    /**
     * Latest load started from onActivityCreated or refreshViewByChangeTab. updateChangeTabBean
     * checks whether it is still running so it can skip an identical tab change.
     */
    private GetDataTask mGetDataTask;

    /**
     * Last GetDataTask result, stored even when the request failed. The filter refresh callback
     * reads its filter type to choose between the flow layout and saving filter items.
     */
    private CarBaseListBean baseListBean;

    private CarInfoListFragmentActivity mActivity;

    /**
     * Page id built on the first detail jump and reused for every later click in this fragment; it
     * is logged with mClickId and stored in private preferences.
     */
    private String mPgId = null;

    /**
     * Counter incremented before each detail jump; with mPgId it ties clicks together in the
     * idguanlian log.
     */
    private long mClickId = 0;

    /**
     * Set by filter() for huoche categories, so the next successful load empties the adapter
     * before adding rows instead of appending to the old ones.
     */
    private boolean isTuiCiFilter = false;

    /**
     * Set by updateChangeTabBean. While true, onActivityCreated skips its own load, and
     * refreshViewByChangeTab rebuilds the adapter and reloads before clearing it.
     */
    private boolean isChangeTabbyHybrid = false;

    /**
     * Mirrors onHiddenChanged; while true, the scroll listener ignores scroll updates and onResume
     * does not save the visit type.
     */
    private boolean isHidden = false;
    /**
     * Tab settings received from the hybrid layer; updateChangeTabBean compares them field by
     * field and refreshViewByChangeTab reads them.
     */
    private ChangeTabBean mChangeTabBean;


    /**
     * The host must implement OnComunicate, otherwise a ClassCastException naming the activity is
     * thrown. mActivity and mTabHolder are only set for their matching host types, so either may
     * stay null, and later code checks for that.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnComunicate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnComunicate");
        }
        if (activity instanceof CarInfoListFragmentActivity) {
            mActivity = (CarInfoListFragmentActivity) activity;
        }

        // 获取titleUtils
        mTitleUtils = mCallback.getTitleUtils();
        if (activity instanceof CarCategoryFragmentActivity) {
            mTabHolder = ((CarCategoryFragmentActivity) activity).getTabHolder();
        }

        // The switch-category control starts hidden; for search-source lists GetDataTask may show
        // it again after a load.
        setSwitchCateVisibility(View.GONE);
    }

    /**
     * Builds the view in a fixed order. The loading view is created first because initListView
     * receives it, and the filter and list view receive the listeners defined as fields below.
     * Loading data starts later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init view
        View root = inflater.inflate(R.layout.car_list_data, container, false);

        mRequestLoading = new RequestLoadingWeb(root);
        LOGGER.d(TAG, "**RequestLoading state=" + mRequestLoading.getStatus());
        // Retry taps go to mAginListener, which reads the view's tag to choose between locating
        // again and reloading.
        mRequestLoading.setAgainListener(mAginListener);

        initBottomCtrl(root, mCallback.getListBottomConfig());

        // init filter
        boolean isKidHotHouse = getActivity() instanceof CarInfoListFragmentActivity;
        // The last flag is true only when the host is CarInfoListFragmentActivity.
        initFilter(root, savedInstanceState, mfilterActionListener, mFilterRefreshListener, isKidHotHouse);

        // init list view
        initListView(root, savedInstanceState, inflater, false, true, scrollListener, refreshListener,
                itemClick, mRequestLoading, this, this);

        // init ad ctrl
        initADCtrl(this);
        initBottomAdCtrl(root, this);

        return root;
    }

    /**
     * Scroll listener that drives paging and the floating bars. At the bottom it either shows the
     * prefetched page at once, marks that the page still loading should be appended when it
     * arrives, or shows the retry footer after a failed prefetch.
     */
    private CarListOnScrollListener scrollListener = new CarListOnScrollListener() {
        @Override
        protected void onStateToIDEL(AbsListView view) {
            super.onStateToIDEL(view);

            // Paging only reacts when scrolling stops with the last row visible.
            if ((view.getLastVisiblePosition() == (view.getCount() - 1))) {
                // A prefetch is still running. Clearing mIsPre tells PreLoadTask.onPostExecute to
                // append the page itself when it arrives.
                if (mLoadStatus == ListConstant.LoadStatus.LOADING) {
                    mIsPre = false;
                } else {
                    // A prefetched page is waiting and more pages exist: log it as a next-page
                    // view, append it, and start fetching the following page right away.
                    if (mCacheListData != null && !mIsLastPage) {
                        // 使用已预加载的下一页数据
                        HashMap<String, Object> logParams = new HashMap<>();
                        logParams.put("gulikeDict", generateFilterParamLog());
                        // showLog comes from the page's common IO map; a missing map or key is
                        // logged as an empty string.
                        String showLog = "";
                        HashMap<String, String> ioMap = mCacheListData.getCommonIOMap();
                        if (ioMap != null) {
                            showLog = ioMap.get("showLog");
                        }
                        if (showLog == null) {
                            showLog = "";
                        }
                        ActionLogUtils.writeActionLogWithMap(getActivity(), "list", "nextpage",
                                mCateFullPath, logParams, mCacheListData.getPageSize(), mCacheListData.getPageIndex(),
                                JsonUtils.isFilter(mFilterParams), showLog);
                        mListAdapter.addData(mCacheListData);
                        mIsPre = true;
                        // The last-page flag is taken from the page just appended. checkOrPreload
                        // then either prefetches mCurrentPageIndex, which PreLoadTask already
                        // advanced, or shows the end footer.
                        mIsLastPage = mCacheListData.isLastPage();
                        checkOrPreload(mCurrentPageIndex, mDataUrl, mParameters);
                    } else {
                        // No cached page and the prefetch failed: switch the footer to its "load
                        // failed, tap to retry" state. The tap is handled in itemClick.
                        if (mLoadStatus == ListConstant.LoadStatus.ERROR) {
                            mFooterViewChanger.changeFooterStatus(7, "加载失败，点击重试");

                        }
                    }
                }
            }

        }

        @Override
        protected void onScrollView(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScrollView(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // While hidden, the bottom banner, tab and entrance bars are not moved.
            if (isHidden) {
                return;
            }
            // 设置底bar滚动状态
            if (mBottomBanner != null) {
                mBottomBanner.onScroll(firstVisibleItem);
            }

            if (mTabHolder != null) {
                mTabHolder.onScroll(firstVisibleItem);
            }
            // 设置入口bar滚动状态
            mBottomEnteranceController.onScroll(firstVisibleItem);
        }

        @Override
        protected void onStateToTouchScroll(AbsListView view) {
            // While the finger drags the list, the tab holder is told to forbid scrolling; a fling
            // lifts that again.
            if (mTabHolder != null) {
                mTabHolder.setForbidScroll(true);
            }
        }

        @Override
        protected void onStateToFling(AbsListView view) {
            if (mTabHolder != null) {
                mTabHolder.setForbidScroll(false);
            }
        }
    };

    /**
     * Creates the bottom entrance controller over the root view. hasPanel comes from the fragment
     * arguments with a default of false, so arguments must be set. For one hard-coded package name
     * the history entrance is hidden. An icon-show event is logged on every call.
     */
    public void initBottomCtrl(View view, ListBottomEnteranceBean listBottom) {
        boolean hasPanel = getArguments().getBoolean("hasPanel", false);
        mBottomEnteranceController = new BottomEnteranceController((ViewGroup) view, mCateFullPath, hasPanel);
        mBottomEnteranceController.setListBottomEnteranceBean(listBottom);
        mBottomEnteranceController.setListBottomEntranceHandler(this);
        if (getContext().getPackageName().equals("com.norsafen")) {
            mBottomEnteranceController.setIsShowBottomHistoryView(false);
        }
        ActionLogUtils.writeActionLogNC(getActivity(), "list", "iconlsshow", mCateFullPath);
    }

    /**
     * Keeps the tab bean and the last clicked position so they survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mTabDataBean != null) {
            outState.putSerializable("mTabDataBean", mTabDataBean);
        }
        outState.putInt("list_click_position", jumpPosition);
    }

    /**
     * Starts the first load once the activity exists. With mRtLocation set, loading waits for the
     * location callbacks instead. A pending hybrid tab change replaces the normal load with
     * refreshViewByChangeTab.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showLoading();

        if (mRtLocation) {
            requestLocation();// 重新定位
        } else {
            if (!isChangeTabbyHybrid) {
                // Filter params that contain "filtercate" drop the search key and load as FILTER;
                // otherwise the load is INIT. The load type later decides whether the cache is
                // used and whether the filter JSON is kept.
                if (!TextUtils.isEmpty(mFilterParams) && mFilterParams.contains("filtercate")) {
                    mParameters.remove("key");
                    mGetDataTask = new GetDataTask(mDataUrl, mParameters, ListConstant.LoadType.FILTER);
                } else {
                    mGetDataTask = new GetDataTask(mDataUrl, mParameters, ListConstant.LoadType.INIT);
                }
                // The task is kept in mGetDataTask so updateChangeTabBean can tell whether it is
                // still running.
                mGetDataTask.execute();
            } else {
                refreshViewByChangeTab();
            }
        }
    }

    /**
     * Applies a tab change from the hybrid layer. It builds a new adapter from the item_tpl
     * template in the tab bean's target and copies the list name, category and filter params from
     * mChangeTabBean. It then recomputes the cache key and runs an INIT load. The flag is cleared
     * at the end, so showing the fragment again does not reload.
     */
    private void refreshViewByChangeTab() {
        if (isChangeTabbyHybrid) {
            mListAdapter = CarFindTempl.getInstance().findPage(getActivity(),
                    mTabDataBean.getTarget().get("item_tpl"),
                    mDataListView);
            mListAdapter.addManifest(mTabDataBean);

            mListAdapter.addListName(mChangeTabBean.getListName());
            mListAdapter.addCateId(mCateId);
            mListAdapter.addCateFullPath(mCateFullPath);
            mListAdapter.setFilterAction(this);
            mDataListView.setAdapter(mListAdapter);

            mFilterParams = mChangeTabBean.getFilterparams();
            mListName = mChangeTabBean.getListName();
            // On this path PageUtils may not exist yet, and getMetaKey needs it.
            if (mPageUtils == null) {
                mPageUtils = new PageUtils(getActivity());
            }
            mMetaKey = mPageUtils.getMetaKey(mMetaUrl, mListName, mFilterParams);
            mParameters.put("filterParams", mFilterParams);
            mGetDataTask = new GetDataTask(mDataUrl, mParameters, ListConstant.LoadType.INIT);
            mGetDataTask.execute();
            isChangeTabbyHybrid = false;
        }
    }

    @Override
    protected void onStateLocationing() {

    }

    /**
     * The tag makes the retry button request the location again; the message reads "location
     * failed".
     */
    @Override
    protected void onStateLocationFail() {
        mRequestLoading.setTag(LOCATION_FAIL_TAG);
        mRequestLoading.statuesToError("定位失败");
    }

    /**
     * Adds the fix to the shared request parameters as circle coordinates and loads page one.
     * mShowLocationTips makes that load flash the location tip.
     */
    @Override
    protected void onStateLocationSuccess(ILocation.WubaLocationData result) {
        mParameters.put("circleLat", getLat());
        mParameters.put("circleLon", getLon());
        mShowLocationTips = true;

        new GetDataTask(mDataUrl, mParameters, ListConstant.LoadType.INIT).execute();
    }

    /**
     * 展示加载中Loading
     */
    private void showLoading() {
        // Title buttons stay disabled until a load succeeds, when onPostExecute enables them.
        changeTitleState(false);

        // 状态1为加载中
        if (mRequestLoading != null && mRequestLoading.getStatus() != RequestLoadingWeb.STATUS_IN_LOADING) {
            mRequestLoading.statuesToInLoading();
        }
    }

    /**
     * 修改标题按钮状态
     */
    private void changeTitleState(boolean flag) {
        // Does nothing without a live CarInfoListFragmentActivity host, so on other hosts the
        // title state is never recorded.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mTitleUtils != null) {
            // The state is stored even when this fragment is not the current tab, but it is only
            // applied to the buttons when it is.
            mTitleStates = flag;
            if (mActivity.getTabHost() != null && this == mActivity.getTabHost().getCurFragment()) {
                mTitleUtils.changeBtnState(flag);
            }
        }
    }

    @Override
    public void goHistory() {
        ActionLogUtils.writeActionLogNC(getActivity(), "list", "iconlsclick", mCateFullPath);
        BottomEnteranceController.startHistoryPage(getActivity());
    }

    @Override
    public void goTop() {
        ActionLogUtils.writeActionLogNC(getActivity(), "list", "iconbackclick", mCateFullPath);
        // From far down the list, first jump to position 10 so the smooth scroll to the top stays
        // short.
        if (mDataListView.getFirstVisiblePosition() > 10) {
            mDataListView.setSelection(10);
        }
        mDataListView.smoothScrollToPosition(0);

    }

    /**
     * 筛选条件
     *
     * @param params
     * @param filterParams
     */
    @Override
    public void filter(String params, String filterParams) {
        // Replaces the filter params and the cache key derived from them, stores the raw params,
        // and reloads page one as an INIT load.
        mFilterParams = filterParams;
        mMetaKey = mPageUtils.getMetaKey(mMetaUrl, mListName, mFilterParams);
        mParameters.put("filterParams", mFilterParams);
        mParameters.put("params", params);
        //货车推荐筛选标记，加载后清空旧数据
        if (!TextUtils.isEmpty(mCateId) && CarListBusinessUtils.isHuoche(mCateId)) {
            // Consumed by the next successful GetDataTask, which then clears the old rows.
            isTuiCiFilter = true;
        }
        new GetDataTask(mDataUrl, mParameters, ListConstant.LoadType.INIT).execute();
    }

    /**
     * 删除一个Item
     *
     * @param filterItemBean
     */
    @Override
    public void deleteItem(FilterItemBean filterItemBean) {
        // Rebuilds the filter params without the removed item. If the item's parent is of type
        // leixing, the whole leixing key is removed; otherwise the key of its first parameter pair
        // is removed when present. For example, a map with keys a and b and a first pair keyed b
        // keeps only a. An item with no pairs removes nothing, but the search is still cleared and
        // the list reloaded.
        HashMap<String, String> temMap = JsonUtils.parseParams(mParameters.get("filterParams"));
        Pair<String, String>[] parms = filterItemBean.getFilterParms();
        if (parms != null && parms.length > 0) {
            if (filterItemBean.getParentItemBean() != null && "leixing".equals(filterItemBean.getParentItemBean().getType())) {
                temMap.remove("leixing");
            } else if (parms[0].first != null && temMap.containsKey(parms[0].first)) {
                temMap.remove(parms[0].first);
            }
        }
        mSearchText = "";
        mParameters.remove("key");
        mParameters.put("filterParams", JsonUtils.hashMapToJson(temMap));
        new GetDataTask(mDataUrl, mParameters, ListConstant.LoadType.FILTER).execute();
    }

    /**
     * 重置
     */
    @Override
    public void filterReset() {
        // A reset drops the search key and sends empty filter params as a FILTER load.
        mParameters.remove("key");
        mParameters.put("filterParams", "");
        mSearchText = "";
        new GetDataTask(mDataUrl, mParameters, ListConstant.LoadType.FILTER).execute();
    }

    /**
     * 跳转切换类目
     */
    private void jumpSwitchCate() {
        if (getActivity() instanceof NativeSearchResultActivity) {
            ((NativeSearchResultActivity) getActivity()).jumpSwitchCate();
        }
    }


    /**
     * 切换类目组件是否显示
     *
     * @param visibility
     */
    private void setSwitchCateVisibility(int visibility) {
        if (getActivity() instanceof NativeSearchResultActivity) {
            ((NativeSearchResultActivity) getActivity()).setSwitchCateVisibility(visibility);
        }
    }

    /**
     * mPreLoadType is updated only after the comparison. Because GetDataTask already stores INIT
     * as the previous type before calling this, an INIT load never clears here. For example,
     * FILTER followed by SEARCH clears, while FILTER followed by FILTER does not.
     */
    private void resetDetailArray(ListConstant.LoadType loadType) {
        if (loadType != mPreLoadType) {
            clearArray();
        }

        mPreLoadType = loadType;
    }


    private void clearArray() {
        mDetailUrls.clear();
        mDetailTitles.clear();
    }

    private void freshSiftPanel(ListDataBean listDataBean) {
        RecentSiftCache siftCache = new RecentSiftCache();
        siftCache.setDataUrl(mDataUrl);
        siftCache.setParams(mDataParams);
        siftCache.setFilterParams(mFilterParams);
    }

    /**
     * Clears the visit-detail flag that jumpToDetailPage sets, and records the visit type only
     * while the fragment is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mStateManager != null && mStateManager.isVisitDetail()) {
            mStateManager.setVisitDetail(false);
        }
        if (!isHidden) {
            CarFilterCtrl.saveLastVisitTypeWithCateId(getActivity(), mCateId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Loads page one for every kind of reload. The constructor changes shared fragment state right
     * away: it sets the current and previous load types, may clear the detail arrays, resets the
     * page index to 1 and removes page from the passed map, which is usually mParameters itself.
     * onPostExecute shows the list and starts the prefetch chain.
     */
    class GetDataTask extends ConcurrentAsyncTask<Object, Object, CarBaseListBean> {

        private ListConstant.LoadType mLoadType;

        private String mLoadUrl;

        private HashMap<String, String> mParams;

        private Exception mException;

        public GetDataTask(String url, HashMap<String, String> params, ListConstant.LoadType loadType) {
            mLoadUrl = url;
            mParams = params;
            mLoadType = loadType;
            mCurrentLoadType = mLoadType;
            // Only the first request or an INIT request overwrites the previous load type here;
            // for other types resetDetailArray first compares against the older value.
            if (mPreLoadType == null || mLoadType == ListConstant.LoadType.INIT) {
                mPreLoadType = mLoadType;
            }
            resetDetailArray(mLoadType);

            // 预加载相关参数,每次重新加载都重置
            mCurrentPageIndex = 1;
            // 如果存在Page参数,就删除
            mParams.remove("page");
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading view and disables the title buttons until the result arrives.
            showLoading();
        }

        @Override
        protected CarBaseListBean doInBackground(Object... params) {
            CarBaseListBean result = null;

            try {
                // The cache is used only when the global cache switch is on, the source counts as
                // a custom entry, mIsUseCache is true and the load is INIT. Filter, search and
                // recent-sift loads always go to the network.
                if (WubaSetting.NATIVE_CACHE_IO && ListBusinessUtils.isCustomEnter(mSource)
                        && mIsUseCache && mLoadType == ListConstant.LoadType.INIT) {
                    mCacheData = CacheUtils.getDataCache(getActivity(), mMetaKey);
                    if (mCacheData != null) {
                        LOGGER.w(TAG, "**get data cache data");
                        // A cached entry carries its own filter params, which replace the current
                        // ones so that logs and a later refresh match the cached list.
                        mFilterParams = mCacheData.getFilterparams();
                        mIs20Seconds = mPageUtils.is20Seconds(mCacheData.getVisittime(), mVisitTime);
                        mIsNetData = false;
                        BaseParser baseParser = new BaseParser();
                        // Returning the parsed cache skips the network and leaves mIsNetData
                        // false.
                        return baseParser.parse(mCacheData.getDatajson());
                    }
                }
                mIsNetData = true;
                // The request asks for list and filter info together; isNeedAd is looked up by
                // list name in the application's ad tag map.
                mParams.put("action", "getListInfo,getFilterInfo");
                mParams.put("isNeedAd", CarApplication.getAdTagMap().get(mListName));
                result = CarHttpApi.getPageInfo(mLoadUrl, mListName, mParams);
            } catch (Exception e) {
                LOGGER.e(TAG, "getdatatask exception", e);
                mException = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(final CarBaseListBean result) {
            // Results that arrive after the activity is gone or finishing are dropped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            LOGGER.w(TAG, "**onPostExecute--result=" + result);
            // Stored before the status check, so a failed result also replaces the previous one.
            baseListBean = result;
            // Success needs no exception, a non-null result and status "0"; anything else falls
            // through to the error view at the end. A success without filter or list data is still
            // shown as a failure, after logging its sid dictionary.
            if (mException == null && result != null && "0".equals(result.getStatus())) {
                if (result.getFilter() == null || result.getListData() == null) {
                    mRequestLoading.setTag(GET_GATA_FAIL_TAG);
                    mRequestLoading.statuesToError();
                    CarListActionLog.handleSidDicLog(result, mActivity, mCateFullPath, mIsHasFilter, mFilterParams);
                    return;
                }
                mRequestLoading.statuesToNormal();
                changeTitleState(true);

                final ListDataBean detailData = result.getListData();
                // Reentries from page one are kept in mParameters so later requests send them
                // back; PreLoadTask updates them for later pages.
                if (mCurrentPageIndex == 1 && !TextUtils.isEmpty(result.getCarReentries())) {
                    mParameters.put("reentries", result.getCarReentries());
                }
                mSearchImplyBean = result.getSearchImplyBean();
                mIsLastPage = detailData.isLastPage();

                // Enter logging and the search marquee run only for network results. A cache hit
                // followed by a background refresh is therefore logged once, by FetchDataBack.
                if (mIsNetData) {
                    HashMap<String, Object> logParams = new HashMap<>();
                    String sidStr = result.getListData().getSidDict();
                    try {
                        if (!TextUtils.isEmpty(sidStr)) {
                            // sidDict is sent as a JSON object. An empty string becomes {}, and
                            // text that does not parse is sent as the raw string.
                            logParams.put("sidDict", new JSONObject(sidStr));
                        } else {
                            logParams.put("sidDict", new JSONObject());
                        }
                    } catch (JSONException e) {
                        LOGGER.e(TAG, e.getMessage(), e);
                        logParams.put("sidDict", sidStr);
                    }
                    logParams.put("gulikeDict", generateFilterParamLog());
                    HashMap<String, String> ioMap = result.getListData().getCommonIOMap();
                    String showLog = "";
                    if (ioMap != null) {
                        showLog = ioMap.get("showLog");
                    }
                    if (showLog == null) {
                        showLog = "";
                    }
                    ActionLogUtils.writeActionLogWithMap(getActivity(), "list", "enter", mCateFullPath, logParams,
                            result.getListData().getPageSize(), result.getListData().getPageIndex(),
                            mIsHasFilter ? "1" : "0", showLog);

                    if (mTitleUtils != null && mTitleUtils instanceof ListTitleUtils) {
                        // With an active search text, the marquee shows only that word; otherwise
                        // it shows the server's default words.
                        if (!TextUtils.isEmpty(mSearchText)) {
                            final CarSearchDataBean mSearchData = new CarSearchDataBean();
                            List<CarSearchDataBean.CarSearchDataItemBean> searchText = new ArrayList<>(1);
                            final CarSearchDataBean.CarSearchDataItemBean bean = new CarSearchDataBean.CarSearchDataItemBean();
                            bean.keyWord = mSearchText;
                            searchText.add(bean);
                            mSearchData.data = searchText;
                            ((ListTitleUtils) mTitleUtils).setSearchLoop(mSearchData);
                        } else if (result != null) {
                            ((ListTitleUtils) mTitleUtils).setSearchLoop(result.getCarDefaultWord());
                        }
                    }
                }
                // 保存发布地址和标题
                if (TextUtils.isEmpty(mPubUrl) && detailData != null) {
                    // The publish URL and title are taken from the first load that provides them
                    // and are not overwritten later.
                    mPubUrl = detailData.getPubUrl();
                    mPubTitle = detailData.getPubTitle();
                }

                // Applies to INIT loads from a custom entry with caching enabled. A cache hit for
                // which mIs20Seconds is true starts FetchDataBack with fresh request parameters. A
                // non-empty network result is saved under mMetaKey.
                if (mLoadType == ListConstant.LoadType.INIT) {
                    freshSiftPanel(detailData);
                    if (mIsUseCache && ListBusinessUtils.isCustomEnter(mSource)) {
                        if (!mIsNetData) { // 使用了缓存数据，需要时后台刷新
                            if (mIs20Seconds) {
                                mParams.put("action", "getListInfo,getFilterInfo");
                                mParams.put("filterParams", mFilterParams);
                                mParams.put("isNeedAd", CarApplication.getAdTagMap().get(mListName));
                                new FetchDataBack(mLoadUrl, mParams).execute();
                            }
                        } else if (detailData.getTotalDataList() != null && detailData.getTotalDataList().size() > 0) {
                            CacheUtils.saveDataCache(getActivity(), mMetaKey, mDataUrl, result.getJson(),
                                    mListName, mFilterParams, mVisitTime);
                        }
                    }
                } else {
                    LOGGER.w(TAG, "getDataTask loadType=" + mLoadType + ",mRecovery=" + mRecovery);

                    if (mLoadType == ListConstant.LoadType.FILTER) {
                        // The JSON of a FILTER result is kept for jumpToDetailPage, which writes
                        // it to the cache for recovered sifts.
                        mFilterListJson = result.getJson();
                    }
                }

                //预加载下一页数据
                mCurrentPageIndex += 1;
                // Page one is on screen, so the index moves to 2 and checkOrPreload starts
                // fetching it unless this was the last page. mIsPre is set afterwards; the
                // prefetch finishes later on the main thread, sees true, and only caches the page.
                checkOrPreload(mCurrentPageIndex, mLoadUrl, mParams);
                mIsPre = true;
                mFilterProfession.setFullPath(mListAdapter.getCateFullPath());
                // For search-source lists, the filter's switch-category button opens category
                // switching. The control is hidden for one hard-coded package name or when the
                // filter has navigation bar entries, and shown otherwise.
                if (ListBusinessUtils.isSou(mSource)) {
                    mFilterProfession.setItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.search_select_cate_button) {
                                jumpSwitchCate();
                            }
                        }
                    });
                    if (getActivity().getPackageName().equals("com.norsafen") || (result.getFilter() != null && result.getFilter().getNavigationBarList() != null && !result.getFilter().getNavigationBarList().isEmpty())) {
                        setSwitchCateVisibility(View.GONE);
                    } else {
                        setSwitchCateVisibility(View.VISIBLE);
                    }
                }

                mFilterProfession.refreshSiftView(result.getFilter());
                if (result.getFilter() != null) {
                    // The filter type is stored in the shared FilterManager instance.
                    FilterManager.getInstance().setFilterType(result.getFilter().getFilterType());
                }

                // An empty list shows the no-results view and the tab, then returns before the
                // adapter, the location tip and the sift line are updated.
                if (detailData.getTotalDataList() == null || detailData.getTotalDataList().size() == 0) {
                    ActionLogUtils.writeActionLog(getActivity(), "list", "noresults", mCateFullPath);
                    mListNoData.setVisibility(View.VISIBLE);
                    mDataListView.setVisibility(View.GONE);

                    if (mTabHolder != null) {
                        mTabHolder.showTab();
                    }
                    return;
                } else {
                    mListNoData.setVisibility(View.GONE);
                    mDataListView.setVisibility(View.VISIBLE);
                }
                LOGGER.d(TAG, "mDetailUrls.size=" + mDetailUrls.size()
                        + ",mDetailTitles.size=" + mDetailTitles.size() + ",data size="
                        + detailData.getTotalDataList().size());

                //推荐筛选后清空旧数据
                if (isTuiCiFilter) {
                    // The flag set in filter() is consumed here: the old rows are removed once and
                    // the flag is cleared.
                    if (mListAdapter != null) {
                        mListAdapter.deleteData();
                    }
                    isTuiCiFilter = false;
                }

                // New rows go into the adapter through PageUtils.
                mPageUtils.refreshListData(mDataListView, mListAdapter, detailData, true);

                // 定位成功后显示位置提示
                if (mShowLocationTips) {
                    // The tip shows the saved location text and is hidden by a runnable posted on
                    // the tip view 2000 ms later.
                    mLocationTips.setVisibility(View.VISIBLE);
                    mLocation.setText(PublicPreferencesUtils.getLocationText());
                    mShowLocationTips = false;
                    mLocationTips.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mLocationTips.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
                // The filter is non-null here because of the earlier check; the sift line is shown
                // only when the tag list has entries.
                mSiftHistoryManager.showLine(result.getFilter().getTagList() != null && !result.getFilter().getTagList().isEmpty());

            } else {
                // A network error, a bad status or a null result is tagged so the retry button
                // reruns GetDataTask.
                mRequestLoading.setTag(GET_GATA_FAIL_TAG);
                mRequestLoading.statuesToError(mException);
            }
        }

    }

    /**
     * Refreshes page one in the background; it is started after a cache hit or by pull-to-refresh.
     * Unlike GetDataTask, it keeps the current list on screen and reports progress through
     * mUpdataManager. On success it replaces the rows and the cache entry.
     */
    private class FetchDataBack extends ConcurrentAsyncTask<Object, Object, CarBaseListBean> {

        private Exception mException;

        private String mLoadUrl;

        private HashMap<String, String> mParams;


        public FetchDataBack(String url, HashMap<String, String> params) {
            mLoadUrl = url;
            mParams = params;
        }

        @Override
        protected void onPreExecute() {
            mUpdataManager.updateStart();
        }

        @Override
        protected CarBaseListBean doInBackground(Object... params) {
            CarBaseListBean result = null;

            try {
                result = CarHttpApi.getPageInfo(mLoadUrl, mListName, mParams);
            } catch (Exception e) {
                LOGGER.e(TAG, "**fetch data background", e);
                mException = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(CarBaseListBean result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // 后台刷新时也进行预加载
            mCurrentPageIndex = 2;
            checkOrPreload(mCurrentPageIndex, mLoadUrl, mParams);

            if (mException == null && result != null && "0".equals(result.getStatus())) {
                ListDataBean detailData = result.getListData();

                LOGGER.d(TAG, "**后台刷新成功");

                mUpdataManager.updateSuccess();
                //后台刷新给PreloadManager设置刷新状态
                mPreloadManager.setListStatus(ListConstant.ListStatus.REFRESH);
                HashMap<String, Object> logParams = new HashMap<>();
                String sidStr = result.getListData().getSidDict();
                try {
                    if (!TextUtils.isEmpty(sidStr)) {
                        logParams.put("sidDict", new JSONObject(sidStr));
                    } else {
                        logParams.put("sidDict", new JSONObject());
                    }
                } catch (JSONException e) {
                    LOGGER.e(TAG, e.getMessage(), e);
                    logParams.put("sidDict", sidStr);
                }
                logParams.put("gulikeDict", generateFilterParamLog());
                String showLog = "";
                HashMap<String, String> ioMap = result.getListData().getCommonIOMap();
                if (ioMap != null) {
                    showLog = ioMap.get("showLog");
                }
                if (showLog == null) {
                    showLog = "";
                }
                ActionLogUtils.writeActionLogWithMap(getActivity(), "list", "enter", mCateFullPath, logParams,
                        result.getListData().getPageSize(), result.getListData().getPageIndex(),
                        mIsHasFilter ? "1" : "0", showLog);
                mIsLastPage = detailData.isLastPage();

                // The cache entry is overwritten with the fresh JSON and the detail arrays are
                // cleared before the rows are replaced.
                CacheUtils.updateData(getActivity(), mMetaKey, mDataUrl, result.getJson(), mListName,
                        mFilterParams, mVisitTime);
                clearArray();

                mPageUtils.refreshListData(mDataListView, mListAdapter, detailData, true);

            } else { // 刷新失败
                mUpdataManager.updateFailed();
                mLoadStatus = ListConstant.LoadStatus.ERROR;
                // Status "-10000" also deletes the cached list for this list name and its recent
                // sift records for the current city directory.
                if (result != null && "-10000".equals(result.getStatus())) {
                    CacheUtils.deleteData(getActivity(), mListName);
                    DataCore.getInstance().getSiftDAO().deleteRecentSiftByKey(mListName, PublicPreferencesUtils.getCityDir());
                }
            }
        }

    }

    /**
     * 预加载下一页数据的任务
     */
    private class PreLoadTask extends ConcurrentAsyncTask<Object, Object, ListDataBean> {

        private String mLoadUrl;

        private HashMap<String, String> mParams;

        private Exception mException;

        private String mReentries;

        /**
         * Logs a prefetch and sets LOADING at once, so the scroll listener sees LOADING from the
         * moment the task is created, before it runs.
         */
        public PreLoadTask(String url, HashMap<String, String> params) {
            ActionLogUtils.writeActionLog(getActivity(), "list", "prefetch", mCateFullPath);
            mLoadUrl = url;
            mParams = params;
            mLoadStatus = ListConstant.LoadStatus.LOADING;
        }

        @Override
        protected ListDataBean doInBackground(Object... params) {
            mLoadStatus = ListConstant.LoadStatus.LOADING;

            LOGGER.d(TAG, "PreLoadTask ");

            ListDataBean data = null;

            try {
                // Fetches only list data, using the cloned params that carry the page number. Any
                // reentries returned are kept and stored on the main thread.
                CarBaseListBean result = CarHttpApi.fetchListData(mLoadUrl, mListName, mParams);
                if (!TextUtils.isEmpty(result.getCarReentries())) {
                    mReentries = result.getCarReentries();
                }
                data = result.getListData();
            } catch (Exception e) {
                mException = e;
                LOGGER.e(TAG, "", e);
            }

            return data;
        }

        @Override
        protected void onPostExecute(ListDataBean data) {
            // Reentries are written to mParameters even if the activity is gone, so later
            // parameter copies send them.
            if (!TextUtils.isEmpty(mReentries)) {
                mParameters.put("reentries", mReentries);
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // 停止加载动画
            mFooterViewChanger.stopLoadingAnim();

            // Success needs no exception, non-null data and status "0".
            if (mException == null && data != null && "0".equals(data.getStatus())) {
                // 预加载完成了
                mLoadStatus = ListConstant.LoadStatus.SUCCESSED;

                LOGGER.d(TAG, "PreLoadTask successed");

                // 加载更多listadapter setdata
                mCacheListData = data;
                // The page becomes the cache and the index moves past it; for example, after page
                // 2 arrives the next request is page 3.
                mCurrentPageIndex++;
                // If the user is already waiting at the bottom, the page is appended now and the
                // next prefetch starts. That next page has mIsPre true, so it is only cached.
                if (!mIsPre) {
                    mListAdapter.addData(data);
                    mIsPre = true;
                    mIsLastPage = data.isLastPage();
                    checkOrPreload(mCurrentPageIndex, mLoadUrl, mParams);
                }
            } else {
                // On failure the status becomes ERROR. If the user reaches the bottom later, the
                // scroll listener shows the retry footer.
                LOGGER.d(TAG, "PreLoadTask error");
                // 预加载失败了

                mLoadStatus = ListConstant.LoadStatus.ERROR;

                if (!mIsPre) { // 缓存的预加载失败了就不操作界面设置
                    // 设置加载失败状态
                    mFooterViewChanger.changeFooterStatus(7, "加载失败，点击重试");
                }
            }
        }
    }

    /**
     * 未到最后一页则预加载下一页，否则显示加载完毕
     *
     * @param pageIndex
     * @param loadUrl
     * @param params
     */
    private void checkOrPreload(int pageIndex, String loadUrl, HashMap<String, String> params) {
        // The subscribe footer is removed on every call before the paging footer is set. The page
        // requested is mCurrentPageIndex. The footer gets status 5 while more pages are expected,
        // and status 11 plus a noresult log once the last page is shown.
        mDataListView.removeFooterView(viewSubscribeFoot);

        if (!mIsLastPage) {
            preloadNextPage(mCurrentPageIndex, loadUrl, params);
            mFooterViewChanger.changeFooterStatus(5, null);
        } else {
            ActionLogUtils.writeActionLog(getActivity(), "list", "noresult", mCateFullPath);
            mFooterViewChanger.changeFooterStatus(11, null);
        }
    }

    /**
     * 调用预加载下一页
     *
     * @param pageIndex
     * @param url
     * @param params
     */
    private void preloadNextPage(int pageIndex, String url, HashMap<String, String> params) {
        // Null params means no prefetch, and the cache is left as it is.
        if (params == null) {
            return;
        }

        // Clearing the cache first means a page fetched earlier can never be appended twice.
        mCacheListData = null;

        // The clone keeps the page number and ad flag out of the shared map; for example,
        // pageIndex 3 gives a copy with page "3".
        HashMap<String, String> newParams = (HashMap<String, String>) params.clone();

        newParams.put("page", "" + pageIndex);
        newParams.put("isNeedAd", CarApplication.getAdTagMap().get(mListName));
        mPreloadManager.startPreload(new PreLoadTask(url, newParams));
    }

    //列表项点击
    private OnDoubleItemClickListener itemClick = new OnDoubleItemClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onDoucleItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Footer taps only act after a failed prefetch. They log a nextpage event, show the
            // loading footer and refetch the same page with mIsPre false, so PreLoadTask appends
            // it directly.
            if (view == getFootView()) {// 点击加载更多按钮
                if (mLoadStatus == ListConstant.LoadStatus.ERROR) {
                    // 加载失败状态
                    HashMap<String, Object> logParams = new HashMap<>();
                    logParams.put("gulikeDict", generateFilterParamLog());
                    ActionLogUtils.writeActionLogWithMap(getActivity(), "list", "nextpage",
                            mCateFullPath, logParams, mCacheListData == null ? "" : mCacheListData.getBaseQuery(),
                            mCacheListData == null ? "" : mCacheListData.getPageSize());
                    mFooterViewChanger.changeFooterStatus(5, null);
                    mIsPre = false;
                    // 直接加载新数据
                    preloadNextPage(mCurrentPageIndex, mDataUrl, mParameters);
                }
            } else {// 点击列表项
                // The position includes headers and becomes the starting point for jumpToNextPage.
                jumpPosition = position;
                SearchHistoryHelper currentSearchHistoryHelper = SearchHistoryHelperFactory.getInstance().getCurrentSearchHistoryHelper();
                if (currentSearchHistoryHelper != null) {
                    currentSearchHistoryHelper.onListItemClick(position);
                }
                // 记录点击列表项统计(通投)
                SearchItemActionLogHelper.getInstance().writeActionLogNC(getActivity(), mCateId, position);
                // Each row carries its meta map as a view tag. Rows without one stop here, after
                // the search history and click logs are written.
                HashMap<String, String> metaBean = (HashMap<String, String>) view.getTag(R.integer.adapter_tag_metabean_key);
                if (metaBean == null) {
                    return;
                }
                String operateTag = metaBean.get("operateTag");
                // operateTag holds a JSON object whose actiontype, when present, is logged as the
                // action name; bad JSON is only printed.
                if (!TextUtils.isEmpty(operateTag)) {
                    try {
                        JSONObject operate = new JSONObject(operateTag);
                        String actiontype = operate.optString("actiontype");
                        if (!TextUtils.isEmpty(actiontype)) {
                            ActionLogUtils.writeActionLog(getActivity(), "list", actiontype, mCateFullPath, mCateFullPath);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String dataType = metaBean.get("dataType");
                // Some dataType values add extra click logs; carleaseInfo writes two of them.
                if (!TextUtils.isEmpty(dataType) && (("ruitouInfo".equals(dataType)) || ("carleaseInfo".equals(dataType)))) {
                    ActionLogUtils.writeActionLog(getActivity(), "list", "ruitouclick", mCateFullPath, mCateFullPath);
                }
                if (!TextUtils.isEmpty(dataType) && ("priority_push_info".equals(dataType))) {
                    ActionLogUtils.writeActionLog(getActivity(), "list", "youxianclick", mCateFullPath, mCateFullPath);
                }

                if (!TextUtils.isEmpty(dataType) && ("carleaseInfo".equals(dataType))) {
                    ActionLogUtils.writeActionLog(getActivity(), "carlist", "ycgcclick", mCateFullPath, mCateFullPath);
                }

                if (!TextUtils.isEmpty(metaBean.get("shopInfo")) && CarListBusinessUtils.isHuocheOrGccOrKec(mCateId)) {
                    ActionLogUtils.writeActionLog(getActivity(), "list", "jingxuangjclick", mCateFullPath, mCateFullPath);
                }

                String itemType = metaBean.get("itemtype");
                // Ad rows log the ad id parsed from target, ignoring parse errors, jump to target
                // and return, so adapter onItemClick is not called for them. guchejiaAd rows
                // likewise only jump to their action.
                if ("ad".equals(itemType)) {
                    String target = metaBean.get("target");
                    try {
                        String adID = JsonUtils.getAdID(target);
                        ActionLogUtils.writeActionLogNC(getActivity(), "listbanner", "click", adID, mCateId);
                    } catch (JSONException ignored) {
                    }
                    if (!TextUtils.isEmpty(target)) {
                        PageTransferManager.jump(getActivity(), target);
                    }
                    return;
                }
                if ("guchejiaAd".equals(itemType)) {
                    String action = metaBean.get("action");
                    if (!TextUtils.isEmpty(action)) {
                        PageTransferManager.jump(getActivity(), action);
                        ActionLogUtils.writeActionLogNC(getActivity(), "list", "guchejia-rk", mCateId);
                    }
                    return;
                }
                if ("true".equals(metaBean.get("shiPin")) && CarListBusinessUtils.isHuoche(mCateId)) {
                    CarActionLogUtils.writeActionLog(getContext(), "list", "shipincheyuan", mCateId, "", null);
                }
                // Page index, recommend data and detail URL come from view tags that the adapter
                // set on the row.
                String pageIndex = (String) view.getTag(R.integer.adapter_tag_pageindex_key);
                ListDataBean data = (ListDataBean) view.getTag(R.integer.adapter_tag_recommen_data_key);
                String nextUrl = (String) view.getTag(R.integer.adapter_tag_url_key);
                LOGGER.w(TAG, "**detailUrl = " + nextUrl);

                // 跳转详情页
                jumpToDetailPage(metaBean, nextUrl, pageIndex, data, position);

                // Adapter positions exclude header views, hence the subtraction.
                mListAdapter.onItemClick(adapterView, view,
                        position - mDataListView.getHeaderViewsCount(), id);
            }
        }
    };

    /**
     * 跳转详情页
     *
     */
    private void jumpToDetailPage(HashMap<String, String> metaBean, String realUrl, String pageIndex,
                                  ListDataBean data, int position) {

        // Payment logs for adinfo and topinfo rows are only written while a network connection
        // exists.
        if (NetworkProxy.isConnected()) {
            if ("adinfo".equals(metaBean.get("dataType"))) {
                ActionLogUtils.writeActionLog(getActivity(), "list", "payment", mCateFullPath, "jingzhun");
            } else if ("topinfo".equals(metaBean.get("dataType"))) {
                ActionLogUtils.writeActionLog(getActivity(), "list", "payment", mCateFullPath, "zhiding");
            }
        }

        String detailAction = metaBean.get("detailAction");

        String infoLogStr = "";

        try {
            // Adds data to the detailAction content before jumping. hasNext and nextObserverIndex
            // are added when getNextPagePosition finds a next item; they are wrapped in commondata
            // with sidDict, and commondata is only attached when the row has a sidDict. data_url,
            // list_pos without headers and dataType are also added. Any JSON error leaves
            // detailAction as it was.
            if (!TextUtils.isEmpty(detailAction)) {
                JSONObject actionJson = new JSONObject(detailAction);
                JSONObject contentJson = actionJson.getJSONObject("content");
                JSONObject jsonObject = new JSONObject();
                // Uses jumpPosition, which the caller sets before this call.
                int nnpos = getNextPagePosition(jumpPosition);
                if (nnpos != -1) {
                    jsonObject.put("hasNext", true);
                    jsonObject.put("nextObserverIndex", nextObserveIndex);
                }

                if (!TextUtils.isEmpty(metaBean.get("sidDict"))) {
                    jsonObject.put("sidDict", new JSONObject(metaBean.get("sidDict")));
                    contentJson.put("commondata", jsonObject);
                }
                String dataUrlTemp = metaBean.get("data_url");
                if (!TextUtils.isEmpty(dataUrlTemp)) {
                    contentJson.put("data_url", dataUrlTemp);
                }
                // For example, position 5 with one header view gives list_pos 4.
                contentJson.put("list_pos", position - mDataListView.getHeaderViewsCount());
                if (!TextUtils.isEmpty(metaBean.get("dataType"))) {
                    contentJson.put("dataType", metaBean.get("dataType"));
                }
                detailAction = actionJson.toString();
                if (contentJson.has("infolog")) {
                    infoLogStr = contentJson.getString("infolog");
                }
            }

        } catch (JSONException e) {
            LOGGER.e(TAG, e.getMessage(), e);
        }

        // pageKey joins page index, position and recommend flag with "$"; for example, page "2",
        // position 5 and a recommend list give "2$5$1".
        String pageKey = pageIndex;

        String isPageRecommen = "0";
        if (data != null && data.getRecomDataList() != null) {
            isPageRecommen = "1";
        }

        pageKey += "$" + String.valueOf(position) + "$" + isPageRecommen;

        String clickLog = metaBean.get("clickLog");
        if (clickLog == null) {
            clickLog = "";
        }
        String sidDictStr = metaBean.get("sidDict");
        HashMap<String, Object> logParams = new HashMap<>();
        if (!TextUtils.isEmpty(sidDictStr)) {
            logParams.put("sidDict", CarJsonUtils.getMapValue(sidDictStr));
        }

        if (!TextUtils.isEmpty(infoLogStr)) {
            JSONArray arr = new JSONArray();
            arr.put(CarJsonUtils.getMapValue(infoLogStr));
            logParams.put("carinfolog", arr);
        }

        ActionLogUtils.writeActionLogWithMap(getActivity(), "list", "item", mCateFullPath, logParams, pageKey, JsonUtils.isFilter(mFilterParams),
                metaBean.get("infoID"), metaBean.get("countType"), metaBean.get("userID"), metaBean.get("infoSource"), clickLog);

        // Rows with countType "11" that come with recommend data also log that data's type.
        if ("11".equals(metaBean.get("countType")) && data != null) {
            ActionLogUtils.writeActionLog(getActivity(), "list", "suppleitem", mCateFullPath, data.getType());
        }
        CarListBusinessUtils.saveIMFootPrint(mListName, mSearchText, mFilterParams);
        PageUtils.saveDetailFoot(mCateName, mMetaAction, mListName, mCateFullPath);

        // Built once per fragment as the current time in milliseconds followed by a random long;
        // for example, 1000 and 42 give "100042".
        if (mPgId == null) {
            Random rand = new Random();
            StringBuilder sb = new StringBuilder();

            sb.append(System.currentTimeMillis());
            sb.append(rand.nextLong());
            mPgId = sb.toString();
        }

        // The click id counts detail jumps in this fragment starting at 1; both ids are saved to
        // private preferences on every jump.
        mClickId = mClickId + 1;
        ActionLogUtils.writeActionLog(getActivity(), "list", "idguanlian", mCateFullPath, mPgId, "" + mClickId);
        PrivatePreferencesUtils.saveString(getActivity(), "pgId", mPgId);
        PrivatePreferencesUtils.saveLong(getActivity(), "clickId", mClickId);

        // 跳转到详情页
        if (!TextUtils.isEmpty(detailAction)) {
            PageTransferManager.jump(getActivity(), detailAction);
        }
        // 保存最近查询
        if (ListBusinessUtils.isSaveRecentSift(mSource) && mStateManager.isCurrentSift() && mStateManager.isShowSift()) {
            // A recent sift is saved once per sift: the current-sift flag is cleared and
            // visit-detail is set, and onResume clears that again.
            mStateManager.setCurrentSift(false);
            mStateManager.setVisitDetail(true);

            // 访问详情页了重新缓存筛选列表
            if (mRecovery) {
                // For recovered lists, the cache is rewritten with the JSON of the last FILTER
                // load.
                CacheUtils.updateData(getActivity(), mMetaKey, mDataUrl, mFilterListJson,
                        mListName, mFilterParams, mVisitTime);
            }
        }
    }

    /**
     * Finds the next openable row off the main thread and opens it as if it had been clicked.
     */
    private void jumpToNext(final int curPos) {

        // Ignored while an earlier lookup is still pending.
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
                            // -1 means no row after curPos qualified, so nothing opens.
                            if (integer == -1) {
                                return;
                            }
                            jumpPosition = integer;
                            // The row's meta map is read from adapter data at the header-adjusted
                            // index. Page index and recommend data come from the adapter instead
                            // of row view tags, and the URL comes from the url entry.
                            HashMap<String, String> metaBean = mListAdapter.getData()
                                    .get(jumpPosition
                                            - mDataListView.getHeaderViewsCount()).commonListData;
                            String pageIndex = mListAdapter.getPageIndex();
                            ListDataBean data = mListAdapter.getRecommenListData();
                            String nextUrl = metaBean.get("url");
                            jumpToDetailPage(metaBean, nextUrl, pageIndex, data, jumpPosition);

                            // Marks the row clicked, redraws, and scrolls to it so the list
                            // matches the opened item.
                            mListAdapter.getClickItemList().put(jumpPosition - mDataListView.getHeaderViewsCount(), "");
                            mListAdapter.notifyDataSetChanged();
                            mDataListView.setSelection(jumpPosition);
                            mCurrentItem = jumpPosition;
                        }
                    });
        }
    }

    /**
     * Returns the list view position, headers included, of the first row after curPos that opens a
     * native detail page, or -1. Ad, recoment and sdkAd rows, rows whose detailAction jumps to
     * web, and rows without a meta map are skipped. For example, with 1 header and 10 rows and
     * curPos 3, index 3 (position 4) is checked; if it is an ad, index 4 is checked and position 5
     * is returned.
     */
    private int getNextPagePosition(int curPos) {
        int headerViewsCount = mDataListView.getHeaderViewsCount();
        int nextPos = curPos + 1;
        int size = mListAdapter.getData().size();
        // If curPos+1 lies past the data, the search restarts at the first row; for example,
        // curPos 10 with one header and 10 rows gives 11-1=10, which is not below 10, so it starts
        // at position 1. A search that starts mid-list and finds nothing up to the end returns -1.
        nextPos = size > (nextPos - headerViewsCount) ? nextPos : headerViewsCount;

        for (int i = nextPos - headerViewsCount; i < size; i++) {
            HashMap<String, String> metaBean = null;
            try {
                metaBean = mListAdapter.getData().get(i).commonListData;
            } catch (ArrayIndexOutOfBoundsException e) {
                return -1;
            }
            if (metaBean != null) {
                String itemType = metaBean.get("itemtype");
                if (MainJumpUtil.isListItemJumpWebByItemMap(metaBean.get("detailAction"))
                        || "ad".equals(itemType) || "recoment".equals(itemType)
                        || "sdkAd".equals(itemType)) {
                    nextPos++;
                    continue;
                }
                return nextPos;
            }
            nextPos++;
        }
        return -1;
    }

    /**
     * Wraps getNextPagePosition in an Observable that emits once and completes, or does neither if
     * the subscriber has already unsubscribed. The thread it runs on is set by the subscribing
     * code.
     */
    public Observable<Integer> getNextPosition(final int cuPos) {
        Observable<Integer> nextPosition = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Integer nextPos = getNextPagePosition(cuPos);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(nextPos);
                    subscriber.onCompleted();
                }
            }
        });
        return nextPosition;
    }

    @Override
    public void jumpToNextPage() {
        // Starts from the last opened position, set by item clicks and by earlier next-item jumps.
        jumpToNext(jumpPosition);
    }

    @Override
    public void loadFromRecentSift(RecentSiftBean bean) {
        if (bean == null) {
            return;
        }
        // mIsUseCache is switched off, so later INIT loads skip the local cache and do not save to
        // it.
        mIsUseCache = false;
        mFilterParams = bean.getFilterParams();
        mDataParams = bean.getParams();
        mParameters.put("params", bean.getParams());
        mParameters.put("filterParams", bean.getFilterParams());
        LOGGER.w(TAG, "loadFromRecentSift filterParams=" + bean.getFilterParams());
        // Marking the current sift lets the next detail jump save it as a recent sift.
        mStateManager.setCurrentSift(true);
        // Loads from the URL saved in the bean, not mDataUrl.
        new GetDataTask(bean.getUrl(), mParameters, ListConstant.LoadType.FILTER).execute();
    }


    private final static String MANUFACTURER = Build.MANUFACTURER;

    /**
     * Pull-to-refresh reloads page one in place with FetchDataBack.
     */
    private UpdateBarManager.RefreshListener refreshListener = new UpdateBarManager.RefreshListener() {
        @Override
        public void loadRefresh() {
            new FetchDataBack(mDataUrl, mParameters).execute();
        }
    };

    private View.OnClickListener mAginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 状态2为加载失败
            if (mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                LOGGER.w("TAG", "loading agin click");

                // The tag set when the failure happened picks between locating again and reloading
                // with the last load type.
                if (LOCATION_FAIL_TAG.equals(mRequestLoading.getTag())) { // 定位失败
                    requestLocation();
                } else if (GET_GATA_FAIL_TAG.equals(mRequestLoading.getTag())) { // 请求列表失败
                    new GetDataTask(mDataUrl, mParameters, mCurrentLoadType).execute();
                }
            }
        }
    };


    /**
     * Removes detailmore and showlog from the params JSON only when both are present, and laiyuan
     * whenever it is present, then writes the JSON back. Empty params are skipped; params that do
     * not parse are logged and left unchanged.
     */
    private void handleParameters() {
        String paramsStr = mParameters.get("params");
        if (!TextUtils.isEmpty(paramsStr)) {
            JSONObject paramsJson;
            try {
                paramsJson = new JSONObject(paramsStr);
                if (paramsJson.has("detailmore") && paramsJson.has("showlog")) {
                    paramsJson.remove("detailmore");
                    paramsJson.remove("showlog");
                }
                if (paramsJson.has("laiyuan")) {
                    paramsJson.remove("laiyuan");
                }
                mParameters.put("params", paramsJson.toString());
            } catch (JSONException e) {
                LOGGER.e(TAG, "", e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7为搜索页请求码
        if (requestCode == SearchUtils.REQUEST_CODE_SEARCH) {
            // The bottom controller is restored for every search result, including cancelled ones;
            // results other than OK stop after that.
            if (mBottomEnteranceController != null) {
                mBottomEnteranceController.restore();
            }
            // These locals hide the fields of the same name. Without an intent both are empty.
            final String mSearchKey;
            final String mFilterParams;
            if (resultCode != Activity.RESULT_OK) return;

            if (data != null) mSearchKey = data.getStringExtra("key");
            else mSearchKey = "";

            if (data != null) mFilterParams = data.getStringExtra("filterParams");
            else mFilterParams = "";

            // The title changes only for a non-empty key. A marquee title shows the key as its
            // only item; a plain title shows the key and empties the search box.
            if (mTitleUtils != null && !TextUtils.isEmpty(mSearchKey)) {
                if (mTitleUtils instanceof ListTitleUtils) { // 跑马灯设置
                    CarSearchDataBean loop = new CarSearchDataBean();
                    List<CarSearchDataBean.CarSearchDataItemBean> loops = new ArrayList<>(1);
                    CarSearchDataBean.CarSearchDataItemBean itemLoop = new CarSearchDataBean.CarSearchDataItemBean();
                    itemLoop.keyWord = mSearchKey;
                    loops.add(itemLoop);
                    loop.data = loops;
                    ((ListTitleUtils) mTitleUtils).setSearchLoop(loop);
                } else { // 无跑马灯搜索条设置
                    mTitleUtils.setTitle(mSearchKey, true);
                    mTitleUtils.setSearchTextContent("");
                }
            }

            mSearchText = mSearchKey;
            // Returned filter params take precedence and load with an empty key; otherwise the
            // list loads by the key with empty filter params.
            if (!TextUtils.isEmpty(mFilterParams)) {
                loadSearchedWebView("", mFilterParams);
            } else {
                loadSearchedWebView(mSearchKey, "");
            }
        }
    }

    /**
     * 底部控制器UI样式
     *
     * @param listBottom
     */
    @Override
    public void configBottom(ListBottomEnteranceBean listBottom) {
        // Later configs replace the bean only once the controller exists; before onCreateView the
        // call does nothing.
        if (mBottomEnteranceController != null) {
            mBottomEnteranceController.setListBottomEnteranceBean(listBottom);
        }
    }

    /**
     * 按搜索词或筛选参数加载列表
     *
     * @param text
     */
    public void loadSearchedWebView(String text, String filterParams) {
        // Logs with the tab key of mTabDataBean, which must be set. It then puts ct key, the key
        // and the filter params into the shared params, switches the filter and history sources to
        // search, and runs a SEARCH load, which never uses the cache.
        LOGGER.d(TAG, "**loadSearchWebView");

        ActionLogUtils.writeActionLog(getActivity(), "list", "search", mCateFullPath,
                mCateFullPath, mTabDataBean.getTabKey(), text);

        mParameters.put("ct", "key");
        mParameters.put("key", text);
        mParameters.put("filterParams", filterParams);
        if (mFilterProfession != null) {
            mFilterProfession.setSource("sou");
        }
        mSiftHistoryManager.setSource("sousuo");
        new GetDataTask(mDataUrl, mParameters, ListConstant.LoadType.SEARCH).execute();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the scroll listener stop its own work when the fragment stops.
        if (scrollListener != null) {
            scrollListener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // The visit time is written before super so the cache entry records when the user left.
        // The next-page observer registered under nextObserveIndex is removed here.
        updateVisitTime(System.currentTimeMillis());
        if (mFooterViewChanger != null) {
            mFooterViewChanger.stopLoadingAnim();
        }

        NextPageNotifyManager.getDefault().unRegisterObsever(nextObserveIndex);

        super.onDestroy();
    }

    /**
     * Updates the visit time only when caching is enabled both for this fragment and globally.
     */
    public void updateVisitTime(long time) {
        if (mIsUseCache && WubaSetting.NATIVE_CACHE_IO) {
            CacheUtils.updateVisit(getActivity(), mMetaKey, time);
        }
    }

    /**
     * 刷新title
     */
    @Override
    public void onTabChangeResume() {
        // Applies the stored title state, which may have been recorded while another tab was
        // current.
        changeTitleState(mTitleStates);
    }

    @Override
    public void onTabChangePause() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LOGGER.d("maolei", "hidden:" + hidden);
        isHidden = hidden;
        // On both show and hide, ads whose controllers report they should not show are hidden.
        if (mTopAdController != null && !mTopAdController.needShowTopAd()) {
            mTopAdController.hideTopAd();
        }
        if (mBottomAdController != null && !mBottomAdController.needShowBottomAd()) {
            mBottomAdController.hideBottomAd();
        }
        if (!hidden) {
            CarFilterCtrl.saveLastVisitTypeWithCateId(getActivity(), mCateId);
        }

        if (!hidden) {
            // A tab change received while hidden is applied now.
            refreshViewByChangeTab();
            if (mTabHolder != null) {
                if (mDataListView != null) {
                    // 按当前列表滚动位置重置tab
                    mTabHolder.setTabShow(false);
                    // The tab is hidden, given the current first visible position if the list is
                    // scrolled, and then shown again, so its scroll state matches the list.
                    int firstVisibleItem = mDataListView.getFirstVisiblePosition();
                    if (firstVisibleItem > 0) {
                        mTabHolder.onScroll(firstVisibleItem);
                    }
                }
                mTabHolder.setTabShow(true);
            }
            if (getActivity() != null && getActivity() instanceof CarInfoListFragmentActivity) {
                ((CarInfoListFragmentActivity) getActivity()).showTitleView();
            }
        } else {
            if (mTabHolder != null) {
                mTabHolder.setTabShow(false);
            }
            if (getActivity() != null && getActivity() instanceof CarInfoListFragmentActivity) {
                ((CarInfoListFragmentActivity) getActivity()).hideTitleView();
            }
        }
    }

    /**
     * Handles filter panel selections and navigation bar selections. Both end in a new GetDataTask
     * unless the selection carries its own jump action.
     */
    FilterProfession.OnFilterActionListener mfilterActionListener = new FilterProfession.OnFilterActionListener() {

        @Override
        public void filterActionCallBack(Bundle params) {

            // Stays true after the first selection and is sent as "1" in the enter logs.
            mIsHasFilter = true;

            final String filterParams = params.getString("FILTER_SELECT_PARMS"); // filter select
            boolean isClickReset = params.getBoolean("FILTER_SELECT_CLICK_RESET");// filter select click reset
            LOGGER.w(TAG, "filterActionListener filterParams=" + mFilterParams + ",params="
                    + filterParams + ",currentLoadType=" + mCurrentLoadType);

            //筛选项带跳转action时直接跳转
            final String action = params.getString("FILTER_SELECT_ACTION");
            // A selection that carries an action only jumps, and the list is left unchanged.
            if (!TextUtils.isEmpty(action)) {
                PageTransferManager.jump(getActivity(), action);
                return;
            } else {

                // A selection clears the search text and stores the new params with ct filter; a
                // reset also drops the key. handleParameters then strips one-off keys before the
                // FILTER load.
                mSearchText = "";
                mFilterParams = filterParams; // 保存筛选参数

                mParameters.put("ct", "filter"); // loadType
                mParameters.put("filterParams", mFilterParams);
                //点击重置时清除key
                if (isClickReset) {
                    mParameters.remove("key");
                }
                handleParameters();
                boolean isSort = params.getBoolean("FILTER_LOG_SORT");
                if (!isSort) { // 排序不算筛选
                    // The next detail jump then saves this selection as a recent sift.
                    mStateManager.setCurrentSift(true);
                }

                new GetDataTask(mDataUrl, mParameters, ListConstant.LoadType.FILTER).execute();
                mBottomEnteranceController.restore();
            }
        }

        /**
         * 当navigationbar选择后处理的逻辑
         */
        @Override
        public void filterNavCallBack(Bundle params) {
            // Parses the navigation item's jump JSON. Page type newCarList opens the target as a
            // new activity with the content passed as the protocol extra. Any other type switches
            // this fragment in place to the new list name, meta URL, category and params, then
            // scrolls to the top and reloads as INIT. Missing content or bad JSON does nothing
            // beyond printing the error.
            NewSearchResultBean.SearchResultItemBean navigationBeanItem = (NewSearchResultBean.SearchResultItemBean) params.getSerializable("SELECT_NAV_BEAN");
            String action = navigationBeanItem.getJumpJson();
            if (!TextUtils.isEmpty(action)) {
                try {
                    JSONObject jump = new JSONObject(action);
                    JSONObject content = jump.optJSONObject("content");
                    if (content != null) {
                        if ("newCarList".equals(content.optString("pagetype"))) {
                            Intent intent = PageTransferManager.getJumpIntentByProtocol(getContext(), navigationBeanItem.getJumpJson());
                            intent.putExtra("protocol", content.toString());
                            HashMap<String, Object> actionMap = new HashMap<>();
                            actionMap.put("cateid", content.optString("cateid"));
                            CarActionLogUtils.writeActionLog(getContext(), "searchlistdaohang", "daohangclick", "4,29", "", actionMap, "newcar");
                            getActivity().startActivity(intent);
                        } else {
                            mListName = content.optString("list_name");
                            mMetaUrl = content.optString("meta_url");
                            mCateId = content.optString("cateid");
                            mCateName = navigationBeanItem.getCateName();
                            mDataParams = content.optString("params");
                            mFilterParams = content.optString("filterParams");
                            mCateFullPath = CarListBusinessUtils.getFullPathFromCateId(mCateId);
                            mListAdapter.addListName(mListName);
                            mListAdapter.addCateId(mCateId);
                            mListAdapter.addCateFullPath(mCateFullPath);
                            // The cache key is recomputed from the new meta URL, list name and
                            // filter params.
                            mMetaKey = mPageUtils.getMetaKey(mMetaUrl, mListName, mFilterParams);
                            mParameters.put("filterParams", mFilterParams);
                            mParameters.put("params", mDataParams);
                            mDataListView.setSelection(0);
                            new GetDataTask(mDataUrl, mParameters, ListConstant.LoadType.INIT).execute();
                            mBottomEnteranceController.restore();
                            HashMap<String, Object> actionMap = new HashMap<>();
                            actionMap.put("cateid", mCateId);
                            CarActionLogUtils.writeActionLog(getContext(), "searchlistdaohang", "daohangclick", "4,29", "", actionMap, CarListBusinessUtils.getTypeFromCateId(mCateId));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Called when the filter panel refreshes. It records the choice as a RecentSiftBean for the
     * sift history and keeps the search key in step with the load type.
     */
    FilterProfession.OnFilterRefreshListener mFilterRefreshListener = new FilterProfession.OnFilterRefreshListener() {

        @Override
        public void filterRefreshCallBack(Bundle refreshParams) {
            // 刷新列表条件
            final String params = refreshParams.getString("FILTER_SELECT_PARMS");// params Filter Select
            String filterTitle = refreshParams.getString("FILTER_SELECT_PARMS_TXT");// Filter Select Key Text
            String subParams = refreshParams.getString("FILTER_SUB_PARAMS"); // sub Params

            FilterBean data = (FilterBean) refreshParams.getSerializable("FILTER_LIST_BEAN");
            boolean isAreaSelect = refreshParams.getBoolean("FILTER_SELECT_AREA_KEY");// filter area key
            // Area selections append the category name; for example, title "A" and category "B"
            // give "A B".
            if (isAreaSelect) {
                filterTitle = filterTitle.trim() + " " + mCateName.trim();
            }

            LOGGER.w(TAG, "filterTitle:" + filterTitle + ",filterParams:" + params + ",isArea:" + isAreaSelect);
            RecentSiftBean recent = mPageUtils.generaBrowseBean(filterTitle, mDataParams, params,
                    mDataUrl, mCateName, mMetaAction);

            recent.setSubParams(subParams);
            recent.setListKey(mListName);
            recent.setCateID(mCateId);
            String searchKey = refreshParams.getString("FILTER_SELECT_KEY");
            // Only SEARCH and INIT loads keep the search key; other loads clear it both in the
            // host and locally. The key parameter is set either way.
            if (mCurrentLoadType == ListConstant.LoadType.SEARCH || mCurrentLoadType == ListConstant.LoadType.INIT) {
                mCallback.getSearchKeyAfterFilter(searchKey);
            } else {
                mCallback.getSearchKeyAfterFilter("");
                mSearchText = "";
            }
            mParameters.put("key", searchKey);
            // When the filter has a type, the history uses the flow layout. When the type is
            // empty, chosen items with particular spid values are saved per category for huoche
            // and gongcheng lists.
            if (baseListBean != null && baseListBean.getFilter() != null && !TextUtils.isEmpty(baseListBean.getFilter().getFilterType())) {
                mSiftHistoryManager.setFilterFlowLayout(recent, data, mSearchText);
            }
            mSiftHistoryManager.setmRecentBrowseBean(recent);
            if (baseListBean != null && baseListBean.getFilter() != null && TextUtils.isEmpty(baseListBean.getFilter().getFilterType())) {
                ArrayList<FilterItemBean> items = new ArrayList<>();
                items.addAll(FilterManager.getFilterHisToryText(data));
                for (FilterItemBean item : items) {
                    String spid = item.getCmcspid();
                    if (!TextUtils.isEmpty(spid)) {
                        if (CarListBusinessUtils.isHuoche(mCateId)) {
                            if ("11253".equals(spid) || "11254".equals(spid)) {
                                CarFilterCtrl.saveHuoCheFilterBrandData(getContext(), item);
                            }
                            if ("11464".equals(spid)) {
                                CarFilterCtrl.saveFilterPriceData(getContext(), "huoche_filter_price", item);
                            }
                        } else if (CarListBusinessUtils.isGongCheng(mCateId)) {
                            if ("11251".equals(spid)) {
                                CarFilterCtrl.saveFilterData(getContext(), "gongcheng_filter_brand", item);
                            }
                            if ("11250".equals(spid)) {
                                CarFilterCtrl.saveFilterSeriesData(getContext(), "gongcheng_filter_series", item);
                            }
                            if ("11259".equals(spid)) {
                                CarFilterCtrl.saveFilterPriceData(getContext(), "gongcheng_filter_price", item);
                            }
                        }
                    }
                }
            }
            // 保存最近筛选
            if (ListBusinessUtils.isSaveRecentSift(mSource) && mStateManager.isCurrentSift() && mStateManager.isShowSift() && !TextUtils.isEmpty(mFilterProfession.getRecentContent())) {
                // Saved only when the source allows recent sifts, a sift is current and shown, and
                // the filter has recent content.
                mSiftHistoryManager.saveRecentSift(mFilterProfession.getRecentContent(), mListName);
            }
        }
    };

    /**
     * Set only by the filter action callback and sent as "1" or "0" in the enter logs.
     */
    private boolean mIsHasFilter = false;

    /**
     * Stores a tab change from the hybrid layer; the load itself happens later, in
     * onActivityCreated or when the fragment is shown. An identical bean is ignored while the last
     * GetDataTask has not finished. Otherwise the key is dropped and mVisitTime is reset.
     */
    public void updateChangeTabBean(ChangeTabBean changeTabBean) {

        if (changeTabBean == null) {
            return;
        }
        if (mChangeTabBean != null
                && mChangeTabBean.getCateFullPath().equals(changeTabBean.getCateFullPath())
                && mChangeTabBean.getCateId().equals(changeTabBean.getCateId())
                && mChangeTabBean.getFilterparams().equals(changeTabBean.getFilterparams())
                && mChangeTabBean.getItemTpl().equals(changeTabBean.getItemTpl())
                && mChangeTabBean.getTitle().equals(changeTabBean.getTitle())
                && mChangeTabBean.getListName().equals(changeTabBean.getListName())
                && mChangeTabBean.getParams().equals(changeTabBean.getParams())) {

            if (mGetDataTask != null && !mGetDataTask.getStatus().equals(ConcurrentAsyncTask.Status.FINISHED)) {
                return;
            }

        }
        mParameters.remove("key");
        mChangeTabBean = changeTabBean;
        isChangeTabbyHybrid = true;
        mVisitTime = System.currentTimeMillis();
    }

    /**
     * 生成筛选参数日志
     *
     * @return
     */
    private JSONObject generateFilterParamLog() {
        // Returns an object holding filterParams parsed as JSON, or an empty object when the
        // params are empty or do not parse.
        JSONObject logParams = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mFilterParams)) {
                logParams.put("filterParams", new JSONObject(mFilterParams));
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "generateFilterParamLog failed");
        }
        return logParams;
    }

    /**
     * Same title rules as after a search result, applied to mSearchText; nothing changes when it
     * is empty.
     */
    public void setSearchTitle() {
        if (!TextUtils.isEmpty(mSearchText) && mTitleUtils != null) {
            if (mTitleUtils instanceof ListTitleUtils) { // 跑马灯设置
                CarSearchDataBean loop = new CarSearchDataBean();
                List<CarSearchDataBean.CarSearchDataItemBean> loops = new ArrayList<>(1);
                CarSearchDataBean.CarSearchDataItemBean itemLoop = new CarSearchDataBean.CarSearchDataItemBean();
                itemLoop.keyWord = mSearchText;
                loops.add(itemLoop);
                loop.data = loops;
                ((ListTitleUtils) mTitleUtils).setSearchLoop(loop);
            } else { // 无跑马灯搜索条设置
                mTitleUtils.setTitle(mSearchText, true);
                mTitleUtils.setSearchTextContent("");
            }
        }
    }

    @Override
    public void search() {
        // The filter panel is closed first; without a context nothing else happens.
        dismissFilter();
        if (getContext() == null) return;

        // When SearchUtils allows it for this category, the new search page opens for a result
        // with the current search text; otherwise a jump entity is built here.
        if (SearchUtils.isJumpToNewSearch(getContext(), "4", mCateId)) {
            SearchUtils.jumpToSearchActivityForResult(this, mCateId, mCateName, mListName, "listsdpage",
                    "list", "car", mSearchText);
        } else {
            // The replaced category id hides the field of the same name for the rest of this
            // branch.
            String mCateId = CarListBusinessUtils.replaceCateId(this.mCateId);
            String hintKey = "";
            JSONObject object = new JSONObject();
            if (mTitleUtils != null && mTitleUtils instanceof ListTitleUtils) {
                MarqueeRecyclerView mMarqueeRecyclerView = ((ListTitleUtils) mTitleUtils).getmMarqueeRecyclerView();
                ArrayList<CarSearchDataBean.CarSearchDataItemBean> mSearchTextData = ((ListTitleUtils) mTitleUtils).getmSearchTextData();
                if (mSearchTextData != null) {
                    // A single marquee word becomes the hint. With several words, the entry at the
                    // marquee's current position, or index 0 if that is out of range, goes into
                    // the JSON object with its action, filter params and log params, and the hint
                    // stays empty.
                    if (mSearchTextData.size() == 1) {
                        hintKey = mSearchTextData.get(0).keyWord;
                    } else if (mSearchTextData.size() > 1) {
                        try {
                            int position = mMarqueeRecyclerView.getCurrentPosition();
                            if (mMarqueeRecyclerView.getCurrentPosition() >= mSearchTextData.size()) {
                                position = 0;
                                object.put("keyword", mSearchTextData.get(0).keyWord);
                            } else {
                                object.put("keyword", mSearchTextData.get(position).keyWord);
                            }
                            object.put("action", mSearchTextData.get(position).action);
                            object.put("filterParams", mSearchTextData.get(position).filterParams);
                            object.put("logParams", mSearchTextData.get(position).logParams);

                        } catch (Exception e) {
                            LOGGER.e(e);
                        }
                        hintKey = "";
                    }
                }
            }
            JumpEntity jump = getJumpEntity(mCateId, mCateName, mListName, "listsdpage", "list",
                    "car", object, hintKey);
            Intent intent = PageTransferManager.getJumpIntentByProtocol(getContext(), jump.toJumpUri());
            // The result comes back through onActivityResult under REQUEST_CODE_SEARCH.
            startActivityForResult(intent, SearchUtils.REQUEST_CODE_SEARCH);
        }
    }
}
