/*
 * Drives a list page's title bar. It binds the bar's child views once, then for each tab shows or
 * hides the title, search box, map, broker-map and publish controls from that tab's target map.
 * Clicks go to a TitleHandler, and the bar and an optional second view slide up or down as the
 * list scrolls. Tab beans come from setTabDateaMap, and initRightExtendData sets the path used in
 * every cache key, so both should run before setupTitleLayout. The right menu comes from a
 * singleton cache or a listener callback, search hints rotate in a marquee, and onDestroy detaches
 * the singleton listeners.
 */
package com.dortefen.car.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.SearchDefaultDataAdapter;
import com.dortefen.tradeline.utils.TitleRightExtendManager;
import com.dortefen.tradeline.title.TitleRightExtendUtils;
import com.dortefen.car.model.CarRightMenuBean;
import com.dortefen.car.model.CarSearchDataBean;
import com.dortefen.car.view.CarListRightPopView;
import com.dortefen.car.view.MarqueeRecyclerView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.model.TitleRightExtendBean;
import com.dortefen.tradeline.title.TitleHandler;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.SearchUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from every title child it wires up and config callbacks from
 * TitleRightExtendManager; of those callbacks only onGetBottomConfig does any work.
 */
public class TitleUtils implements View.OnClickListener, TitleRightExtendUtils.RightExtendDataLisener {
    private static final String TAG = "TitleUtils";

    /**
     * Prefix of every cache key built here: "list_" plus the path, so path "car" gives "list_car"
     * for bottom config and "list_car_new_menu" for the right menu.
     */
    public static final String PAGE_TYPE = "list";

    private static final String TITLE = "title";

    private static final String SHOW_MESSAGE_BTN = "show_message_btn";
    /**
     * Keys read from a tab's target map; values go through Boolean.parseBoolean, so only "true" in
     * any letter case turns a control on, and a missing key or other text hides it.
     */
    private static final String SHOW_SEARCH_BTN = "show_search_btn";
    private static final String SHOW_PUBLISH_BTN = "show_publish_btn";
    private static final String SHOW_MAP_BTN = "show_map_btn";
    private static final String SHOW_BROKERMAP_BTN = "show_brokermap_btn";
    private static final String SHORT_CUT = "short_cut";

    private ImageView ivRightMore;
    private CarRightMenuBean mCarRightMenuBean;

    private View mTitleView;

    public static final int NORMAL_HEADER_HEIGHT = 90;
    public static final int HAS_TAG_HEIGHT = 130;

    private String mFullPath;
    private LinearLayout mSearchView;
    private TextView mTitle;
    private ImageButton mPubView;
    private ImageButton mMapView;
    private Button mBrokerMap;
    private TextView mCityTv;
    private boolean mapShow;
    private RelativeLayout mExpandLayout;
    private RelativeLayout mMarginRightLayout;
    private ImageView mMsgRedImg;
    private ImageView ivImRed;
    private TextView tvImRedNums;
    private TextView mMsgCountTv;
    private RelativeLayout mImView;
    private CarRightMsgUtil mCarRightMsgUtil;

    private View mViewDown;


    /**
     * Flipped on every tap of the map button and sent to the handler; it is separate from mapShow,
     * which only picks the map button's icon in setupTitleLayout.
     */
    private boolean mMapIsShown;

    /**
     * Whether the bar is currently slid into view. It starts false, so a caller whose bar is
     * visible at start should set it through setTitleShow, or the first upward scroll will replay
     * the slide-in.
     */
    private boolean mIsTitleShow;

    private boolean mTitleShow;

    private boolean mShouldShowCategory;
    private TitleHandler mTitleHandler;

    private String mTitleContent;
    /**
     * Tab beans by tab key, filled by setTabDateaMap and read by setupTitleLayout.
     */
    private HashMap<String, TabDataBean> tabDateaMap = new HashMap<String, TabDataBean>();

    /**
     * The same list object is handed to the marquee adapter, so it is always cleared and refilled
     * in place, never replaced.
     */
    private ArrayList<CarSearchDataBean.CarSearchDataItemBean> mSearchTextData= new ArrayList<>();
    private MarqueeRecyclerView mMarqueeRecyclerView;
    private SearchDefaultDataAdapter mSearchDefaultDataAdapter;

    public boolean isMapShow() {
        return mapShow;
    }

    public void setMapShow(boolean mapShow) {
        this.mapShow = mapShow;
    }

    public TitleUtils(View titleView) {
        initTitle(titleView);
    }

    /**
     * With a second view, scroll animations move both it and the bar; the one-argument constructor
     * leaves mViewDown null, so hideTitle and showTitle return early and isInitialStatus returns
     * false.
     */
    public TitleUtils(View titleView, View viewDown) {
        initTitle(titleView);
        mViewDown = viewDown;
    }

    public TitleUtils(View titleView, View viewDown, View emptyViewDown) {
        initTitle(titleView);
        mViewDown = viewDown;
    }

    /**
     * Looks up each child once; layouts may lack some, so listeners are attached only when found.
     * setupTitleLayout later needs the title, search, map, publish, IM and broker-map views to
     * exist.
     */
    private void initTitle(View titleView) {

        mTitleView = titleView;
        mTitle = (TextView) mTitleView.findViewById(R.id.title);
        if (mTitleView.findViewById(R.id.title_left_btn) != null) {
            mTitleView.findViewById(R.id.title_left_btn).setOnClickListener(this);
        }
        mCityTv = (TextView) mTitleView.findViewById(R.id.tv_sticky_city);
        if (mCityTv != null) {
            mCityTv.setOnClickListener(this);
        }
        mSearchView = (LinearLayout) mTitleView.findViewById(R.id.title_search_btn);
        mMarqueeRecyclerView = (MarqueeRecyclerView) mTitleView.findViewById(R.id.mqrv_search);

        mExpandLayout = (RelativeLayout) mTitleView.findViewById(R.id.tradeline_top_bar_right_expand_layout);
        ivRightMore = (ImageView)titleView.findViewById(R.id.car_right_more_icon);
        mMarginRightLayout = (RelativeLayout) mTitleView.findViewById(R.id.public_title_right_layout);
        mMsgRedImg = (ImageView) mTitleView.findViewById(R.id.tradeline_top_bar_right_expand_red);
        ivImRed = (ImageView)titleView.findViewById(R.id.car_top_bar_right_expand_red);
        tvImRedNums = (TextView)titleView.findViewById(R.id.car_top_bar_message_show_count);
        mMsgCountTv = (TextView) mTitleView.findViewById(R.id.tradeline_top_bar_message_show_count);

        if(ivRightMore != null) {
            ivRightMore.setOnClickListener(this);
        }
    }

    public void addTitleHandler(TitleHandler handler) {
        mTitleHandler = handler;
    }

    public void setTitle(String title) {
        setTitle(title, false);
    }

    public void setTitle(String title, boolean specail) {
        mTitle.setText(title);
    }


    /**
     * Adds to the existing map; a repeated tab key replaces the earlier bean, and keys not
     * repeated stay from earlier calls.
     */
    public void setTabDateaMap(List<TabDataBean> tabDataBeans) {
        for (TabDataBean tabDataBean : tabDataBeans) {
            LOGGER.d(TAG, "tabDataBean.getTabKey()" + tabDataBean.getTabKey());
            tabDateaMap.put(tabDataBean.getTabKey(), tabDataBean);
        }
    }

    /**
     * When non-empty, this text wins over the tab's "title" entry in setupTitleLayout.
     */
    public void setTitleContent(String title) {
        mTitleContent = title;
    }


    /**
     * 设置默认与切换时的标题栏显示内容。用于切换标签
     *
     * @param tab
     */
    public void setupTitleLayout(String tab) {
        if (mTitleView.findViewById(R.id.title_left_btn) != null) {
            mTitleView.findViewById(R.id.title_left_btn).setOnClickListener(this);
        }
        // The bean for this tab, as stored by setTabDateaMap.
        TabDataBean tabDataBean = tabDateaMap.get(tab);
        LOGGER.d(TAG, "tabDataBean.getTabKey()" + tab);
        mMapView = (ImageButton) mTitleView.findViewById(R.id.title_map_change_btn);
        mMapView.setOnClickListener(this);
        // An unknown tab or "map_trans" only shows the map button with the info icon and returns,
        // so every other control keeps whatever state the previous call left.
        if (tabDataBean == null || tab.equals("map_trans")) {
            LOGGER.e(TAG, "setupTitleLayout,bean==null");
            mMapView.setVisibility(View.VISIBLE);
            mMapView.setImageResource(R.drawable.title_popup_list_icon_info);
            return;
        }
        HashMap<String, String> target = tabDataBean.getTarget();

        // Title priority: a non-empty mTitleContent such as "Used cars" is shown for every tab;
        // otherwise a non-empty "title" from the target; otherwise the text is left unchanged.
        if (TextUtils.isEmpty(mTitleContent)) {
            if (target.containsKey(TITLE)) {
                String title = target.get(TITLE);
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        } else {
            setTitle(mTitleContent);
        }

        mSearchView.setOnClickListener(this);
        // The search box and the plain title are mutually exclusive: exactly one of them is
        // visible after this step.
        if (target.containsKey(SHOW_SEARCH_BTN) && Boolean.parseBoolean(target.get(SHOW_SEARCH_BTN))) {
            mSearchView.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
        } else {
            mSearchView.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
        }

        // 发布按钮
        mPubView = (ImageButton) mTitleView.findViewById(R.id.title_publish_btn);
        mPubView.setOnClickListener(this);

        //消息
        mImView = (RelativeLayout) mTitleView.findViewById(R.id.rl_title_im);
        mImView.setVisibility(View.VISIBLE);
        mImView.setOnClickListener(this);
        // Same "list_<path>" key as getListBottomEnteranceBean; registering this object as
        // listener is what lets onGetBottomConfig reach the handler.
        String menuKey = PAGE_TYPE + "_" + mFullPath;
        TitleRightExtendManager instance = TitleRightExtendManager.getInstance();
        instance.setLisener(this);
        TitleRightExtendBean mRightBean = (TitleRightExtendBean) instance.getMap().get(menuKey);

        // 右侧更多菜单
        initNewRightMenu();
        //地图配置
        if (target.containsKey(SHOW_MAP_BTN) && Boolean.parseBoolean(target.get(SHOW_MAP_BTN))) {
            // The icon names the view the user can switch to: the map icon while the list shows
            // (mapShow false), the info icon while the map shows.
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

        //经纪人地图配置
        mBrokerMap = (Button) mTitleView.findViewById(R.id.title_brokermap_btn);
        mBrokerMap.setOnClickListener(this);
        if (target.containsKey(SHOW_BROKERMAP_BTN) && Boolean.parseBoolean(target.get(SHOW_BROKERMAP_BTN))) {
            mBrokerMap.setVisibility(View.VISIBLE);
        } else {
            mBrokerMap.setVisibility(View.GONE);
        }

        // The publish button is hidden whenever the app's package name equals this fixed value,
        // overriding the earlier setup of that button.
        if (mTitleView != null && mTitleView.getContext().getPackageName().equals("com.norsafen")) {
            mPubView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-empty server words replace the rotation; null data or an empty list falls back to the
     * default word list.
     */
    public void setSearchLoop(CarSearchDataBean data) {
        if (data != null && data.data != null && data.data.size() > 0) {
            mSearchTextData.clear();
            mSearchTextData.addAll(data.data);
        } else {
            setDefaultSearchLoop();
        }
        setSearchLoopAdapter();
    }

    /**
     * Each default word gets a JSON payload holding only its keyword, e.g. "SUV" yields
     * {"keyword":"SUV"}.
     */
    public void setDefaultSearchLoop() {
        mSearchTextData.clear();
        for (int i = 0; i < SearchUtils.carDefaultSearchWords.length; i++) {
            CarSearchDataBean.CarSearchDataItemBean bean = new CarSearchDataBean.CarSearchDataItemBean();
            bean.keyWord = SearchUtils.carDefaultSearchWords[i];
            bean.json = getDefaultJson(SearchUtils.carDefaultSearchWords[i]);
            mSearchTextData.add(bean);
        }
        setSearchLoopAdapter();
    }

    /**
     * Returns null only if building the JSON throws.
     */
    private String getDefaultJson(String keyword) {
        try {
            JSONObject json = new JSONObject();
            json.put("keyword", keyword);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing if the layout has no marquee. The first call creates the adapter, sets a 3000
     * ms interval and starts the marquee; later calls only push the refreshed list, so interval
     * and start happen once.
     */
    private void setSearchLoopAdapter() {
        if (mMarqueeRecyclerView != null) {
            mMarqueeRecyclerView.setVisibility(View.VISIBLE);
            if (mSearchDefaultDataAdapter != null) {
                mSearchDefaultDataAdapter.notifyDataChanged(mSearchTextData);
            } else {
                mSearchDefaultDataAdapter = new SearchDefaultDataAdapter(mSearchTextData);
                mMarqueeRecyclerView.setInterval(3 * 1000);
                mMarqueeRecyclerView.setAdapter(mSearchDefaultDataAdapter);
                mMarqueeRecyclerView.start();
            }
        }
    }

    /**
     * Replaces the singleton's menu listener with one bound to this object, then uses the cached
     * menu under "list_<path>_new_menu". Without a cached menu it asks the manager to load one,
     * which arrives through onRightMenu; until then, or after failed(), mCarRightMenuBean stays
     * null and the more icon does nothing.
     */
    private void initNewRightMenu() {
        CarTitleRightExtendManager instance = CarTitleRightExtendManager.getInstance();
        instance.setOnRightMenuListener(new CarTitleRightExtendManager.OnRightMenuListener() {

            @Override
            public void onRightMenu(CarRightMenuBean carRightMenuBean) {
                mCarRightMenuBean = carRightMenuBean;
                createRightItem(carRightMenuBean);
            }

            @Override
            public void failed() {

            }
        });
        String menuKey = PAGE_TYPE + "_" + mFullPath + "_new_menu";
        CarRightMenuBean mRightMenu = (CarRightMenuBean) instance.getMap().get(menuKey);
        if (mRightMenu != null) {
            //说明有数据
            mCarRightMenuBean = mRightMenu;
            createRightItem(mRightMenu);
        } else {
            //说明没数据
            instance.getLocalData(PAGE_TYPE,mFullPath);
        }
    }

    private void createRightItem(CarRightMenuBean rightMenuBean) {
        ArrayList<TitleRightExtendBean.Item> items = new ArrayList<>();
        // Null entries in the result list are skipped.
        for (int i = 0; i < rightMenuBean.getResult().size(); i++) {
            CarRightMenuBean.CarRightMenuResultBean carRightMenuResultBean = rightMenuBean.getResult().get(i);
            if (carRightMenuResultBean != null) {
                TitleRightExtendBean.Item item = new TitleRightExtendBean.Item();
                item.action = carRightMenuResultBean.getAction();
                item.iconName = carRightMenuResultBean.getIcon_name();
                item.location = carRightMenuResultBean.getLocation();
                item.redIcon = carRightMenuResultBean.isRed_icon();
                item.title = carRightMenuResultBean.getTitle();
                items.add(item);
            }
        }
        Context context = mTitleView.getContext();
    }

    public void setShouldShowCategory(boolean showCategory) {
        mShouldShowCategory = showCategory;
    }


    /**
     * 改变标题中按钮的可用状态
     */
    public void changeBtnState(boolean isEnable) {
        // Only controls that are currently visible are toggled; hidden ones keep their previous
        // enabled state.
        if (mSearchView != null && mSearchView.getVisibility() == View.VISIBLE) {
            mSearchView.setEnabled(isEnable);
        }
        if (mPubView != null && mPubView.getVisibility() == View.VISIBLE) {
            mPubView.setEnabled(isEnable);
        }
        if (mMapView != null && mMapView.getVisibility() == View.VISIBLE) {
            mMapView.setEnabled(isEnable);
        }
    }

    public void setMsgBtnRed(boolean isRed) {
        // This acts unless the dot is GONE. INVISIBLE hides it and a later call can show it
        // again.
        if (mMsgRedImg != null && mMsgRedImg.getVisibility() != View.GONE) {
            mMsgRedImg.setVisibility(isRed ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the center layout are ignored before any handler call.
        if (id == R.id.title_center_layout) {
            return;
        }
        if (id == R.id.title_left_btn) {
            mTitleHandler.backEvent();
        } else if (id == R.id.title_publish_btn) {
            mTitleHandler.showPub();
        } else if (id == R.id.title_map_change_btn) {
            // The first tap sends true, the next false, and so on, independent of which icon
            // setupTitleLayout chose.
            mMapIsShown = !mMapIsShown;
            mTitleHandler.handleMap(mMapIsShown);
        } else if (id == R.id.title_search_btn) {
            // The marquee's current position is used only when it falls inside the hint list.
            if (mSearchTextData.size() > 0 && mSearchTextData.size() > mMarqueeRecyclerView.getCurrentPosition()) {
                CarSearchDataBean.CarSearchDataItemBean item = mSearchTextData.get(mMarqueeRecyclerView.getCurrentPosition());
            }

            mTitleHandler.search();
        } else if (id == R.id.title_brokermap_btn) {
            mTitleHandler.jumpBroker();
        } else if (id == R.id.car_right_more_icon) {
            // The popup opens with no vertical offset from the tapped icon.
            showMenuPop(v,0);
        } else if (id == R.id.rl_title_im) {
            // The message helper exists only after initRightExtendData, so taps before that do
            // nothing.
            if(mCarRightMsgUtil != null)
                mCarRightMsgUtil.jump(mFullPath);
        } else if (id == R.id.tv_sticky_city) {
            // 选择城市
            onCityClick();
        }
    }

    private void onCityClick() {
        // Logs the city tap, then opens the city picker with source "home" as its JSON params.
        ActionLogUtils.writeActionLog(mTitleView.getContext(), "main", "changecity", "-");

        Uri jumpUri = null;
        try {
            jumpUri = new JumpEntity()
                    .setTradeline("core")
                    .setPagetype("changeCity")
                    .setParams(new JSONObject().put("source", "home").toString())
                    .toJumpUri();

        } catch (JSONException e) {
            LOGGER.e(TAG, "jumpUri Json data error" + e);
        }
        // The context must be an Activity because of the cast below; the result comes back to its
        // onActivityResult with request code 5.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(mTitleView.getContext(), jumpUri);
        ((Activity) mTitleView.getContext()).startActivityForResult(intent, 5);
        // 跳转动画
        ActivityUtils.acitvityTransition(mTitleView.getContext());
    }

    /**
     * Does nothing until a menu has been loaded; the log types come from the first menu item only,
     * and the popup sits 30 px left of the anchor, below it.
     */
    public void showMenuPop(View view,int yOffset) {
        if(mCarRightMenuBean != null) {
            if(mCarRightMenuBean.getResult() != null && !mCarRightMenuBean.getResult().isEmpty()) {
                CarRightMenuBean.CarRightMenuResultBean carRightMenuResultBean = mCarRightMenuBean.getResult().get(0);
                if(carRightMenuResultBean!=null){
                    ActionLogUtils.writeActionLog(view.getContext(), carRightMenuResultBean.getLogPageType(), carRightMenuResultBean.getLogClickType(), mFullPath);
                }
            }
            new CarListRightPopView(view, -30, yOffset, Gravity.BOTTOM, mCarRightMenuBean,mFullPath).show();

        }

    }

    @Override
    public void failed() {

    }

    @Override
    public void sucess(TitleRightExtendBean bean) {

    }

    @Override
    public void onGetBottomConfig(ListBottomEnteranceBean bean) {
        // A null config is dropped rather than passed to the handler.
        if (bean != null) {
            mTitleHandler.configBottom(bean);
        }
    }

    /**
     * Reads the cached bottom-entrance config under "list_<path>"; returns null when nothing is
     * cached for that key.
     */
    public ListBottomEnteranceBean getListBottomEnteranceBean() {
        String menuKey = PAGE_TYPE + "_" + mFullPath;
        ListBottomEnteranceBean listBottomEnteranceBean = (ListBottomEnteranceBean) TitleRightExtendManager.getInstance().getBottomEnteranceBeanHashMap().get(menuKey);
        return listBottomEnteranceBean;
    }

    /**
     * Ignored when the title view is missing. The path is overwritten on every call, but the
     * message helper is created only once and kept afterwards.
     */
    public void initRightExtendData(String pageType, String mFullPath) {
        if (mTitleView == null) {
            return;
        }
        this.mFullPath = mFullPath;
        if (mCarRightMsgUtil == null) {
            mCarRightMsgUtil = new CarRightMsgUtil(mTitleView.getContext(), ivImRed, tvImRedNums);
        }
    }

    public void setTitleShow(boolean show) {
        mIsTitleShow = show;
    }

    public boolean getTitleShow() {
        return mIsTitleShow;
    }

    /**
     * Clears the singletons' listeners so they no longer call back into this object, and stops the
     * marquee's timer.
     */
    public void onDestroy() {
        if (mCarRightMsgUtil != null) {
            mCarRightMsgUtil.onDestory();
        }
        mCarRightMsgUtil = null;
        TitleRightExtendManager.getInstance().setLisener(null);
        CarTitleRightExtendManager.getInstance().setOnRightMenuListener(null);
        if(mMarqueeRecyclerView != null){
            mMarqueeRecyclerView.stop();
        }
    }

    /**
     * Slide distances in pixels, recomputed from dp on each animation: 74 dp for the bar, 45 dp
     * for the second view.
     */
    AnimatorSet mAnimationInSet, mAnimationOutset;
    int mTopMax = 0;
    int mTopMax1 = 0;
    int mBottomMax = 0;
    int mBottomMax1 = 0;

    /**
     * Blocks onScroll and showTitle; hideTitle does not check it, so a direct call still hides the
     * bar.
     */
    private boolean isForbidScroll;

    public void setForbidScroll(boolean isForbidScroll) {
        this.isForbidScroll = isForbidScroll;
    }

    private int mLastItemPos;

    /**
     * Direction comes from the first visible item versus the last seen one. With last 3 and now 5
     * the bar hides if shown; with now 2 it shows if hidden; with an equal value nothing changes.
     * While forbidden the position is not updated, so the first scroll after that compares with
     * the older value.
     */
    public void onScroll(int firstVisibleItem, int visibleItemcount) {
        if(isForbidScroll) {
            return;
        }

        if(firstVisibleItem > mLastItemPos && mIsTitleShow) {
            hideTitle();
        }
        if(firstVisibleItem < mLastItemPos && !mIsTitleShow) {
            showTitle();
        }
        mLastItemPos = firstVisibleItem;

    }

    /**
     * A second call during the running hide animation is ignored. State becomes hidden as soon as
     * the animation starts, not when it ends.
     */
    public void hideTitle() {
        if (mAnimationOutset != null && mAnimationOutset.isRunning()) {
            return;
        }
        if(mViewDown == null) {
            return;
        }

        // At density 2 these are 148 px and 90 px: the bar rises 148 px while the second view
        // rises 90 px over 200 ms. Both always start from translation 0.
        mBottomMax = DisplayUtil.dip2px(mTitleView.getContext(), 74F);
        mBottomMax1 = DisplayUtil.dip2px(mTitleView.getContext(), 45F);
        ObjectAnimator discoverInsetY = ObjectAnimator.ofFloat(mViewDown, "translationY", 0, -mBottomMax1);
        ObjectAnimator discoverOutY = ObjectAnimator.ofFloat(mTitleView, "translationY", 0, -mBottomMax);
        mAnimationOutset = new AnimatorSet();
        mAnimationOutset.playTogether(discoverInsetY, discoverOutY);
        mAnimationOutset.setDuration(200);
        mAnimationOutset.start();
        mIsTitleShow = false;
    }

    /**
     * Mirrors hideTitle, playing from the raised offsets back to 0, but also refuses while
     * scrolling is forbidden or the bar is already marked shown.
     */
    public void showTitle() {

        if(isForbidScroll) {
            return;
        }

        if(mIsTitleShow) {
            return;
        }

        if (mAnimationInSet != null && mAnimationInSet.isRunning()) {
            return;
        }
        if(mViewDown == null) {
            return;
        }

        mTopMax = DisplayUtil.dip2px(mTitleView.getContext(), 74F);
        mTopMax1 = DisplayUtil.dip2px(mTitleView.getContext(), 45F);
        ObjectAnimator discoverInsetY = ObjectAnimator.ofFloat(mViewDown, "translationY", -mTopMax1, 0);
        ObjectAnimator discoverOutY = ObjectAnimator.ofFloat(mTitleView, "translationY", -mTopMax, 0);
        mAnimationInSet = new AnimatorSet();
        mAnimationInSet.playTogether(discoverInsetY, discoverOutY);
        mAnimationInSet.setDuration(200);
        mAnimationInSet.start();
        mIsTitleShow = true;
    }

    /**
     * 设置标题栏是否可点击
     * @param b
     */
    private void setClickable(boolean b) {
        // Needs both views; with either missing, neither one's clickable flag changes.
        if(mTitleView == null || mViewDown == null) {
            return;
        }
        mTitleView.setClickable(b);
        mViewDown.setClickable(b);
    }

    /**
     * Checks visibility only, not translation, so it stays true while the bar is slid out of view.
     */
    public boolean isInitialStatus() {

        if(mViewDown == null) {
            return false;
        }
        return mTitleView.getVisibility() == View.VISIBLE && mViewDown.getVisibility() == View.VISIBLE ? true : false;
    }

    public MarqueeRecyclerView getmMarqueeRecyclerView() {
        return mMarqueeRecyclerView;
    }

    public void setSearchText(String json) {
    }

    public ArrayList<CarSearchDataBean.CarSearchDataItemBean> getmSearchTextData() {
        return mSearchTextData;
    }

    /**
     * A no-op in layouts without the city view.
     */
    public void setCity(String city){
        if(mCityTv != null){
            mCityTv.setText(city);
        }
    }
}
