/*
 * Drives the title bar of a car list page and routes its button clicks to a TitleHandler. The
 * constructor binds the fixed views. setTabDateaMap stores tab configurations by key, and
 * setupTitleLayout(tabKey) reads one tab's target parameters to set the title text and decide
 * which buttons are shown. initRightExtendData records the path used as the key into the shared
 * TitleRightExtendManager, so it should run before setupTitleLayout. setSearchLoop and
 * setDefaultSearchLoop fill the rotating search hints in the marquee, and onDestroy releases the
 * extend helper, the manager listener and the marquee.
 */
package com.dortefen.car.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.SearchDefaultDataAdapter;
import com.dortefen.car.model.CarSearchDataBean;
import com.dortefen.car.view.MarqueeRecyclerView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.model.TitleRightExtendBean;
import com.dortefen.tradeline.title.HYTitleHandler;
import com.dortefen.tradeline.title.TitleHandler;
import com.dortefen.tradeline.title.TitleRightExtendUtils;
import com.dortefen.tradeline.utils.TitleRightExtendManager;
import com.dortefen.utils.SearchUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passes itself as the click listener of every title button and as the listener of the shared
 * TitleRightExtendManager, so clicks and extend-data callbacks (sucess, failed, onGetBottomConfig)
 * all arrive here.
 */
public class ListTitleUtils extends com.dortefen.tradeline.title.TitleUtils {

    /**
     * These are keys looked up in a tab's target map. Button flags go through
     * Boolean.parseBoolean, so only "true" in any letter case shows a button, and a missing key or
     * any other value hides it.
     */
    private static final String TITLE = "title";
    private static final String SHOW_PUBLISH_BTN = "show_publish_btn";
    private static final String SHOW_SEARCH_BTN = "show_search_btn";
    private static final String SHOW_MAP_BTN = "show_map_btn";
    private static final String SHOW_FOOTHISTORY_BTN = "show_history_btn";//浏览记录
    private static final String SHOW_BROKERMAP_BTN = "show_brokermap_btn";
    private static final String SHORT_CUT = "short_cut";//快捷入口带入的数据
    private static final String SHOW_MESSAGE_BTN = "show_message_btn";
    private static final String TAG = "TitleUtils";
    /**
     * onClick calls this without a null check for the back, publish, map, search and broker
     * buttons, so addTitleHandler must run before the user can tap them.
     */
    private TitleHandler mTitleHandler;

    /**
     * Maps each tab key to its configuration; a later tab with the same key replaces the earlier
     * one, and the map is never cleared, so repeated setTabDateaMap calls accumulate entries.
     */
    private HashMap<String, TabDataBean> tabDateaMap = new HashMap<String, TabDataBean>();

    private View mTitleView;
    private TextView mTitle;
    private View mPubView;
    private ImageButton mMapView;
    private LinearLayout mSearchView;
    private MarqueeRecyclerView mMarqueeRecyclerView;
    /**
     * Cleared and refilled in place by the search-loop methods, then handed to the marquee adapter
     * and returned as is by getmSearchTextData.
     */
    private ArrayList<CarSearchDataBean.CarSearchDataItemBean> mSearchTextData = new ArrayList<CarSearchDataBean.CarSearchDataItemBean>();
    private SearchDefaultDataAdapter mSearchDefaultDataAdapter;
    private View mFootPrintView;//浏览足迹View
    /**
     * 地图展示 true 当前地图展示 false 列表展示
     */
    private boolean mapShow;
    /**
     * Flipped by each map button click and sent to handleMap; it is separate from mapShow, which
     * only picks the map icon in setupTitleLayout, and this class never syncs the two.
     */
    private boolean mMapIsShown;

    public boolean isMapShow() {
        return mapShow;
    }

    public void setMapShow(boolean mapShow) {
        this.mapShow = mapShow;
    }
    private RelativeLayout mExpandLayout;//下拉展开Laylount
    private RelativeLayout mMarginRightLayout;//右边按钮view
    private ImageView mMsgRedImg;//消息红点
    private WubaDraweeView mExtendImg;//下拉展开的图标
    private TextView mMsgCountTv;//消息条数显示
    /**
     * Created lazily in initRightExtendData and set to null in onDestroy; every use checks for
     * null, so calls before init or after destroy do nothing.
     */
    private ListTitleRightExtendUtils mExtendUtils;
    private Button mBrokerMap;
    private String mCateId;

    private String mTitleContent;
    private String mSearchTextContent;
    /**
     * Set by initRightExtendData and prefixed with "list_" to form the lookup key; if it was never
     * set, Java string concatenation makes the key "list_null".
     */
    private String mFullPath;

    /**
     * Every id looked up here must exist under the given root, because mExpandLayout is used at
     * once. The publish, footprint, map and broker buttons are bound later, in setupTitleLayout.
     */
    public ListTitleUtils(View view) {
        super(view);
        mTitleView = view;
        mTitle = (TextView) mTitleView.findViewById(R.id.title);
        mTitleView.findViewById(R.id.title_left_btn).setOnClickListener(this);
        mSearchView = (LinearLayout) mTitleView.findViewById(R.id.ll_car_list_search);
        mMarqueeRecyclerView = (MarqueeRecyclerView) mTitleView.findViewById(R.id.mqrv_car_list_search);
        mExpandLayout = (RelativeLayout) mTitleView.findViewById(R.id.tradeline_top_bar_right_expand_layout);
        mMarginRightLayout = (RelativeLayout) mTitleView.findViewById(R.id.public_title_right_layout);
        mMsgRedImg = (ImageView) mTitleView.findViewById(R.id.tradeline_top_bar_right_expand_red);
        mExtendImg = (WubaDraweeView) mTitleView.findViewById(R.id.tradeline_top_bar_right_expand_icon);
        mMsgCountTv = (TextView) mTitleView.findViewById(R.id.tradeline_top_bar_message_show_count);
        mExpandLayout.setOnClickListener(this);
    }

    /**
     * showView and hideView switch only between GONE and VISIBLE; a title view that is INVISIBLE
     * is left unchanged by both.
     */
    public void showView() {
        if (mTitleView != null && mTitleView.getVisibility() == View.GONE) {
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void hideView() {
        if (mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
            mTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addTitleHandler(TitleHandler titleHandler) {
        mTitleHandler = titleHandler;
    }

    @Override
    public void setTitle(String text) {
        setTitle(text, false);
    }

    public void setmCateId(String mCateId) {
        this.mCateId = mCateId;
    }

    /**
     * The flag is not read here. Search text and normal titles both go into mTitle, which
     * setupTitleLayout hides while the search box is shown.
     */
    @Override
    public void setTitle(String text, boolean isSearchText) {
        mTitle.setText(text);
    }

    /**
     * A null list throws NullPointerException from the for-each loop.
     */
    @Override
    public void setTabDateaMap(List<TabDataBean> tabDataList) {
        for (TabDataBean tabDataBean : tabDataList) {
            LOGGER.d(TAG, "tabDataBean.getTabKey()" + tabDataBean.getTabKey());
            tabDateaMap.put(tabDataBean.getTabKey(), tabDataBean);
        }
    }

    @Override
    public void setTitleContent(String content) {
        mTitleContent = content;
    }

    @Override
    public void setSearchTextContent(String content) {
        mSearchTextContent = content;
    }

    public String getSearchTextContent() {
        return mSearchTextContent;
    }

    @Override
    public void setupTitleLayout(String tabKey) {
        mTitleView.findViewById(R.id.title_left_btn).setOnClickListener(this);
        // A key that was never stored gives null and falls into the map branch below, like the
        // "map_trans" key.
        TabDataBean tabDataBean = tabDateaMap.get(tabKey);
        LOGGER.d(TAG, "tabDataBean.getTabKey()" + tabKey);
        mMapView = (ImageButton) mTitleView.findViewById(R.id.title_map_change_btn);
        mMapView.setOnClickListener(this);
        // Example: setupTitleLayout("map_trans") skips every tab parameter and only shows the map
        // button with the info icon.
        if (tabDataBean != null && !tabKey.equals("map_trans")) {
            HashMap<String, String> tabParamsMap = tabDataBean.getTarget();
            // A non-empty mTitleContent wins over the tab's "title" parameter. An empty or missing
            // title parameter leaves the previous text in place.
            if (TextUtils.isEmpty(mTitleContent)) {
                /**标题设置*/
                if (tabParamsMap.containsKey(TITLE)) {
                    String title = tabParamsMap.get(TITLE);
                    if (!TextUtils.isEmpty(title)) {
                        setTitle(title);
                    }
                }
            } else {
                setTitle(mTitleContent);
            }
            mSearchView.setOnClickListener(this);
            // When show_search_btn is "true", the search box replaces the title TextView, and a
            // non-empty mSearchTextContent is still written into the now-hidden mTitle.
            if (tabParamsMap.containsKey(SHOW_SEARCH_BTN) && Boolean.parseBoolean(tabParamsMap.get(SHOW_SEARCH_BTN))) {
                mSearchView.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mSearchTextContent)) {
                    this.setTitle(mSearchTextContent, true);
                }
            } else {
                mSearchView.setVisibility(View.GONE);
                mTitle.setVisibility(View.VISIBLE);
            }

            // For one specific host package name, only the expand layout is hidden. The publish,
            // footprint, map and broker buttons then keep their earlier visibility, and those
            // never bound here stay null, which changeBtnState tolerates.
            if (mTitleView.getContext().getPackageName().equals("com.norsafen")) {
                if (mExpandLayout != null) {
                    mExpandLayout.setVisibility(View.GONE);
                }
            } else {
                mPubView = mTitleView.findViewById(R.id.title_publish_btn);
                mPubView.setOnClickListener(this);
                if (tabParamsMap.containsKey(SHOW_PUBLISH_BTN) && Boolean.parseBoolean(tabParamsMap.get(SHOW_PUBLISH_BTN))) {
                    mPubView.setVisibility(View.VISIBLE);
                } else {
                    mPubView.setVisibility(View.GONE);
                }
                //浏览足迹
                mFootPrintView = mTitleView.findViewById(R.id.title_foot_print_btn);
                mFootPrintView.setOnClickListener(this);
                if (tabParamsMap.containsKey(SHOW_FOOTHISTORY_BTN) && Boolean.parseBoolean(tabParamsMap.get(SHOW_FOOTHISTORY_BTN))) {
                    mFootPrintView.setVisibility(View.VISIBLE);
                } else {
                    mFootPrintView.setVisibility(View.GONE);
                }

                // A bean already cached in the manager under "list_" + mFullPath is applied at
                // once. If none is cached yet, sucess() makes the same initLayout call whenever it
                // receives a bean.
                String fullPath = "list_" + mFullPath;
                TitleRightExtendManager titleRightExtendManager = TitleRightExtendManager.getInstance();
                titleRightExtendManager.setLisener(this);
                TitleRightExtendBean mTitleRightExtendBean = (TitleRightExtendBean) titleRightExtendManager.getMap().get(fullPath);
                if (mTitleRightExtendBean != null) {
                    if (mExtendUtils != null) {
                        mExtendUtils.initLayout(mTitleView.getContext(), mExpandLayout, mMarginRightLayout, mExtendImg, mTitleRightExtendBean.items);
                    }
                }

                // The icon follows mapShow: false shows the map icon and true shows the info icon,
                // and both cases make the button visible.
                if (tabParamsMap.containsKey(SHOW_MAP_BTN) && Boolean.parseBoolean(tabParamsMap.get(SHOW_MAP_BTN))) {
                    if (!isMapShow()) {
                        mMapView.setVisibility(View.VISIBLE);
                        mMapView.setImageResource(R.drawable.title_popup_list_icon_map);
                    } else {
                        mMapView.setVisibility(View.VISIBLE);
                        mMapView.setImageResource(R.drawable.title_popup_list_icon_info);
                    }
                } else {
                    mMapView.setVisibility(View.GONE);
                }

                mBrokerMap = (Button) mTitleView.findViewById(R.id.title_brokermap_btn);
                mBrokerMap.setOnClickListener(this);
                if (tabParamsMap.containsKey(SHOW_BROKERMAP_BTN) && Boolean.parseBoolean(tabParamsMap.get(SHOW_BROKERMAP_BTN))) {
                    mBrokerMap.setVisibility(View.VISIBLE);
                } else {
                    mBrokerMap.setVisibility(View.GONE);
                }
            }
        } else {
            /**当前为地图*/
            LOGGER.e(TAG, "setupTitleLayout,bean==null");
            // mMapView was bound above, before the branch, so it is non-null here even on the
            // first call.
            mMapView.setVisibility(View.VISIBLE);
            mMapView.setImageResource(R.drawable.title_popup_list_icon_info);
        }
    }

    /**
     * Non-empty data replaces the hint list. Null or empty data falls back to the category
     * defaults, and in that case setSearchLoopAdapter runs twice, the second time only notifying
     * the adapter again.
     */
    public void setSearchLoop(CarSearchDataBean carSearchDataBean) {
        if (carSearchDataBean != null && carSearchDataBean.data != null && carSearchDataBean.data.size() > 0) {
            mSearchTextData.clear();
            mSearchTextData.addAll(carSearchDataBean.data);
        } else {
            setDefaultSearchLoop();
        }
        setSearchLoopAdapter();
    }

    /**
     * The word list comes from the first CarListBusinessUtils check that matches mCateId, tried as
     * isGongCheng, isHuoche, isKeChe, then isErShou. An empty category id or no match keeps
     * hCDefaultWords.
     */
    public void setDefaultSearchLoop() {
        mSearchTextData.clear();
        String[] searchData = SearchUtils.hCDefaultWords;
        if (!TextUtils.isEmpty(mCateId)) {
            if (CarListBusinessUtils.isGongCheng(mCateId)) {
                searchData = SearchUtils.gCCDefaultWords;
            } else if (CarListBusinessUtils.isHuoche(mCateId)) {
                searchData = SearchUtils.hCDefaultWords;
            } else if (CarListBusinessUtils.isKeChe(mCateId)) {
                searchData = SearchUtils.kCDefaultWords;
            } else if (CarListBusinessUtils.isErShou(mCateId)) {
                searchData = SearchUtils.carDefaultSearchWords;
            }
        }
        for (int i = 0; i < searchData.length; i++) {
            CarSearchDataBean.CarSearchDataItemBean dataItemBean = new CarSearchDataBean.CarSearchDataItemBean();
            dataItemBean.keyWord = searchData[i];
            mSearchTextData.add(dataItemBean);
        }
        setSearchLoopAdapter();
    }

    /**
     * The first call creates the adapter, sets a 3000 ms interval, attaches the adapter and starts
     * the marquee. Later calls only notify the existing adapter, so the interval is set and
     * start() is called once.
     */
    private void setSearchLoopAdapter() {
        if (mMarqueeRecyclerView != null) {
            mMarqueeRecyclerView.setVisibility(View.VISIBLE);
            if (mSearchDefaultDataAdapter != null) {
                mSearchDefaultDataAdapter.notifyDataChanged(mSearchTextData);
                return;
            }
            mSearchDefaultDataAdapter = new SearchDefaultDataAdapter(mSearchTextData);
            mMarqueeRecyclerView.setInterval(3000);
            mMarqueeRecyclerView.setAdapter(mSearchDefaultDataAdapter);
            mMarqueeRecyclerView.start();
        }
    }

    /**
     * Only the search, publish and map buttons are touched, and only while they are VISIBLE. A
     * button that is hidden now keeps its old enabled state when it is shown later.
     */
    public void changeBtnState(boolean isEnable) {
        if (mSearchView != null && mSearchView.getVisibility() == View.VISIBLE)
            mSearchView.setEnabled(isEnable);
        if (mPubView != null && mPubView.getVisibility() == View.VISIBLE)
            mPubView.setEnabled(isEnable);
        if (mMapView != null && mMapView.getVisibility() == View.VISIBLE)
            mMapView.setEnabled(isEnable);
    }

    /***
     * 设置消息红点是否显示
     * @param isShowRedPoint
     */
    @Override
    public void setMsgBtnRed(boolean isShowRedPoint) {
        // Acts only while the dot is not GONE; a GONE dot is left as it is.
        if (mMsgRedImg != null && mMsgRedImg.getVisibility() != View.GONE) {
            mMsgRedImg.setVisibility(isShowRedPoint ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Clicks on the center layout are dropped. The first map click sends true to handleMap, the
     * next sends false, and so on. The footprint click reaches the handler only when it is an
     * HYTitleHandler.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_center_layout) {
            return;
        }
        if (id == R.id.title_left_btn) {
            mTitleHandler.backEvent();
        } else if (id == R.id.title_publish_btn) {
            mTitleHandler.showPub();
        } else if (id == R.id.title_map_change_btn) {
            mMapIsShown = !mMapIsShown;
            mTitleHandler.handleMap(mMapIsShown);
        } else if (id == R.id.ll_car_list_search) {//HC,CK,CC
            mTitleHandler.search();
        } else if (id == R.id.title_brokermap_btn) {//带看地图
            mTitleHandler.jumpBroker();
        } else if (id == R.id.tradeline_top_bar_right_expand_layout) {//下拉展开
            if (mExtendUtils != null) {
                mExtendUtils.showOrDismiss(mTitleView.getContext());
            }
        } else if (id == R.id.title_foot_print_btn) {//浏览足迹
            if (mTitleHandler instanceof HYTitleHandler) {
                ((HYTitleHandler) mTitleHandler).footHistory();
            }
        }
    }

    @Override
    public void failed() {
    }

    /**
     * Applies the same layout call as setupTitleLayout; after onDestroy, mExtendUtils is null, so
     * late results are ignored.
     */
    @Override
    public void sucess(TitleRightExtendBean mTitleRightExtendBean) {
        if (mTitleRightExtendBean != null && mExtendUtils != null) {
            mExtendUtils.initLayout(mTitleView.getContext(), mExpandLayout, mMarginRightLayout, mExtendImg, mTitleRightExtendBean.items);
        }
    }

    @Override
    public void onGetBottomConfig(ListBottomEnteranceBean listBottomEnteranceBean) {
        // A null config is ignored; otherwise it is passed to the handler unchanged.
        if (listBottomEnteranceBean != null) {
            mTitleHandler.configBottom(listBottomEnteranceBean);
        }
    }

    @Override
    public ListBottomEnteranceBean getListBottomEnteranceBean() {
        // Uses the same "list_" + mFullPath key as setupTitleLayout, and the result is null when
        // the manager holds no bean for it.
        String fullPath = "list_" + this.mFullPath;
        TitleRightExtendManager titleRightExtendManager = TitleRightExtendManager.getInstance();
        return (ListBottomEnteranceBean) titleRightExtendManager.getBottomEnteranceBeanHashMap().get(fullPath);
    }

    /**
     * Clears the shared manager's listener so the singleton stops calling back into this instance,
     * and stops the marquee rotation.
     */
    @Override
    public void onDestroy() {
        if (mExtendUtils != null) {
            mExtendUtils.onDestory();
        }
        mExtendUtils = null;
        TitleRightExtendManager.getInstance().setLisener((TitleRightExtendUtils.RightExtendDataLisener) null);
        if (mMarqueeRecyclerView != null) {
            mMarqueeRecyclerView.stop();
        }
    }

    /**
     * Nothing happens without a title view. An existing helper is reused, so a repeated call only
     * loads data again with the new cateId and params, and mFullPath is updated before that load.
     */
    @Override
    public void initRightExtendData(String cateId, String initParams) {
        if (mTitleView != null) {
            this.mFullPath = initParams;
            if (mExtendUtils == null) {
                mExtendUtils = new ListTitleRightExtendUtils(mTitleView.getContext(), mMsgRedImg, mMsgCountTv);
            }
            mExtendUtils.initData(cateId, initParams);
        }
    }

    public MarqueeRecyclerView getmMarqueeRecyclerView() {
        return mMarqueeRecyclerView;
    }

    /**
     * Returns the internal list itself, not a copy, so a caller's changes appear in the next
     * adapter refresh.
     */
    public ArrayList<CarSearchDataBean.CarSearchDataItemBean> getmSearchTextData() {
        return mSearchTextData;
    }
}
