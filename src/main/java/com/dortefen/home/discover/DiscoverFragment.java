/*
 * Builds and drives a discovery screen: one ListView backed by mDates, which mixes a subscription
 * row, a history row, an optional SNS row, rows that each hold a pair of ad operations, and paged
 * near items for one category at a time, with a horizontal tab strip for choosing the category.
 * DiscoverController sends requests and posts the results to mHandler, which routes them to
 * handleADData and handleNearData; both edit mDates in place and then notify the adapter. The
 * scroll listener loads further pages and shows or hides the tab strip. Loaded pages are cached
 * per category in mRecoder. mCateId, mPager and mSucessPos describe what is shown and change only
 * when a request succeeds. onActivityCreated must run initView before initData and before
 * setViewListener, because the later steps use the views that initView looks up.
 */
package com.dortefen.home.discover;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.home.HomeBaseFragment;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.push.SubscriptionListActivity;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.hybrid.view.HorizontalListView;
import com.dortefen.tradeline.fragment.FooterViewChanger;
import com.dortefen.walle.ext.location.ILocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现fragment
 */
public class DiscoverFragment extends HomeBaseFragment implements FooterViewChanger.OnRetryClickListener {

    private static final String TAG = "DiscoverFragment";

    /**
     * 广告
     */
    public static final int HANDLER_TYPE_AD = 0;
    /**
     * 周边发现数据
     */
    public static final int HANDLER_TYPE_NAER = 1;

    /**
     * Preference key that holds the city directory saved at the last ad request; initData compares
     * it with the current city to decide whether to request ads again and reload the near list.
     */
    public static final String SRECORD_CITY = "record_city";

    private ListView mListView;
    private HorizontalListView mTabsView;
    private LinearLayout mTabLay;
    private TextView mTitle;
    private View mFootView;
    private DiscoverAdapter mAdapter;
    private DiscoverTabsAdapter mTabsAdapter;
    /**
     * Backing list shared with mAdapter. When an SNS row is present it sits at index 0. The
     * subscription row (type 0) is at index mSNSItemNum and the history row (type 1) follows it.
     * Type 2 ad rows come next, then a type 4 row, then type 3 near items starting at
     * mNearDataPos. Later pages of near items are appended at the end.
     */
    private ArrayList<DiscoverBean> mDates;
    private FooterViewChanger mFooterViewChanger;
    private DiscoverController mController;
    private JsonRequest mUserInfoRequest;
    /**
     * Page number sent with the next near request. handleNearData increments it after each
     * accepted response, and a tab click resets it to 1.
     */
    private int mPager = 1; //page页数
    private boolean mIsNeedGetAD = true;
    /**
     * 是否需要请求SNS的开关
     */
    private boolean mIsNeedGetSNS = true;

    /**
     * 是否为滑动状态
     */
    private boolean mIsScrolling;
    /**
     * 本地是否有周边发现数据
     */
    private boolean mHasLocalNear = false;

    /**
     * 记录加载更多的状态
     */
    private int mFooterStatus = -1;

    /**
     * 是否显示加载更多footer
     */
    private boolean mIsShowFooter;

    /**
     * 是否第一次启动界面
     */
    private boolean mIsFirstInit = true;

    /**
     * onresume方法是否需要发送曝光日志
     */
    private boolean mIsOnResumeInit = false;

    /**
     * Cache keyed by category id holding the next page, the loaded near items and the has-more
     * flag. Page 1 results create the entry and later pages append to it. A tab click on a
     * category with a non-empty entry redisplays it without a request.
     */
    private HashMap<String, DiscoverNearData> mRecoder = new HashMap<String, DiscoverNearData>();

    /**
     * mDats中第一条附近数据的位置
     */
    private int mNearDataPos = -1;

    /**
     * Tab the user last picked, which may still be loading; mSucessPos is the tab whose data is
     * actually shown and is what the highlight falls back to after a failure.
     */
    private int mTabSelectedPos = 0;

    /**
     * True while a tab-triggered request is in flight. Tab clicks are ignored while it is set, and
     * it makes handleNearData skip footer updates and scroll to the first near item instead of the
     * top.
     */
    private boolean mIsClickTab = false;

    private ArrayList<DiscoverTab> mTabs = new ArrayList<>();

    /**
     * Category of the near items now shown. It is replaced only by a successful response or a
     * cache hit; initData may set it to the first tab's id, or to an empty string when there are
     * no tabs.
     */
    private String mCateId = "0"; //默认分类

    private int mSucessPos = 0;

    /**
     * -1 means the state is not yet applied, 1 means the strip is shown with the market title, and
     * 0 means it is hidden with the default title. It keeps setTabViewVisibility from repeating
     * the same view changes on every scroll callback.
     */
    private int mTabViewStatus = -1;

    /**
     * 当前的SNSItemNum
     */
    private int mSNSItemNum = 0;
    /**
     * 当前的SNSItemType
     */
    private int mSNSType = 1;
    /**
     * 顶部SNS廣告位的引用
     */
    private DiscoverBean.DiscoverSNSItemBean mSNSItemBean;
    /**
     * Inflated once and returned by every later onCreateView; onDestroy detaches it from its
     * parent so it can be attached to a new container.
     */
    private View mRootView;

    /**
     * 网络请求回调Handler
     */
    private WubaHandler mHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            if (getActivity() == null) {
                return true;
            } else {
                return getActivity().isFinishing();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Same check as isFinished, repeated here because handleMessage can be reached
            // directly.
            if (msg == null || getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                case HANDLER_TYPE_AD: {
                    handleADData(msg);
                }
                break;
                case HANDLER_TYPE_NAER: {
                    handleNearData(msg);
                }
                break;
            }
        }
    };
    private View mUpdateListView;
    private ProgressBar mProgress;
    private ImageView mStaticProgress;
    private RedPointInterface redPointImpl;

    /**
     * 列表滑动监听
     */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        // First visible position from the previous onScroll call. getNearDataByScroll receives
        // this older value, so it can tell whether the list moved down before the field is updated
        // below.
        private int lastVisibleItemPosition;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // A fling leaves mIsScrolling as it was, so a fling that starts from a touch drag
                // still counts as scrolling until the list goes idle.
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    //手指触屏拉动连续滑动，用户仍在划动状态 抬起手指
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 静止状态
                    mIsScrolling = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // 正在滚动状态
                    mIsScrolling = true;
                    break;
            }
        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //  滚动时一直调用
            setTabViewVisibility(firstVisibleItem);
            getNearDataByScroll(firstVisibleItem, visibleItemCount, totalItemCount, lastVisibleItemPosition);
            if (firstVisibleItem == lastVisibleItemPosition) {
                return;
            }
            lastVisibleItemPosition = firstVisibleItem;

        }
    };

    /**
     * Stamped in onCreateView and onResume so that onResume can log how long the screen took to
     * appear.
     */
    long startTime;
    long endTime;

    /**
     * register activity
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LOGGER.d(TAG, "onAttach");
    }

    /**
     * Lets the host tell the fragment whether a badge is pending. initData forces a near reload
     * when one is on, then turns it off.
     */
    public interface RedPointInterface {
        //设置是否有红点
        void setIsRedPointOn(boolean isOn);

        //获得是否有红点
        boolean getIsRedPointOn();
    }

    public void setRedPointImpl(RedPointInterface redPointImpl) {
        this.redPointImpl = redPointImpl;
    }

    /**
     * create the view for this fragment
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGGER.d(TAG, "onCreateView");
        startTime = System.currentTimeMillis();

        // Reusing the inflated tree keeps the list and tabs that were already built; onDestroy
        // removes it from the old parent first.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.home_tab_discover, container, false);
        }

        return mRootView;
    }

    /**
     * init fragment when it's attached activity's oncreate() has been finished
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOGGER.d(TAG, "onActivityCreated");
        // 关联界面
        initView(getView());

        // 加载内容
        initData();

        // 监听界面改变
        setViewListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        LOGGER.d(TAG, "onStart");
    }


    @Override
    public void onResume() {
        super.onResume();
        // After a fragment reuse, onDestroy sets mIsOnResumeInit back to false, so in practice
        // only resumes after the first one log exposures for every ad pair currently in mDates.
        if (mIsOnResumeInit) {
            writeActionADs();
        }
        mIsOnResumeInit = true;
        endTime = System.currentTimeMillis();
        LOGGER.d(TAG, "times=" + (endTime - startTime));
    }

    private void setSNSMesNum(boolean needSetMesNum, int mesNum) {
        if (mSNSItemNum == 0) {
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the loading layout with the animated progress bar while a tab click waits for data;
     * showUpdateListOk hides it once the response arrives or a cache hit is shown.
     */
    private void showUpdateList() {
        mUpdateListView.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mStaticProgress.setVisibility(View.GONE);
    }

    private void showUpdateListOk() {
        mUpdateListView.setVisibility(View.GONE);
    }

    /**
     * Called from outside with fresh subscription text. It is skipped until initData has built
     * mDates. Otherwise the row at mSNSItemNum, the subscription row, takes the new description
     * only when that text is non-empty and differs, and only then is the adapter notified.
     */
    public void refreshBook(DiscoverRedPointBean discoverRedPointBean) {

        //发现首页必须在第一次启动优先请求后，红点才能更新
        if (mIsFirstInit) {
            return;
        }

        DiscoverBean discoverBean = mDates.get(mSNSItemNum);
        String currdesc = discoverBean.getDesc();
        String newDesc = discoverRedPointBean.getSubscription();
        if (!TextUtils.isEmpty(newDesc) && !currdesc.equals(newDesc)) {
            discoverBean.setDesc(newDesc);
            notifyAdapter();
        }

    }

    /**
     * 关联界面
     */
    private void initView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.discover_list);
        mTabsView = (HorizontalListView) rootView.findViewById(R.id.discover_tabs);
        mTabLay = (LinearLayout) rootView.findViewById(R.id.discover_tab_lay);
        // New views start in an unknown tab state, so the next scroll applies the strip visibility
        // and title again.
        mTabViewStatus = -1;
        mTitle = (TextView) rootView.findViewById(R.id.title_content);
        mUpdateListView = rootView.findViewById(R.id.link_update_list_layout);
        mProgress = (ProgressBar) rootView.findViewById(R.id.link_loading_progress);
        mStaticProgress = (ImageView) rootView.findViewById(R.id.link_loading_static_image);

        // The footer is inflated once and added to each new list; onDestroy removes it from the
        // old list so it can be added again here.
        if (mFootView == null) {
            mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.discover_next_page_info_foot, mListView,
                    false);
        }
        // A new changer is built for every view, and the footer starts hidden until a request sets
        // its status.
        mFooterViewChanger = new FooterViewChanger(getActivity(), mFootView, 25);
        mListView.addFooterView(mFootView);
        mFooterViewChanger.changeFooterGoneStatus();
    }

    /**
     * 加载内容
     */
    private void initData() {
        // Clears the page latch and the local near flag before the list is rebuilt; mHasLocalNear
        // is recomputed from mDates further down.
        mIsShowFooter = false;
        mHasLocalNear = false;
        mController = new DiscoverController(mHandler);
        if (mDates == null) {
            mDates = new ArrayList<DiscoverBean>();
        }

        // An empty list means first use, so the fixed rows, any stored SNS row and the cached ads
        // and tabs are added. A list kept from an earlier view is reused as it is and only its ad
        // exposures are logged again.
        if (mDates.isEmpty()) {
            DiscoverBean subDiscoverBean = new DiscoverBean(0, "我的订阅", //订阅icon
                    "添加订阅，帮你找到新消息", 0, R.drawable.discover_book);
            subDiscoverBean.setHeader(true);
            mDates.add(subDiscoverBean);
            mDates.add(new DiscoverBean(1, "我的足迹", "看过的、筛过的都在这里", 0, R.drawable.discover_history));
            //获取本地发现内容
            DiscoverBean.DiscoverADBean localADData = mController.getLocalAD();
            /*
            解析SNS数据
             */
            if (mSNSItemBean != null) {
                // Runs after the two fixed rows exist, because addSNSData clears the header flag
                // of whatever row follows the inserted SNS row.
                addSNSData(mSNSItemBean);
            }

            if (localADData != null) {
                addADData(localADData.getAd_operation(), mDates.size());
                if (localADData.getNear_cate() != null && !localADData.getNear_cate().isEmpty()) {
                    mTabs.clear();
                    mTabs.addAll(localADData.getNear_cate());
                }
            }

        } else {
            mSNSItemNum = mSNSItemNum;
            writeActionADs();
        }

        /**
         * 判断是否有订阅接口返回的订阅信息
         */
        String subscriptionDesc = PrivatePreferencesUtils.getStringWithValue(getActivity(), "subscription", "");
        int subscribeNum = PrivatePreferencesUtils.getInt(getActivity(), "subscribe_num", 0);
        // 启动后为空值
        DiscoverBean discoverBean = mDates.get(mSNSItemNum);
        discoverBean.setHint(subscribeNum);

        discoverBean.setDesc(TextUtils.isEmpty(subscriptionDesc) ? "添加订阅，帮你找到新消息" : subscriptionDesc);

        // A new adapter is built for each new ListView, because onDestroy destroys the previous
        // one.
        mAdapter = new DiscoverAdapter(getActivity(), mDates, mListView);
        mListView.setAdapter(mAdapter);

        mHasLocalNear = hasNearData();
        initFooterStatus();

        String currCityDir = getCityDir(getActivity());
        String recordCityDir = PrivatePreferencesUtils.getStringWithValue(getActivity(), SRECORD_CITY, "");

        // 根据是否需要獲得SNS廣告位來獲取这些廣告位
        if (mIsNeedGetAD || TextUtils.isEmpty(recordCityDir)
                || !recordCityDir.equals(currCityDir) || mTabs.isEmpty()
                || mIsNeedGetSNS) {
            mController.getADData();
            PrivatePreferencesUtils.saveString(getActivity(), SRECORD_CITY, currCityDir);
        }

        // 只有在 第一次进入发现TAB 或者 有新红点 或者 城市有变化的情况下才re-load 列表
        if (!mHasLocalNear || (redPointImpl != null && redPointImpl.getIsRedPointOn())
                || TextUtils.isEmpty(recordCityDir) || !recordCityDir.equals(currCityDir)) {
            if (redPointImpl != null) {
                redPointImpl.setIsRedPointOn(false);
            }
            mPager = 1;
            mTabSelectedPos = 0;
            mSucessPos = 0;
            mRecoder.clear();
            mCateId = getDefaultCateid();
            getNearData(false, mCateId);
        }

        mIsFirstInit = false;
        // The tabs adapter gets mTabs and highlights mSucessPos; handleADData later refills mTabs
        // in place.
        mTabsAdapter = new DiscoverTabsAdapter(getActivity(), mTabs, mSucessPos);
        mTabsView.setAdapter(mTabsAdapter);
    }

    /**
       * 获得默认tabs里分类id
       * @return
       */
    private String getDefaultCateid() {
        // Returns the first tab's category id, or an empty string when no tabs are known yet.
        if (mTabs != null && !mTabs.isEmpty()) {
            return mTabs.get(0).getCateId();
        }
        return "";
    }

    /**
     * 点击tab请求未成功时，恢复当前显示分类的页数
     */
    private void restorePager() {
        // A tab click sets mPager to 1. When that request fails or returns nothing, this sets
        // mPager back to the next page cached for the category still on screen, so paging that
        // category continues from where it was.
        DiscoverNearData shown = mRecoder.get(mCateId);
        if (mIsClickTab && shown != null) {
            mPager = shown.getNextPager();
        }
    }

    /**
     * 加载更多(点击重试)FooterView状态
     */
    private void initFooterStatus() {
        // -1 means no status was ever recorded, so the new footer keeps its initial hidden state.
        if (mFooterStatus == -1) {
            return;
        }
        mFooterViewChanger.changeFooterStatus(mFooterStatus, null);
    }

    /**
       * 判断是否已经有了附近数据
       * @return
       */
    private boolean hasNearData() {
        // Near items are the type 3 entries; finding one means the list already holds a near
        // section that fristNearData must rebuild rather than add to.
        for (DiscoverBean bean : mDates) {
            if (bean.getType() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
       * 获取城市缩写
       * @param context 用于获得本地缓存的城市数据
       * @return cityDir
       */
    public static String getCityDir(Context context) {
        // The context argument is not used; the city comes from public preferences.
        return PublicPreferencesUtils.getCityDir();
    }

    /**
     * 监听界面改变
     */
    private void setViewListener() {
        mListView.setOnScrollListener(mScrollListener);
        mFooterViewChanger.setOnRetryClickListener(this);

        mTabsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks while a tab request is pending, so only one request can change
                // the category at a time.
                if (mIsClickTab) {
                    return;
                }

                mIsClickTab = true;
                String categoryId = mTabs.get(position).getCateId();

                ActionLogUtils.writeActionLogNC(getActivity(), "newexplore", "tabclick", categoryId);
                showUpdateList();

                // Clicking the tab already selected reloads its page 1 from the network and leaves
                // the highlight as it is.
                if (mTabSelectedPos == position) {
                    mPager = 1;
                    getNearData(mIsClickTab, categoryId);
                    return;
                }
                mTabSelectedPos = position;
                if (mIsClickTab) {
                    mTabsAdapter.setSelectedPos(position);
                }

                // A non-empty cache entry is shown straight away: paging resumes from its stored
                // next page, the near section is rebuilt from its items, the list jumps to the
                // first near item, and the shown state is committed. Otherwise page 1 is requested
                // and the commit waits for handleNearData.
                DiscoverNearData discoverNearData = mRecoder.get(categoryId);
                if (discoverNearData == null || discoverNearData.getNearDatas().isEmpty()) {
                    mPager = 1;
                    getNearData(mIsClickTab, categoryId);
                } else {
                    mPager = mRecoder.get(categoryId).getNextPager();
                    fristNearData(mRecoder.get(categoryId).getNearDatas());

                    showUpdateListOk();
                    notifyAdapter();
                    if (mListView != null) {
                        mListView.setSelection(mNearDataPos);
                    }

                    mSucessPos = mTabSelectedPos;
                    mCateId = categoryId;
                    mIsClickTab = false;
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the end of mDates belong to the footer view added in
                // initView.
                if (position >= mDates.size()) {
                    return;
                }
                DiscoverBean bean = mDates.get(position);
                // Row type picks the action. Type 0 is subscription, 1 is history, 3 is a near
                // item, and 5 is the SNS row, whose click only clears its hint. Ad rows (type 2)
                // and the type 4 row have no action here.
                switch (bean.getType()) {
                    case 0: {
                        gotoType1(bean, view);
                        break;
                    }
                    case 1: {
                        gotoType2();
                        break;
                    }
                    case 3: {
                        gotoType4(bean, view);
                        break;
                    }
                    /*
                    SNS item: 清除提示
                     */
                    case 5: {
                        if (bean.getHint() != 0 ) {
                            bean.setHint(0);
                            view.findViewById(R.id.discover_viewa_hint).setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        });
    }


    /**
     * 更新界面数据
     */
    private void notifyAdapter() {
        // Every list edit in this class ends here; the adapter is null only after onDestroy.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新Tabs数据
     */
    private void notifyTabsAdapter() {
        if (mTabsAdapter != null) {
            // Only moves the highlight back to the shown tab; a refill of mTabs is not pushed to
            // the adapter by this call.
            mTabsAdapter.setSelectedPos(mSucessPos);
        }
    }

    /**
     * 列表滑动时，Tabs的显示和隐藏
     *
     * @param firstVisibleItem
     */
    private void setTabViewVisibility(int firstVisibleItem) {
        // Acts only during a drag or a fling that began from one, and only when categories exist.
        // Once the first visible row reaches the first near item, the title changes and the strip
        // is shown after a 100 ms delay, which logs a show event. Scrolling back above that point
        // hides the strip and restores the title.
        if (!mIsScrolling || mTabs.isEmpty()) {
            return;
        }

        if (mNearDataPos != -1 && firstVisibleItem >= mNearDataPos) {
            if (mTabViewStatus != 1) {
                mTitle.setText("身边集市");
                mTabViewStatus = 1;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mTabLay != null && mTabLay.getVisibility() != View.VISIBLE) {
                            mTabLay.setVisibility(View.VISIBLE);
                            ActionLogUtils.writeActionLogNC(getActivity(), "newexplore", "tabshow");
                        }
                    }
                }, 100);
            }
        } else {
            if (mTabViewStatus != 0) {
                mTabViewStatus = 0;
                mTitle.setText("发现");
                mTabLay.setVisibility(View.GONE);
            }
        }
    }

    /**
       * 滑动拉去频道下的list数据
       * @param firstVisibleItem 可见的第一个item位置
       * @param visibleItemCount 可见的item总数
       * @param totalItemCount 总共item总数
       * @param lastVisibleItemPosition  上次记录的第一个可见item位置
       */
    private void getNearDataByScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount,
                                     int lastVisibleItemPosition) {
        // Example: with 30 items counted (the footer included), a first visible item of 20 and 7
        // visible items, 20+7=27 is at least 30-3=27, so the end counts as reached. A page is
        // requested only when no scroll request is pending, the user is dragging, the list moved
        // down, and the category has no cache entry yet or still has more pages.
        boolean isVisible = false;
        //如果滑动时，第一项＋可见个数大于item总个数-3，就代表是底部   设置成-3因为快速滑动时会出现跳过最后一项的情况
        if (totalItemCount > 0) {
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                isVisible = true;
            }
        }

        if (isVisible && !mIsShowFooter && mIsScrolling && firstVisibleItem > lastVisibleItemPosition) {
            DiscoverNearData discoverNearData = mRecoder.get(mCateId);
            if (discoverNearData == null || discoverNearData.isHasMore()) {
                mIsShowFooter = true;
                getNearData(false, mCateId);
            }

        }
    }

    /**
     * 处理获得的AD数据
     *
     * @param msg
     */
    private void handleADData(Message msg) {
        // Tabs from the response replace the current ones and the selection returns to 0. SNS data
        // is handled next, so mSNSItemNum is up to date before the ad position is computed.
        DiscoverBean.DiscoverADBean adBean = (DiscoverBean.DiscoverADBean) msg.obj;
        if (adBean == null || mDates == null) {
            return;
        }

        if (adBean.getNear_cate() != null && !adBean.getNear_cate().isEmpty()) {
            mTabs.clear();
            mTabs.addAll(adBean.getNear_cate());
            mTabSelectedPos = 0;
            notifyTabsAdapter();
        }
        /*
        开始处理CF数据
         */
        addSNSData(adBean.getCf_operation());


        // Ads go straight after the subscription and history rows. For example, with an SNS row
        // the value is 1+2=3, just after the SNS, subscription and history rows; without one it is
        // 2.
        int insertPos = mSNSItemNum + 2;

        // Removing the old ad rows does not move insertPos, because they all sit after it. A list
        // no longer than insertPos holds only the leading rows, so the ads are appended.
        if (mDates.size() > insertPos) {
            /**
             * 先移除已有广告,防止重复插入
             **/
            removeAD();
        } else {
            insertPos = mDates.size();
        }

        //往集合里插入广告
        addADData(adBean.getAd_operation(), insertPos);
        notifyAdapter();
        // Stops initData from asking for ads again when none of its other conditions hold.
        mIsNeedGetAD = false;
    }

    /**
     * 处理获得的附近内容数据
     *
     * @param msg
     */
    private void handleNearData(Message msg) {
        // Any response, good or bad, releases the scroll paging latch.
        mIsShowFooter = false;
        String categoryId = "";
        Group<DiscoverBean.DiscoverNearBean> nearBeans = null;
        Object object = msg.obj;
        if (object != null) {
            // A null message object is treated below as a failed request; arg1 carries the page
            // number that was asked for.
            DiscoverController.DiscoverNearResult discoverNearResult = (DiscoverController.DiscoverNearResult) object;
            nearBeans = discoverNearResult.getNearDatas();
            categoryId = discoverNearResult.getCateid();
        }

        int pager = msg.arg1;
        if (mIsClickTab) {
            showUpdateListOk();
        }

        if (mFooterViewChanger != null) {
            // Footer changes belong to scroll and retry loads; a tab click shows its own loading
            // layout instead.
            if (!mIsClickTab) {
                mFooterViewChanger.changeFooterStatus(11, null);
                mFooterViewChanger.stopLoadingAnim();
                mFooterStatus = mFooterViewChanger.getStatus();
            }

            // An empty group leaves the list untouched. The click latch is released and the page
            // count goes back to that of the category still shown.
            if (nearBeans != null && nearBeans.isEmpty()) {
                restorePager();
                mIsClickTab = false;
                return;
            }

            // Failure: the page count is restored, a toast appears and the tab highlight goes back
            // to mSucessPos. When the list had no near data at initData, the footer is hidden for
            // page 1 and set to another status for later pages.
            if (nearBeans == null) {
                restorePager();
                showToast();
                if (!mHasLocalNear) {
                    if (pager < 2) {
                        mFooterViewChanger.changeFooterGoneStatus();
                    } else {
                        mFooterViewChanger.changeFooterStatus(7, null);
                    }
                    mFooterStatus = mFooterViewChanger.getStatus();
                }
                mIsClickTab = false;
                return;
            }

        }

        if (mDates == null) {
            mIsClickTab = false;
            return;
        }

        // A later page for a category that is no longer shown is dropped, so it cannot be appended
        // under another category's items.
        if (pager > 1 && !categoryId.equals(mCateId)) {
            return;
        }

        int listStatus = 0;//0为不需要重新定位列表，1为需要
        // Later pages are appended to both the list and the cache entry. Page 1 rebuilds the near
        // section and replaces the cache entry with next page mPager+1.
        if (pager > 1) {
            mDates.addAll(nearBeans);
            mRecoder.get(categoryId).getNearDatas().addAll(nearBeans);
            listStatus = 0;
        } else {
            fristNearData(nearBeans);
            int nextPager = mPager + 1;
            mRecoder.remove(categoryId);
            int size = nearBeans.size();
            boolean hasMore = true;
            // A first page of 1 to 19 items is taken to be the whole category, so hasMore is false
            // and scroll paging stops. For example, 12 items give false and 20 items give true.
            if (size > 0 && size < 20) {
                mFooterViewChanger.changeFooterStatus(11, null);
                mFooterViewChanger.stopLoadingAnim();
                mFooterStatus = mFooterViewChanger.getStatus();
                hasMore = false;
            }
            mRecoder.put(categoryId, new DiscoverNearData(nextPager, nearBeans, hasMore));
            listStatus = 1;
        }
        notifyAdapter();
        // Only page 1 moves the list: to the first near item after a tab click, otherwise to the
        // top, where the tab strip is hidden again because its trigger row is out of view.
        if (mListView != null && listStatus != 0) {
            mListView.setSelection(mIsClickTab ? mNearDataPos : 0);
           /*
           列表回到顶部后，如果 TAB显示就改变TAB的显示状态
            */
            if (!mIsClickTab) {
                if (mTabLay != null && mTabLay.getVisibility() == View.VISIBLE) {
                    mTabViewStatus = 0;
                    mTitle.setText("发现");
                    mTabLay.setVisibility(View.GONE);
                }
            }
        }

        // Success commits the shown tab and category and moves paging to the next page.
        mSucessPos = mTabSelectedPos;
        mCateId = categoryId;
        mPager++;
        mIsClickTab = false;
    }

    /**
       * 添加第一个Nearbean后的特殊处理
       * @param datas
       */
    private void fristNearData(Group<DiscoverBean.DiscoverNearBean> datas) {
        // The first item is flagged, so datas must not be empty; handleNearData returns before
        // this point on an empty group, and the tab path checks for emptiness first.
        int size = mDates.size();
        DiscoverBean.DiscoverNearBean discoverNearBean = datas.get(0);
        discoverNearBean.setFirst(true);

        // With near items already present, the list is rebuilt from its first two rows, the third
        // row when mSNSItemNum is non-zero and that row is type 1, and the current ad rows. This
        // drops the old type 4 row and the old near items while the leading rows keep their order.
        if (size > 1 && hasNearData()) {
            DiscoverBean subDiscoverBean = mDates.get(0);
            DiscoverBean historyDiscoverBean = mDates.get(1);
            /*
              有SNS item时，第3项为足迹
             */
            DiscoverBean snsDiscoverBean = null;
            if (mDates.size() > 2 && mSNSItemNum != 0) {//判断是否有SNSbar
                snsDiscoverBean = mDates.get(2);
            }
            ArrayList<DiscoverBean.DiscoverADItemBean> adItems = getADItems();

            mDates.clear();
            mDates.add(subDiscoverBean);
            mDates.add(historyDiscoverBean);

            if (snsDiscoverBean != null && snsDiscoverBean.getType() == 1) {
                mDates.add(snsDiscoverBean);
            }

            if (adItems != null) {
                mDates.addAll(adItems);
            }
        }

        // Example: no SNS row and two ad rows give subscription, history, ad, ad and the type 4
        // row, so mNearDataPos becomes 5.
        mDates.add(new DiscoverBean(4, "", "", 0, 0));

        mNearDataPos = mDates.size();
        mDates.addAll(datas);
    }

    /**
       * 往 原有list中添加广告 tab 与分割线
       * @param ad_operation
       * @param location
       */
    private void addADData(ArrayList<DiscoverBean.DiscoverADOperationBean> ad_operation, int location) {
        // Operations are grouped two to a row. For example, 5 operations are cut to 4 and make two
        // rows inserted at location and location+1; the first row is marked header and the last
        // one footer. Each inserted operation is logged as an exposure.
        if (ad_operation == null || ad_operation.isEmpty()) {
            return;
        }
        int size = ad_operation.size();
        /**
         * 偶数
         **/
        size = toEvenLenght(size);
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i += 2) {
            DiscoverBean.DiscoverADItemBean bean = new DiscoverBean.DiscoverADItemBean();
            bean.setType(2);

            DiscoverBean.DiscoverADOperationBean[] operations = new DiscoverBean.DiscoverADOperationBean[2];
            operations[0] = ad_operation.get(i);
            operations[1] = ad_operation.get(i + 1);

            bean.setHeader(i == 0);
            bean.setFooter(i == size - 2);
            bean.setAd_operation(operations);
            mDates.add(location, bean);
            writeActionAD(operations[0]);
            writeActionAD(operations[1]);
            location++;
        }
    }

    /**
     * addSNSData数据
     */
    private void addSNSData(DiscoverBean.DiscoverSNSItemBean snsBean) {
        // A null bean, or one whose isShow is "0", removes any SNS row already shown and forgets
        // the stored bean; row 0, the subscription row again, gets back its header flag.
        if (snsBean == null || "0".equals(snsBean.isShow)) {
            if (mSNSItemNum != 0) {//已经有SNSBar在界面上了
                removeSNS();
                mDates.get(0).setHeader(true);
                mSNSItemBean = null;
            }
            return;
        } else {
            // Any older SNS row is removed before the new one is inserted at index 0, so at most
            // one stays in the list. The row now at index 1 loses its header flag because the SNS
            // row has become the header.
            removeSNS();//移除原始界面上的SNSBar
            snsBean.setType(5);
            snsBean.setHeader(true);
            snsBean.setTitle("同城交友");
            snsBean.setDesc("我们的搭讪神器");
            snsBean.setDrawableRes(R.drawable.discover_sns);
            mDates.add(0, snsBean);
            mSNSItemBean = snsBean;//保存SNSBar的引用，用于复原

            ActionLogUtils.writeActionLogNC(getActivity(), "faxiansayhi", "show");
            mSNSItemNum = 1;
            DiscoverBean discover = mDates.get(1);
            discover.setHeader(false);

        }

    }


    /**
     * 曝光广告
     */
    private void writeActionADs() {
        // Logs an exposure for both operations of every ad row now in mDates; a row without a full
        // pair is skipped.
        ArrayList<DiscoverBean.DiscoverADItemBean> adItems = getADItems();
        if (adItems == null || adItems.isEmpty()) {
            return;
        }

        int size = adItems.size();
        DiscoverBean.DiscoverADItemBean bean;
        DiscoverBean.DiscoverADOperationBean operationBean;
        for (int i = 0; i < size; i++) {
            bean = adItems.get(i);
            DiscoverBean.DiscoverADOperationBean[] operations = bean.getAd_operation();
            if (operations == null || operations.length < 2) {
                continue;
            }

            operationBean = operations[0];
            writeActionAD(operationBean);

            operationBean = operations[1];
            writeActionAD(operationBean);

        }
    }

    /**
       * 广告日志
       * @param bean
       */
    private void writeActionAD(DiscoverBean.DiscoverADOperationBean bean) {
        // Each exposure carries the operation id and the city directory taken from the controller.
        ActionLogUtils.writeActionLogNC(getActivity(), "newexplore", "actshow", bean.getOid(), mController.getCityDir(getActivity()));
    }

    /**
     * Rounds down to an even count so every row gets a full pair. For example, 3 becomes 2, 1
     * becomes 0 and 4 stays 4.
     */
    private int toEvenLenght(int size) {
        if (size < 2) {
            return 0;
        }

        if (size % 2 != 0) {
            return size - 1;
        }

        return size;
    }

    /**
       * 获取本地周边发现的数据
       * @param isClickTab 是否点击tab或城市切换刷新的数据
       * @param categoryId 分类id
       */
    private void getNearData(boolean isClickTab, String categoryId) {
        // Records whether this request came from a tab click, so a call from scrolling, retry or
        // location clears the flag. The request uses the current mPager, and the footer is
        // switched to its loading status until the response arrives.
        mIsClickTab = isClickTab;
        mController.getNearData(mPager, categoryId);
        mFooterViewChanger.changeFooterStatus(5, null);
    }

    /**
     * 从mDates中移除SNS数据
     */
    private void removeSNS() {
        // Stepping i back after a removal checks the entry that moved into the freed index;
        // mSNSItemNum is reset only when an SNS row was found.
        for(int i=0 ; i < mDates.size(); i++) {
            DiscoverBean discoverBean = mDates.get(i);
            if (discoverBean.getType() == 5) {
                mDates.remove(i);
                mSNSItemNum = 0;
                i--;
            }
        }

    }

    /**
     * 从mDates中移除AD数据
     */
    private void removeAD() {
        // Removes every type 2 row, using the same index step-back as removeSNS.
        for (int i = 0; i < mDates.size(); i++) {
            DiscoverBean discoverBean = mDates.get(i);
            if (discoverBean.getType() == 2) {
                mDates.remove(i);
                i--;
            }
        }
    }

    /**
     * 从mDates中获得AD数据
     *
     * @return
     */
    private ArrayList<DiscoverBean.DiscoverADItemBean> getADItems() {
        // Returns a new list of the type 2 rows in their current order, empty when there are none;
        // it is null only when mDates itself is null.
        if (mDates == null) {
            return null;
        }

        int size = mDates.size();
        ArrayList<DiscoverBean.DiscoverADItemBean> beans = new ArrayList<DiscoverBean.DiscoverADItemBean>();
        DiscoverBean bean;
        for (int i = 0; i < size; i++) {
            bean = mDates.get(i);
            if (bean.getType() == 2) {
                beans.add((DiscoverBean.DiscoverADItemBean) bean);
            }
        }

        return beans;
    }

    /**
     * 去订阅页面
     *
     * @param bean
     * @param view
     */
    private void gotoType1(DiscoverBean bean, View view) {
        // Opening subscriptions clears the row's unread hint, records the visit and resets the
        // stored count, so the next initData shows no hint.
        if (bean.getHint() != 0) {
            bean.setHint(0);
            PrivatePreferencesUtils.saveInt(getActivity(), "subscribeState", 1);
            view.findViewById(R.id.discover_viewa_hint).setVisibility(View.GONE);
        }
        ActionLogUtils.writeActionLogNC(getActivity(), "newexplore", "subscriptionclick");
        PrivatePreferencesUtils.saveInt(getActivity(), "subscribe_num", 0);
        SubscriptionListActivity.show(getActivity(), "discover_subscription", "faxian");
    }

    /**
     * 去足迹页面
     */
    private void gotoType2() {
        // Logs the click and opens the history page through PageTransferManager.
        ActionLogUtils.writeActionLogNC(getActivity(), "newexplore", "footprintclick");
        PageTransferManager.jump(getActivity(), "wbmain://jump/core/history");
    }

    /**
     * 去附近发现条目
     *
     * @param bean
     * @param view
     */
    private void gotoType4(DiscoverBean bean, View view) {
        // Only type 3 rows reach here, so the cast matches. The title is recolored in the visible
        // row view, and the clicked flag on the bean records the visit for that item.
        DiscoverBean.DiscoverNearBean nearBean = (DiscoverBean.DiscoverNearBean) bean;
        if (nearBean == null) {
            return;
        }
        if (!nearBean.isClicked()) {
            TextView titleTextView = (TextView) view.findViewById(R.id.discover_viewc_title);
            titleTextView.setTextColor(getActivity().getResources().getColor(R.color.discover_list_item_desc_color));
            nearBean.setClicked(true);
        }
        ActionLogUtils.writeActionLogNC(getActivity(), "newexplore", "item",
                nearBean.getMid() + "", getListName(nearBean.getAction()));
        PageTransferManager.jump(getActivity(), nearBean.getAction());
    }

    /**
     * Returns an empty string when the action JSON has a top-level "action" key. When "content"
     * equals "loadpage", the top-level list_name is used; otherwise "content" is parsed as nested
     * JSON and its list_name is read. A missing key or any parse error is logged and gives an
     * empty string.
     */
    private String getListName(String action) {
        String listName = "";
        try {
            JSONObject actionJson = new JSONObject(action);
            if (actionJson.has("action")) {
                return listName;
            }
            if (actionJson.getString("content").equals("loadpage")) {
                if (actionJson.has("list_name")) {
                    listName = actionJson.getString("list_name");
                }

            } else {
                if (actionJson.has("content")) {
                    JSONObject contentJson = new JSONObject(actionJson.getString("content"));
                    if (contentJson.has("list_name")) {
                        listName = contentJson.getString("list_name");
                    }
                }
            }
        } catch (JSONException e) {
            LOGGER.e(TAG, "getListName", e);
        }
        return listName;
    }


    /**
     * 请求位置信息
     */
    protected void requestLocation() {
        // Removing before adding keeps the observer registered only once when retry is pressed
        // repeatedly.
        LOGGER.d("broker", "requestLocation mLocationObserver=" + mLocationObserver);
        if (mLocationObserver != null) {
            AppHelper.get().removeLocationObserver(mLocationObserver);
            AppHelper.get().addLocationObserver(mLocationObserver);
        }
    }

    /**
     * 定位中
     */
    protected void onStateLocationing() {
    }

    /**
     * 定位失败，请求附近数据
     */
    protected void onStateLocationFail() {
        // Failure and success both load the next page of the shown category; the location itself
        // is not passed here.
        getNearData(false, mCateId);
    }


    /**
     * 定位成功 begin request near data
     */
    protected void onStateLocationSuccess() {
        getNearData(false, mCateId);
    }


    /**
     * location listener
     */
    private Observer mLocationObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            // States 1, 3 and 4 unregister the observer and count as success only when both
            // latitude and longitude are non-empty. State 2 reports failure without unregistering,
            // and state 0 calls the empty onStateLocationing.
            ILocation.WubaLocationData locationData = (ILocation.WubaLocationData) data;
            switch (locationData.state) {
                case 1:
                case 3:
                case 4:
                    AppHelper.get().removeLocationObserver(mLocationObserver);
                    String lat = locationData.location.lat;
                    String lng = locationData.location.lon;
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) { // 定位失败
                        onStateLocationFail();
                    } else {
                        onStateLocationSuccess();
                    }
                    break;
                case 2:
                    onStateLocationFail();
                    break;
                case 0:
                    onStateLocationing();
                    break;
            }
        }
    };

    /**
     * 点击重试回调,重新加载摸个分类下的list内容
     *
     * @param contentView
     */
    @Override
    public void onRetryClick(View contentView) {
        // Without a stored latitude, the footer shows loading and a location request starts; the
        // observer then loads the page. Otherwise the page for mCateId is requested at once.
        if (TextUtils.isEmpty(PublicPreferencesUtils.getLat())) {
            mFooterViewChanger.changeFooterStatus(5, null);
            requestLocation();
        } else {
            getNearData(false, mCateId);
        }
    }

    @Override
    public void onDestroy() {
        LOGGER.d(TAG, "onDestroy");
        // Resetting these flags makes refreshBook wait for the next initData and makes the next
        // first onResume skip exposure logging. mDates and mRootView are kept, so a reused
        // fragment rebuilds from them.
        mIsFirstInit = true;
        mIsOnResumeInit = false;
        // Drops queued results so that neither handler can edit the list after the adapters are
        // destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_TYPE_AD);
            mHandler.removeMessages(HANDLER_TYPE_NAER);
        }
        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
            mListView.setAdapter(null);
        }
        if (mTabsAdapter != null) {
            mTabsAdapter.destroy();
            mTabsAdapter = null;
            mTabsView.setAdapter(null);
        }

        if (mFooterViewChanger != null) {
            mFooterViewChanger.stopLoadingAnim();
        }
        if (mFootView != null) {
            mListView.removeFooterView(mFootView);
        }

        if(null != mRootView) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if( null != parent) {
                parent.removeView(mRootView);
            }
        }

        // Stops location updates that would otherwise call getNearData after teardown.
        if (null != mLocationObserver && null != getActivity()) {
            AppHelper.get().removeLocationObserver(mLocationObserver);
        }
        super.onDestroy();
    }

    private void showToast() {
        // After a failed tab request, the highlight goes back to the tab whose data is still on
        // screen.
        if (mIsClickTab) {
            if (mTabsAdapter != null) {
                mTabsAdapter.setSelectedPos(mSucessPos);
            }
        }
        makeToast("哎呀，网络不给力呢(>,<)");
    }

    private void makeToast(final String text) {
        // No toast is shown once the fragment has no activity.
        if (getActivity() != null) {
            ShadowToast.show(Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT));
        }
    }
}
