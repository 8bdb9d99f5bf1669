/*
 * Base for car listing fragments. When attached it reads the list setup from the fragment
 * arguments, merges page params, map coordinates and any search keyword into mParameters, and
 * derives the cache, sift, recovery and location flags. Subclasses then call the init methods to
 * build the filter panel, the list view with its footer and sift header, the top ad with the list
 * adapter, and the bottom ad. initListView must run before initADCtrl, because the adapter is
 * bound to mDataListView. Most state sits in public fields shared by these helpers and subclasses.
 * Across stop and start the adapter is detached and reattached, and the first visible row is kept.
 */
package com.dortefen.car.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.ad.ListBottomAdController;
import com.dortefen.car.ad.ListTopAdController;
import com.dortefen.car.adapter.CarFindTempl;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.carfilter.CarSiftHistoryManager;
import com.dortefen.car.carfilter.FilterProfession;
import com.dortefen.car.utils.CarListOnScrollListener;
import com.dortefen.car.utils.OnDoubleItemClickListener;
import com.dortefen.car.view.ListBottomAdView;
import com.dortefen.car.view.MultiHeaerListView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.model.SearchImplyBean;
import com.dortefen.tradeline.adapter.AbsListDataAdapter;
import com.dortefen.tradeline.fragment.FooterViewChanger;
import com.dortefen.tradeline.fragment.IFilterAction;
import com.dortefen.tradeline.fragment.ISiftLoadInterface;
import com.dortefen.tradeline.fragment.MessageFragment;
import com.dortefen.tradeline.model.AdBean;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.MetaBean;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.search.PanelScrollListener;
import com.dortefen.tradeline.utils.INextPageObserve;
import com.dortefen.tradeline.utils.JsonUtils;
import com.dortefen.tradeline.utils.ListBusinessUtils;
import com.dortefen.tradeline.utils.NextPageNotifyManager;
import com.dortefen.tradeline.utils.PageUtils;
import com.dortefen.tradeline.utils.PreloadManager;
import com.dortefen.tradeline.utils.StateManager;
import com.dortefen.utils.SearchUtils;
import com.dortefen.views.RequestLoadingWeb;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCarListFragment extends MessageFragment implements BackPressLintener, PanelScrollListener{
    /**
     * Request parameters for the list, filled at attach time from page params, map coordinates and
     * the search keyword, and handed to the filter panel when initFilter builds it.
     */
    public HashMap<String, String> mParameters = new HashMap<String, String>();

    public String mCateId;
    public String mDataUrl;
    public MetaBean metaBean;
    public String mDataParams;
    public String mFilterParams;

    public String mLocalName;
    public String mCateFullPath;
    public boolean mRecovery;

    public String mPubTitle;
    public String mPubUrl;
    public String reentries;
    public String mSearchText;

    public String mListName;
    public String mCateName;
    public String mSource;

    public String mMetaUrl;
    public String mMetaKey;
    public String mMetaAction;
    public boolean mRtLocation;
    public FilterProfession mFilterProfession;
    public TabDataBean mTabDataBean;
    public boolean mIsUseCache;
    public AbsListDataAdapter mListAdapter;
    public ListTopAdController mTopAdController;
    public ListBottomAdController mBottomAdController;
    public AdBean mBottomAdBean;
    public View mFootView;
    public PageUtils mPageUtils;
    public boolean mShowSift;
    public long mVisitTime;
    public View mListNoData;
    public MultiHeaerListView mDataListView;
    public FooterViewChanger mFooterViewChanger;
    public StateManager mStateManager;
    public UpdateBarManager mUpdataManager;
    public PreloadManager mPreloadManager;
    public View viewSubscribeFoot;
    public CarSiftHistoryManager mSiftHistoryManager;
    public LinearLayout mLocationTips;
    public TextView mLocation;
    public ListBottomAdView mBottomBanner;
    /**
     * Index returned by NextPageNotifyManager when initBottomAdCtrl registers its observer; stays
     * -1 until then.
     */
    public int nextObserveIndex = -1;
    public SearchImplyBean mSearchImplyBean = null;
    /**
     * First visible row saved in onStop and restored in onStart; 0 means the top of the list.
     */
    public int mCurrentItem = 0;
    /**
     * Set in initArgumentParams, true only when the page arrives with real filter params.
     */
    protected boolean selectToast = false;

    @Override
    public void onAttach(Activity act){
        super.onAttach(act);
        // A finishing activity skips all setup, so every field assigned below stays at its
        // default.
        if(act.isFinishing()){
            return;
        }
        // mPageUtils must exist before initArgumentParams, which uses it to build mMetaKey, and
        // before combineParams. The three init calls run in this order because combineParams reads
        // the fields the first one sets and passes on the map the second one fills.
        mPageUtils = new PageUtils(getActivity());
        mPreloadManager = new PreloadManager();
        mVisitTime = System.currentTimeMillis();
        initArgumentParams();
        initMapParam();
        combineParams();
    }

    /**
     * 此方法实现将bundle中参数的初始化
     */
    private void initArgumentParams() {
        // With no arguments nothing here is set; otherwise FRAGMENT_DATA and meta_bean_flag are
        // dereferenced directly, so both must be present.
        if (getArguments() != null) {
            mTabDataBean = (TabDataBean) getArguments().getSerializable("FRAGMENT_DATA");
            mListName = getArguments().getString("listname_flag");
            mMetaUrl = getArguments().getString("meta_flag");
            mCateId = getArguments().getString("cateid_flag");
            mSource = getArguments().getString("nsource_flag");
            mCateName = getArguments().getString("catename_flag");
            mLocalName = getArguments().getString("localname_flag");
            // The data URL comes from the tab data's target map, not from a bundle key.
            mDataUrl = mTabDataBean.getTarget().get("data_url");
            metaBean = (MetaBean) getArguments().getSerializable("meta_bean_flag");
            mDataParams = metaBean.getParams();
            mFilterParams = metaBean.getFilterParams();
            // Null, empty or "{}" filter params give false; anything else, such as {"price":"1"},
            // gives true.
            if (TextUtils.isEmpty(mFilterParams) || "{}".equals(mFilterParams)) {
                selectToast = false;
            } else {
                selectToast = true;
            }
            mCateFullPath = metaBean.getCateFullpath();
            // Computed only after mFilterParams is read, since the key is built from it.
            mMetaKey = mPageUtils.getMetaKey(mMetaUrl, mListName, mFilterParams);
            mMetaAction = getArguments().getString("meta_action_flag");
        }
    }

    /**
     * 此方法实现为初始化地图参数
     */
    private void initMapParam() {
        String mapItemLat = getArguments().getString("map_item_lat");
        String mapItemLon = getArguments().getString("map_item_lon");
        // Map parameters are added only when both latitude and longitude are non-empty, and
        // maptype 2 goes in with them.
        if (!TextUtils.isEmpty(mapItemLat) && !TextUtils.isEmpty(mapItemLon)) {
            mParameters.put("circleLon", mapItemLon);
            mParameters.put("circleLat", mapItemLat);
            mParameters.put("maptype", "2");
        }
    }

    /**
     * 此方法实现为组合列表请求参数params
     */
    private void combineParams() {
        // 将页面参数加入list请求参数中
        mPageUtils.initParams(mParameters, mDataParams, mFilterParams, mTabDataBean, mLocalName);

        // 搜索来源时，从params参数中获取关键字信息
        if (ListBusinessUtils.isSou(mSource)) {
            // For search sources the keyword is moved out of the page params into its own key
            // entry and params is rewritten without it, e.g. {"key":"suv","a":"1"} gives key=suv
            // and params={"a":"1"}. put replaces any params entry already in the map.
            HashMap<String, String> mapParam = JsonUtils.parseParams(mDataParams);
            if (mapParam.containsKey("key")) {
                mSearchText = mapParam.get("key");
                mParameters.put("key", mSearchText);
                mapParam.remove("key");
                mParameters.put("params", JsonUtils.hashMapToJson(mapParam));
            }
            // ct is set to key for search sources even when no keyword was found.
            mParameters.put("ct", "key");
        }

        // 从详情页进入时，带上key信息
        if ("detail".equals(mSource)) {
            // From a detail page the keyword comes from search_key instead, and detailmore is also
            // dropped from the rewritten params.
            HashMap<String, String> mapParam = JsonUtils.parseParams(mDataParams);
            if (mapParam.containsKey("search_key")) {
                mSearchText = mapParam.get("search_key");
                mParameters.put("key", mSearchText);
                mapParam.remove("search_key");
                mapParam.remove("detailmore");
                mParameters.put("params", JsonUtils.hashMapToJson(mapParam));
            }
            mParameters.put("ct", "key");
        }

        mIsUseCache = mPageUtils.getUseCache(mTabDataBean);
        // Search sources never show the sift header; other sources take the flag from the tab
        // data.
        if (ListBusinessUtils.isSou(mSource)) {
            mShowSift = false;
        } else {
            mShowSift = mPageUtils.getShowSift(mTabDataBean);
        }
        mRecovery = mPageUtils.getRecovery(mTabDataBean);
        mRtLocation = mPageUtils.getRtLocation(mTabDataBean);

        // Created only after the cache and sift flags are final, since it takes both.
        mStateManager = new StateManager(mIsUseCache, mShowSift);

        mBottomAdBean = mTabDataBean.getBottomAdBean();

    }

    /**
     * dismissFilter用于关闭FilterProfession的弹窗
     */
    @Override
    public void dismissFilter() {
        // Does nothing until initFilter has created the filter panel.
        if (mFilterProfession != null) {
            mFilterProfession.disMissDialog();
        }
    }

    /**
     * search函数用于跳转到搜索页面
     */
    @Override
    public void search() {
        // The filter popup is closed before leaving the page.
        dismissFilter();
        if (getContext() != null) {
            // Picks between the new search page, opened for a result with the current keyword, and
            // the older search activity.
            if (SearchUtils.isJumpToNewSearch(getContext(), "4", mCateId)) {
                SearchUtils.jumpToSearchActivityForResult(this, mCateId, mCateName, mListName, "listsdpage", "list", "car", mSearchText);
            } else {
                // 部分类别使用对应的搜索cateId
                String cateId = mCateId;
                // A few category ids are swapped for a different id before the older search page
                // opens; any other id passes through unchanged.
                if ("4291".equals(cateId)) {
                    cateId = "70185";
                } else if ("4292".equals(cateId)) {
                    cateId = "71951";
                } else if ("4293".equals(cateId)) {
                    cateId = "71952";
                }
                SearchUtils.startSearchActivity(this, 3, cateId, mListName, mCateName, mCateFullPath, mSearchImplyBean, mSearchText);
            }
        }
    }

    /**
     * Builds a car-search jump target whose params are a JSON string of the given values; the
     * tradeline argument goes only into that JSON, while the entity itself is always set to car
     * and carSearch.
     */
    public JumpEntity getJumpEntity(String cateid, String catename, String listName, String pagetype, String source, String tradeline, JSONObject placeholder, String selectKey) {
        JumpEntity entity = new JumpEntity();
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("cateId", cateid);
            paramJson.put("pageType", pagetype);
            paramJson.put("source", source);
            paramJson.put("tradeLine", tradeline);
            paramJson.put("cateName", catename);
            paramJson.put("listName", listName);
            paramJson.put("placeholder", placeholder);
            paramJson.put("selectKey", selectKey);
        } catch (JSONException e) {
            // If a put fails the error is logged and the entity is still returned with whatever
            // keys were added before it.
            LOGGER.e(e);
        }
        entity.setTradeline("car").setPagetype("carSearch").setParams(paramJson.toString());
        return entity;
    }

    /**
     * showPub函数用于跳转到发布页面，并记录writeActionLog
     */
    @Override
    public void showPub() {
        // Closes the filter, opens the publish page from mPubTitle and mPubUrl, then writes two
        // action logs, the first tagged with the category path and tab key.
        dismissFilter();
        mPageUtils.jumpPage(mPubTitle, "publish", mPubUrl);
        ActionLogUtils.writeActionLog(getActivity(), "list", "publish",
                "-", mCateFullPath, mTabDataBean.getTabKey());
        ActionLogUtils.writeActionLogNC(getActivity(), "list", "carfabu");

    }

    /**
     * 此函数实现了筛选控件的初始化
     */
    public void initFilter(View view, Bundle savedInstanceState, final FilterProfession.OnFilterActionListener action, FilterProfession.OnFilterRefreshListener changeList, boolean isLoadOk) {
        // The drawer is looked up on the hosting activity, not inside this fragment's view.
        DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.list_drawer_layout);
        View filterLayout = view.findViewById(R.id.filter_layout);
        // Relies on fields set during attach, such as mDataUrl, mListName, mSource and
        // mParameters.
        mFilterProfession = new FilterProfession(getActivity(), filterLayout, action, FilterProfession.filterCascadeBundle(mDataUrl, mListName, mSource, mParameters, mCateName),
                drawer, isLoadOk);
        mFilterProfession.setFilterRefreshListener(changeList);
        mFilterProfession.setFullPath(mCateFullPath);
        // When tab data is missing it is read back from saved state under mTabDataBean; with
        // neither present no tab key is set.
        if (mTabDataBean != null) {
            mFilterProfession.setTabKey(mTabDataBean.getTabKey());
        } else if (savedInstanceState != null) {
            mTabDataBean = (TabDataBean) savedInstanceState.getSerializable("mTabDataBean");
            mFilterProfession.setTabKey(mTabDataBean.getTabKey());
        }
    }

    public void initListView(View view, Bundle savedInstanceState, LayoutInflater inflater, boolean showHeader, boolean showVersticalSrcollBar, CarListOnScrollListener carListOnScrollListener, UpdateBarManager.RefreshListener update, OnDoubleItemClickListener itemClick, RequestLoadingWeb requestLoadingWeb, ISiftLoadInterface loadinterface, CarSiftHistoryManager.OnDeleteHistoryListener onDeleteHisroyClick) {
        // Sets up the list view, its footers and sift header; it must run before initADCtrl, which
        // binds the adapter to mDataListView.
        mUpdataManager = new UpdateBarManager(view);
        mUpdataManager.setRefreshListener(update);
        mDataListView = (MultiHeaerListView) view.findViewById(R.id.sale_list_data_list);
        mListNoData = view.findViewById(R.id.list_no_data_layout);
        carListOnScrollListener.setCateFullPath(mCateFullPath);
        mDataListView.setOnScrollListener(carListOnScrollListener);
        mDataListView.setFastScrollEnabled(false);
        mDataListView.setVerticalScrollBarEnabled(showVersticalSrcollBar);
        if(itemClick != null){
            mDataListView.setOnItemClickListener(itemClick);
        }
        mDataListView.setFooterDividersEnabled(false);
        // setOverScrollMode exists only from API level 9, hence the guard.
        if (Build.VERSION.SDK_INT >= 9) {
            mDataListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Both footers are inflated against the list for its layout params but not attached; only
        // mFootView is added, and it starts hidden.
        mFootView = inflater.inflate(R.layout.tradeline_next_page_info_foot, mDataListView, false);
        viewSubscribeFoot = inflater.inflate(R.layout.car_list_subscribe, mDataListView, false);
        mFooterViewChanger = new FooterViewChanger(getActivity(), mFootView, requestLoadingWeb, 25);
        mDataListView.addFooterView(mFootView);
        mFootView.setVisibility(View.GONE);
        mDataListView.setNewFilterHisAndSearchHeader(mShowSift, showHeader, mCateFullPath, loadinterface, onDeleteHisroyClick);
        // The sift history manager is taken from the list view after its header is configured,
        // then given the page source.
        mSiftHistoryManager = mDataListView.getSiftHisroryManager();
        mSiftHistoryManager.setSource(mSource);
        // Bundle.getInt gives 0 for an absent key, so saved state without a position selects row
        // 0.
        if (savedInstanceState != null && savedInstanceState.getInt("list_click_position") >= 0) {
            mDataListView.setSelection(savedInstanceState.getInt("list_click_position"));
        }
    }

    public void initADCtrl(IFilterAction filterAction) {
        // Must run after initListView, since the top ad controller and the adapter both use
        // mDataListView.
        mTopAdController = new ListTopAdController(getActivity(), mCateId, mDataListView);

        if (mTabDataBean != null) {
            mTopAdController.showTopAd(mTabDataBean.getTopAdBean());
            // The adapter class is picked by the tab's item_tpl value; without tab data no adapter
            // is set, and onStart then skips rebinding.
            mListAdapter = CarFindTempl.getInstance().findPage(getActivity(), mTabDataBean.getTarget().get("item_tpl"), mDataListView);
            mListAdapter.addManifest(mTabDataBean);
            mListAdapter.addListName(mListName);
            mListAdapter.addCateId(mCateId);
            mListAdapter.addCateFullPath(mCateFullPath);
            mListAdapter.setFilterAction(filterAction);
            mDataListView.setAdapter(mListAdapter);
        }
    }

    /**
     * 此函数实现了底部AD的初始化
     */
    public void initBottomAdCtrl(View view, INextPageObserve observe) {
        // Views come from the given root, and the ad shown is mBottomAdBean, read from the tab
        // data in combineParams.
        mLocationTips = (LinearLayout) view.findViewById(R.id.location_tips);
        mLocation = (TextView) view.findViewById(R.id.location);
        mBottomBanner = (ListBottomAdView) view.findViewById(R.id.adv_banner);
        mBottomAdController = new ListBottomAdController(getActivity(), mCateId, mBottomBanner);
        mBottomAdController.showBottomAd(mBottomAdBean);

        // The registration index is kept in nextObserveIndex.
        nextObserveIndex = NextPageNotifyManager.getDefault().registerObserver(observe);
    }


    @Override
    public boolean goBack() {
        // Returns false when the filter panel's ControllerBack returns true, and true in every
        // other case, including before initFilter.
        if (mFilterProfession != null && mFilterProfession.ControllerBack()) {
            return false;
        }
        return true;
    }

    public View getFootView() {
        return mFootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reattaches the adapter removed in onStop and scrolls back to the saved row.
        if (mListAdapter != null) {
            mDataListView.setAdapter(mListAdapter);
            mDataListView.setSelection(mCurrentItem);
        }
        if(mSiftHistoryManager != null){
            mSiftHistoryManager.onFront(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mListAdapter != null) {
            // Only a ListDataAdapter gets its own onStop call.
            if(mListAdapter instanceof ListDataAdapter){
                ((ListDataAdapter)mListAdapter).onStop();
            }
            // The row is read before the adapter is removed, and onStart restores it.
            mCurrentItem = mDataListView.getFirstVisiblePosition();
            mDataListView.setAdapter(null);
        }
        if(mSiftHistoryManager != null){
            // Tells the history manager the page has left the front; onStart sets it back to true.
            mSiftHistoryManager.onFront(false);
        }
    }

    @Override
    public void configBottom(ListBottomEnteranceBean listBottomEnteranceBean) {

    }

    /**
     * Reports a coarse scroll offset: 0 without a list, 1 once the first row has scrolled off,
     * otherwise how far the first row is pushed up, e.g. a first child top of -40 gives 40.
     */
    @Override
    public int getPanelScrollY() {
        int scrollY = 0;
        if (mDataListView == null) {
            return scrollY;
        }
        if (mDataListView.getFirstVisiblePosition() > 0) {
            scrollY = 1;
        } else {
            View firstView = mDataListView.getChildAt(0);
            if (firstView != null) {
                scrollY = Math.abs(firstView.getTop());
            }
        }
        return scrollY;
    }
}
