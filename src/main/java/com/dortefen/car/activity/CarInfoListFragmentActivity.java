/*
 * Shows a tabbed car listing page built from a JSON "protocol" string passed in the launching
 * intent. If that JSON has "hasbar" set to true, onCreate rewrites the route, opens it and
 * finishes without building anything. Otherwise onCreate builds the title bar, loading view and
 * tab host, and handleIntent turns the protocol into a JumpContentBean. GetMetaDataTask then loads
 * a MetaBean, from the local cache when allowed and less than a day old or else from the network.
 * On success, initMeta builds either one tab per meta tab entry or a fixed two-tab layout (a list
 * tab and a web tab) when the protocol has both "information" and "hc_list". The tab-change
 * listener, the title callbacks and back handling all act on mCurrentFragment, which is kept in
 * step with the tab host.
 */
package com.dortefen.car.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.SDKInitializer;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.Constant;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.cache.CacheUtils;
import com.dortefen.car.database.Meta;
import com.dortefen.car.fragment.BackPressLintener;
import com.dortefen.car.fragment.CarWebFragment;
import com.dortefen.car.fragment.ListFragment;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.page.CarFragmentPageFactory;
import com.dortefen.car.utils.BundleUtils;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.ListTitleUtils;
import com.dortefen.car.utils.PushLogManager;
import com.dortefen.tradeline.tab.TabUtils;
import com.dortefen.car.youxin.utils.StatusBarManager;
import com.dortefen.commons.animation.rotate.RotateInterface;
import com.dortefen.commons.animation.rotate.RotationHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.BaseFragmentActivity;
import com.dortefen.tradeline.fragment.IImageHandler;
import com.dortefen.tradeline.fragment.MapFragment;
import com.dortefen.tradeline.fragment.MessageFragment;
import com.dortefen.tradeline.model.JumpContentBean;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.MetaBean;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.page.IPage;
import com.dortefen.tradeline.page.IPageFactory;
import com.dortefen.tradeline.page.OnComunicate;
import com.dortefen.tradeline.parser.JumpContentParser;
import com.dortefen.tradeline.parser.MetaDataParser;
import com.dortefen.tradeline.tab.TabHolder;
import com.dortefen.tradeline.title.CommonTitleHandler;
import com.dortefen.tradeline.title.TitleHandler;
import com.dortefen.tradeline.utils.ActivityPoolManager;
import com.dortefen.tradeline.utils.JsonUtils;
import com.dortefen.tradeline.utils.ListBusinessUtils;
import com.dortefen.tradeline.utils.PageUtils;
import com.dortefen.tradeline.view.FragmentTabManger;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.ShortcutUtils;
import com.dortefen.utils.TaskUtil;
import com.dortefen.views.RequestLoadingWeb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the IPage and OnComunicate host for its fragments, which reach the title helper,
 * loading view, tab host and bottom-entrance config through the public getters below.
 */
public class CarInfoListFragmentActivity extends BaseFragmentActivity implements IPage, OnComunicate {
    private static final String TAG = CarInfoListFragmentActivity.class.getSimpleName();

    private JumpContentBean mContentBean;
    private String mSource;
    private String mParams;
    private String mFilterParams;
    private String mMetaKey;
    private boolean mIsCanUseCache;
    /**
     * Set to true at the start of every background load and to false only on a cache hit;
     * onPostExecute writes the cache only when this is true.
     */
    private boolean mIsNetMeta;//是否从网络取的Meta数据

    /**
     * Replaced by a fresh instance on every load, so at most one task is referenced at a time.
     */
    private GetMetaDataTask mGetMetaTask;


    /**
     * Holds the raw "protocol" extra; handleIntent swaps in its URI-decoded form, but the
     * tab-change listener reads the raw extra again on every switch.
     */
    private String content;
    /**
     * Bundle key under which each tab's TabDataBean is handed to its fragment; public so the
     * fragments can read it back.
     */
    public static final String FRAGMENT_DATA = "FRAGMENT_DATA";
    private static final String SEARCH_TITLE = "search_title";

    private ListTitleUtils mTitleUtils;
    private FragmentTabManger mTabHost;
    private TabWidget mTabLayout;
    private TabHolder mTabHolder;
    private HashMap<String, View> mTabViews;
    private Fragment mCurrentFragment;

    private TabUtils mTabUtils;

    /**
     * All but mCateFullPath are filled by handleIntent from the content bean; mCateFullPath
     * arrives only with the meta data in initMeta, so tab logs written before then carry null.
     */
    private String mCateId, mCateFullPath, mCateName, mMetaUrl, mListName, mJumpProtocol, mLocalName;

    /**
     * Complete protocol URI rebuilt from the intent extras; its string form becomes mJumpProtocol,
     * or "" when it is null.
     */
    private Uri protocol;

    private RequestLoadingWeb mRequestLoading;

    private DrawerLayout mDrawerLayout;

    /**
     * Retry handler for the loading view; it re-runs the meta load only in the error state, so
     * taps while loading or after success do nothing.
     */
    private View.OnClickListener mAginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //数据加载失败，点击重新加载
            if (mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                LOGGER.w(TAG, "loading agin click");
                excuteGetMetaDataTask();
            }
        }
    };
    private PageUtils mPageUtils;

    private RotationHelper mRotationHelper;

    /**
     * Set to true only when initMeta builds the two-tab layout; showTitleView and hideTitleView do
     * nothing unless it is set.
     */
    private boolean isHCInfo; //是否两级选项卡格式数据

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Runs before the "hasbar" check, so the map SDK is initialised even when the activity
        // only forwards and finishes.
        SDKInitializer.initialize(getApplication());
        Intent intent = getIntent();
        content = intent.getStringExtra("protocol");
        protocol = PageTransferManager.getCompleteProtocol(getIntent().getExtras());

        boolean isNative = false;

        // A missing or empty extra leaves isNative false and the normal page is built.
        if (!TextUtils.isEmpty(content)) {

            try {
                JSONObject json = new JSONObject(content);
                PushLogManager.getInstance().setProtocol(content);
                // optBoolean gives false when "hasbar" is absent or not a boolean, so only an
                // explicit true takes the forwarding path; malformed JSON is also treated as
                // false.
                isNative = json.optBoolean("hasbar");

            } catch (JSONException e) {
                e.printStackTrace();
                isNative = false;
            }

            // Forwarding path: the first "jump/car/list" in the complete protocol becomes
            // "jump/car/usedHuocheTab", that route is opened, and finish is posted 300 ms later on
            // this thread's Handler; the return keeps the layout, views and meta task from being
            // set up.
            if (isNative) {

                String str = protocol.toString();
                if (!TextUtils.isEmpty(str)) {
                    str = str.replaceFirst("jump/car/list", "jump/car/usedHuocheTab");
                }

                PageTransferManager.jump(this, str);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
                return;
            }

        }


        setContentView(R.layout.car_infolist_activitygroup);

        StatusBarManager statusBarManager = new StatusBarManager(this);
        statusBarManager.setStatusBarTint();
        statusBarManager.statusBarDarkFont(true);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.list_drawer_layout);
        // Locked closed, so the drawer cannot be opened by a swipe; onBack still closes the right
        // drawer if something else opened it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mRequestLoading = new RequestLoadingWeb(getWindow());
        mRequestLoading.setAgainListener(mAginListener);
        mPageUtils = new PageUtils(this);
        mTitleUtils = new ListTitleUtils(findViewById(R.id.infolist_public_title));
        mTitleUtils.addTitleHandler(titleHandler);
        // The list cache is cleared on every creation, before the intent is read.
        CarListBusinessUtils.clearListCache(this);

        // Must run after mPageUtils and mTitleUtils exist, because handleIntent uses both to build
        // the meta cache key and set the title.
        handleIntent(getIntent());

        FrameLayout contentView = (FrameLayout) findViewById(android.R.id.tabcontent);
        RelativeLayout.LayoutParams RLparams = new RelativeLayout.LayoutParams(0, 0);
        View view = new SurfaceView(this);
        contentView.addView(view, RLparams);
        mTabHost = (FragmentTabManger) findViewById(android.R.id.tabhost);
        mTabLayout = (TabWidget) findViewById(android.R.id.tabs);
        mTabHolder = new TabHolder(mTabLayout);
        // setup has to happen before any addTab call, which only occurs later in assembleCommonTab
        // or assembleHCInfo.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Reads the undecoded extra again, overwriting the decoded string that
                // handleIntent stored in content.
                content = getIntent().getStringExtra("protocol");
                if (!TextUtils.isEmpty(content)) {
                    setSearchTextFromProtocol(content);
                }
                // optString returns "" when "logParams" is missing, so neither of the two log
                // calls for the two-tab layout fires without it.
                String weboActionLog;
                try {
                    JSONObject contentJson = new JSONObject(content);
                    weboActionLog = contentJson.optString("logParams");
                } catch (JSONException e) {
                    e.printStackTrace();
                    weboActionLog = null;
                }
                if ("allcity".equals(tabId)) {
                    ActionLogUtils.writeActionLog(CarInfoListFragmentActivity.this, "list", "tab", mCateFullPath, "allcity");
                } else if ("near".equals(tabId)) {
                    ActionLogUtils.writeActionLog(CarInfoListFragmentActivity.this, "list", "tab", mCateFullPath, "near");
                }
                if ("hcListTab".equals(tabId) && !TextUtils.isEmpty(weboActionLog)) {
                    ActionLogUtils.writeActionLog(CarInfoListFragmentActivity.this, "list", "zhaoche", null, weboActionLog);
                } else if ("hcInfoTab".equals(tabId) && !TextUtils.isEmpty(weboActionLog)) {
                    ActionLogUtils.writeActionLog(CarInfoListFragmentActivity.this, "list", "zixun", null, weboActionLog);
                }
                // The two-tab layout's tags are excluded here; its title layout is set once, for
                // "hcListTab", in assembleHCInfo.
                if (!"hcListTab".equals(tabId) && !"hcInfoTab".equals(tabId)) {
                    mTitleUtils.setupTitleLayout(tabId);
                }
                if (!TextUtils.isEmpty(content)) {
                    setSearchTextFromProtocol(content);
                }

                if ("map".equals(tabId)) {
                    ActionLogUtils.writeActionLog(CarInfoListFragmentActivity.this, "list", "tab", mCateFullPath, "map");

                    // mTabViews is filled when the tabs are assembled; the map prompt is hidden on
                    // the first visit and the saved flag keeps it hidden from then on.
                    View view = mTabViews.get(tabId);
                    //去除附近地图点击后，不再出现的提示，如果存在没有消失的提示，则设置不再提示的全局变量
                    View mapPromatView = view.findViewById(R.id.infolist_tab_near_map_prompt_id);
                    boolean nearMapPromatHide = PublicPreferencesUtils.getNearMapPromatHide();
                    if (!nearMapPromatHide) {
                        PublicPreferencesUtils.saveNearMapPromatHide(true);
                        if (mapPromatView != null) {
                            mapPromatView.setVisibility(View.GONE);
                        }
                    }

                }
                /**
                 * 在每次切换选项卡前，调用一次当前的Fragment的onTabChangePause，使当前页面mIsTabChanged为true
                 * 表示tab已经切换
                 */
                if (mCurrentFragment != null && mCurrentFragment instanceof IImageHandler) {
                    ((IImageHandler) mCurrentFragment).onTabChangePause();
                }
                /**
                 * 在每次切换选项卡后，调用一次当前的Fragment的onTabChangeResume
                 */
                Fragment curFragment = mTabHost.findFragmentByTag(tabId);
                // The old fragment is paused above before the new one is resumed, so the two calls
                // never overlap on the same tab.
                if (curFragment != null && curFragment instanceof IImageHandler) {
                    ((IImageHandler) curFragment).onTabChangeResume();
                }

                // Updated last, so on the next switch the pause call reaches this tab's fragment
                // and not the new one.
                mCurrentFragment = mTabHost.getCurFragment();
            }
        });
        mTabUtils = new TabUtils();
        mRotationHelper = new RotationHelper((ViewGroup) findViewById(android.R.id.tabcontent), this);

        mRotationHelper.setRotateInterface(new RotateInterface() {

            @Override
            public void rotatePositive() {
            }

            @Override
            public void rotateReadyPositive() {
                // Halfway through the rotation, the tab host is switched to the "map_trans" label;
                // rotateReadyOpposite switches back to the current tab's real tag. handleMap
                // starts both rotations.
                mTabHost.onTabChanged("map_trans");
            }

            @Override
            public void rotateReadyOpposite() {
                mTabHost.onTabChanged(mTabHost.getCurrentTabTag());
            }

            @Override
            public void rotateOpposite() {

            }
        });

        // Registered in the activity pool here and unregistered in finish().
        ActivityPoolManager.getDefault().registerActivityIffullFinishFirst(this);
        // Started last because onPostExecute builds the tabs, which needs the tab host, tab widget
        // and rotation helper set up above.
        excuteGetMetaDataTask();
    }

    @Override
    public void getSearchKeyAfterFilter(String key) {

    }

    /**
     * When the protocol holds both "information" and "hc_list", the bean is parsed from the
     * hc_list object after three keys are added: "data_url" is copied to "meta_url", "cateId" to
     * "cateid", and pagetype is set to "list". For example, hc_list {"data_url":"u","cateId":"29"}
     * is parsed as {"data_url":"u","cateId":"29","meta_url":"u","pagetype":"list","cateid":"29"}.
     */
    private void handleIntent(Intent intent) {
        if (intent == null)
            return;
        content = intent.getStringExtra("protocol");
        LOGGER.e(TAG, content);
        if (!TextUtils.isEmpty(content)) {
            try {
                content = Uri.decode(content);
                JumpContentBean info = null;

                JSONObject contentJson = new JSONObject(content);

                String informationInfo = contentJson.optString("information");
                String hcListInfo = contentJson.optString("hc_list");
                if (!TextUtils.isEmpty(informationInfo) && !TextUtils.isEmpty(hcListInfo)) {
                    JSONObject hcListJson = new JSONObject(hcListInfo);
                    hcListJson.put("meta_url", hcListJson.optString("data_url"));
                    hcListJson.put("pagetype", "list");
                    hcListJson.put("cateid", hcListJson.optString("cateId"));
                    info = new JumpContentParser().parse(hcListJson.toString());
                } else {
                    info = new JumpContentParser().parse(content);
                }

                // When parsing throws, this assignment is skipped and mContentBean keeps its
                // previous value, null on first use, so none of the fields below are filled.
                mContentBean = info;

            } catch (JSONException e) {
                LOGGER.e(TAG, "parse content error", e);
            }
        }

        mJumpProtocol = protocol == null ? "" : protocol.toString();
        if (mContentBean != null) {
            mCateName = mContentBean.getTitle();
            mTitleUtils.setTitle(mCateName);
            setSearchTextFromProtocol(content);

            mTitleUtils.setTitleContent(mCateName);
            mMetaUrl = mContentBean.getMetaUrl();
            mListName = mContentBean.getListName();
            mCateId = mContentBean.getCateId();

            // nsource comes from the bean's params map, or is "" when that map is null or empty;
            // the value is cast to String.
            mSource = (mContentBean.getParams() != null && !mContentBean.getParams().isEmpty() ? (String) mContentBean.getParams().get("nsource") : "");
            // Caching of meta data is allowed only for sources that
            // ListBusinessUtils.isCustomEnter accepts.
            mIsCanUseCache = ListBusinessUtils.isCustomEnter(mSource);
            mParams = mContentBean.getParamsJson();
            mFilterParams = mContentBean.getFilterParamsJson();
            // The same key is used to read the cache in doInBackground and to save it in
            // onPostExecute.
            mMetaKey = mPageUtils.getMetaKey(mMetaUrl, mListName, mFilterParams);
            LOGGER.d(TAG, "handleIntent mSource=" + mSource + ",params=" + mFilterParams);
            mLocalName = mContentBean.getLocalName();
            // City fallback order: the bean's local name, then the saved city directory, then
            // "bj".
            if (TextUtils.isEmpty(mLocalName)) {
                mLocalName = PublicPreferencesUtils.getCityDir();
                if (TextUtils.isEmpty(mLocalName)) {
                    mLocalName = "bj";
                }
            }
            if (mTitleUtils != null) {
                mTitleUtils.setmCateId(mCateId);
                //初始化默认搜索区
                mTitleUtils.setDefaultSearchLoop();
            }
        }
    }

    /**
     * Returns the "search_title" value, or null when the key is missing or the string is not valid
     * JSON.
     */
    private String getSearchDefaultText(String content) {
        String key = null;
        try {
            JSONObject contentJson = new JSONObject(content);
            if (contentJson.has(SEARCH_TITLE))
                key = contentJson.getString(SEARCH_TITLE);
        } catch (JSONException e) {
            LOGGER.d(TAG, "getSearchDefaultText contentJson=" + mIsCanUseCache);
        }
        return key;
    }

    private void setSearchTextFromProtocol(String content) {
        String key = getSearchDefaultText(content);
        if (TextUtils.isEmpty(key)) {
            return;
        }
    }

    /**
     * Always ends with a new task being executed; any earlier task is dropped by reference only
     * and not cancelled.
     */
    private void excuteGetMetaDataTask() {
        if (mGetMetaTask != null) {
            mGetMetaTask = null;
        }
        if (mGetMetaTask == null) {
            mGetMetaTask = new GetMetaDataTask();
        }
        mGetMetaTask.execute();
    }


    @Override
    public RequestLoadingWeb getRequestLoading() {
        return mRequestLoading;
    }

    /**
     * Title bar callbacks are passed on to mCurrentFragment through casts, so the current fragment
     * has to be a CommonTitleHandler for search, showPub and configBottom, and a MessageFragment
     * for handleMap, or the cast throws ClassCastException.
     */
    private TitleHandler titleHandler = new TitleHandler() {

        @Override
        public void search() {
            ((CommonTitleHandler) mCurrentFragment).search();
        }

        @Override
        public void addShortCut() {
            // The shortcut reopens this page through the full jump protocol, labelled with the
            // bean's list name and title.
            ShortcutUtils.makeNewShortcut(getApplicationContext(), mContentBean.getListName(), mContentBean.getTitle(), R.drawable.wb_shortcut_icon_fang, mJumpProtocol);
        }

        @Override
        public void backEvent() {
            ActionLogUtils.writeActionLogNC(CarInfoListFragmentActivity.this, "back", "back", "list");
            onBackPressed();
        }

        @Override
        public void showPub() {
            ((CommonTitleHandler) mCurrentFragment).showPub();
        }

        @Override
        public void jumpBroker() {
        }

        @Override
        public void configBottom(ListBottomEnteranceBean listBottomEnteranceBean) {
            ((CommonTitleHandler) mCurrentFragment).configBottom(listBottomEnteranceBean);
        }

        // true shows the map: the current tab's fragment is labelled "map_trans", the rotation
        // helper is started with -90 and the title is told the map is showing; false clears the
        // label and rotates back with 90.
        @Override
        public void handleMap(boolean listShow) {
            ((MessageFragment) mCurrentFragment).dismissFilter();
            if (listShow) {
                mTabHost.setTabFragmentMapLabel(mTabHost.getCurrentTabTag(), "map_trans");
                mRotationHelper.applyRotation(0, 0, -90);
                mTitleUtils.setMapShow(true);
            } else {
                mTabHost.setTabFragmentMapLabel(mTabHost.getCurrentTabTag(), null);
                mRotationHelper.applyRotation(-1, 0, 90);
                mTitleUtils.setMapShow(false);

            }
        }
    };

    @Override
    protected void onDestroy() {
        LOGGER.d(TAG, "onDestroy()");
        super.onDestroy();
        if (mTitleUtils != null) {
            mTitleUtils.onDestroy();
        }
    }

    /**
     * Returns null for a missing, unparseable or stale cache. The saved systemtime is parsed with
     * HISTORY_DATEFORMAT; anything more than 86,400,000 ms old is deleted by list name. For
     * example, an entry saved 25 hours ago gives 90,000,000 ms, which exceeds the limit, so it is
     * deleted and a network fetch follows.
     */
    private Meta checkCachData(Meta cache) {
        if (cache == null) {
            return cache;
        }
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sft = Constant.HISTORY_DATEFORMAT;
            cal.setTime(sft.parse(cache.getSystemtime()));
            long systemTime = System.currentTimeMillis();
            long during = systemTime - cal.getTimeInMillis();
            if (during > 24 * 60 * 60 * 1000) {
                CacheUtils.deleteMetaCache(this, mListName);
                return null;
            }

        } catch (Exception e) {
            LOGGER.e(TAG, e.getMessage(), e);
            return null;
        }
        return cache;
    }

    private void addTab(String tag, View view, Class<?> pageClass, Bundle bundle) {
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(view), pageClass, bundle);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: the fragment's own goBack, leaving the web tab, closing
        // the drawer, then finishing.
        Fragment curFragment = mTabHost.getCurFragment();
        if (curFragment instanceof BackPressLintener) {
            // A false return from goBack means the fragment used the press, so nothing else
            // happens.
            if (!((BackPressLintener) curFragment).goBack()) {
                return;
            }
        }

        // Back on the web tab of the two-tab layout goes to the first tab instead of leaving the
        // page.
        if ("hcInfoTab".equals(getCurrentTabTag()) && curFragment instanceof CarWebFragment) {
            setCurrentTab(0);
            return;
        }
        if (!onBack()) {
            ActionLogUtils.writeActionLogNC(CarInfoListFragmentActivity.this, "back", "back", "list");
            // The home activity is started before finishing only when TaskUtil reports that it is
            // needed.
            if (TaskUtil.isReedToStartHome(CarInfoListFragmentActivity.this)) {
                ActivityUtils.startHomeActivity(CarInfoListFragmentActivity.this);
            }
            finish();
            ActivityUtils.acitvityTransition(CarInfoListFragmentActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    /**
     * Returns true only when the right drawer was open and has been closed; any exception is
     * logged and counts as not handled.
     */
    private boolean onBack() {
        try {
            if (mDrawerLayout != null) {
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    return true;
                }
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "close drawer error");
        }

        return false;
    }

    @Override
    public ListTitleUtils getTitleUtils() {
        return mTitleUtils;
    }

    /**
     * Builds the page once meta data has arrived; the title comes from the meta params only when
     * the protocol gave no title, and is set to "" if reading those params fails.
     */
    private void initMeta(MetaBean metaBean) {
        mCateFullPath = metaBean.getCateFullpath();
        mTitleUtils.initRightExtendData("list", mCateFullPath);
        if (TextUtils.isEmpty(mCateName)) {
            try {
                mTitleUtils.setTitleContent(ListBusinessUtils.getTitleContent(metaBean.getParams()));
            } catch (Exception e) {
                mTitleUtils.setTitleContent("");
            }
        }

        // Uses the same "information" plus "hc_list" test as handleIntent to pick the layout; a
        // null content builds no tabs, and a JSON error, including one thrown by assembleHCInfo,
        // is only logged.
        if (content != null) {
            try {
                JSONObject contentJSON = new JSONObject(content);
                String informationInfo = contentJSON.optString("information");
                String hcListInfo = contentJSON.optString("hc_list");
                if (!TextUtils.isEmpty(informationInfo) && !TextUtils.isEmpty(hcListInfo)) {
                    isHCInfo = true;
                    assembleHCInfo(metaBean, informationInfo, hcListInfo);
                } else {
                    assembleCommonTab(metaBean);
                }
            } catch (JSONException e) {
                LOGGER.e(TAG, e.getMessage());
            }
        }

    }

    /**
     * 组装一级选项卡数据
     */
    private void assembleCommonTab(MetaBean metaBeab) {
        // Each meta tab entry becomes a tab keyed by its tab key. The fragment class comes from
        // CarFragmentPageFactory, chosen by list name and the entry's target "pagetype", and the
        // bundle carries the entry, the page's identifiers and the intent's map coordinates.
        ArrayList<TabDataBean> datas = metaBeab.getTabDataBeans();
        mTitleUtils.setTabDateaMap(datas);
        for (TabDataBean tabDataBeab : datas) {//遍历tab数据，组装tab
            IPageFactory pageFactory = new CarFragmentPageFactory();
            View view = mTabUtils.getTabItemView(this, tabDataBeab.getTabName(), tabDataBeab.getTabKey(), tabDataBeab.getTabIcon());
            Bundle bundle = new Bundle();
            bundle.putSerializable(FRAGMENT_DATA, tabDataBeab);
            bundle.putString("meta_flag", mMetaUrl);
            bundle.putString("listname_flag", mListName);
            bundle.putString("catename_flag", mCateName);
            bundle.putString("jump_tab_key_flag", tabDataBeab.getTabKey());
            bundle.putSerializable("meta_bean_flag", metaBeab);
            bundle.putString("cateid_flag", mCateId);
            bundle.putString("nsource_flag", mSource);
            bundle.putString("meta_action_flag", mJumpProtocol);
            bundle.putString("localname_flag", mLocalName);
            Intent intent = getIntent();
            if (intent != null) {
                bundle.putString("map_item_lat", intent.getStringExtra("map_item_lat"));
                bundle.putString("map_item_lon", intent.getStringExtra("map_item_lon"));
            }
            String pageType = tabDataBeab.getTarget().get("pagetype");
            Class<?> targetClass = pageFactory.getPage(mListName, pageType);

            if (LOGGER.IS_OUTPUT_ANDROIDLOG) {
                if (tabDataBeab != null) {
                    LOGGER.d(TAG, "tabDataBeab=" + tabDataBeab + ", " + "tabKey=" + tabDataBeab.getTabKey() + ", " + "targetClass=" + targetClass + ", "
                            + "tabDataBean class=" + tabDataBeab.getClass() + ", " + "tabDataBean classLoader=" + tabDataBeab.getClass().getClassLoader());
                }
            }

            addTab(tabDataBeab.getTabKey(), view, targetClass, bundle);
            // When a tab's target sets "show_map_btn", a MapFragment is added to the tab host
            // along with it, carrying the same tab data and the list name.
            if (JsonUtils.getBoolean(tabDataBeab.getTarget().get("show_map_btn"))) {
                Bundle bd = new Bundle();
                bd.putString("listname_flag", mListName);
                bd.putSerializable(FRAGMENT_DATA, tabDataBeab);
                mTabHost.addMap(MapFragment.class, bd);
            }

        }
        // initTab runs only after every tab has been added. A single tab hides the tab bar and
        // blocks scrolling; zero or several tabs leave it visible.
        mTabViews = mTabUtils.getTabViews();
        mTabHost.initTab();
        mCurrentFragment = mTabHost.getCurFragment();
        if (datas.size() == 1) {
            mTabHolder.setForbidScroll(true);
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            mTabHolder.setForbidScroll(false);
            mTabHolder.setTabShow(true);
        }
    }

    /**
     * 组装二级选项卡数据
     *
     * @throws JSONException
     */
    private void assembleHCInfo(MetaBean metaBeab, String informationInfo, String hcListInfo) throws JSONException {
        // The first two meta tab entries are renamed to the fixed tags used by the tabs added
        // below, so the title's tab data map matches them; any entries beyond two keep their keys
        // but get no tab.
        ArrayList<TabDataBean> datas = metaBeab.getTabDataBeans();
        if (datas != null && datas.size() > 0) {
            datas.get(0).setTabKey("hcListTab");
        }
        if (datas != null && datas.size() > 1) {
            datas.get(1).setTabKey("hcInfoTab");
        }
        if (datas != null) {
            mTitleUtils.setTabDateaMap(datas);
        }

        JSONObject hcListJson = new JSONObject(hcListInfo);
        JSONObject informationJson = new JSONObject(informationInfo);

        // getString throws JSONException when "tabtitle" is missing; initMeta catches and logs it,
        // and no tabs are built.
        View view = mTabUtils.getTabItemView(this, R.drawable.car_tab_hc_list_selector, hcListJson.getString("tabtitle"));
        // Every hc_list value is copied as a string, and "tab_key" is then forced to "hc_list"
        // whatever the JSON held.
        Iterator<String> listIterator = hcListJson.keys();
        HashMap<String, String> hcListMap = new HashMap<String, String>();
        while (listIterator.hasNext()) {
            String keyString = listIterator.next();
            String valueString = hcListJson.getString(keyString);
            hcListMap.put(keyString, valueString);
        }
        hcListMap.put("tab_key", "hc_list");
        Bundle bundle = BundleUtils.buildListBundle(hcListMap, FRAGMENT_DATA, mJumpProtocol, getIntent());
        addTab("hcListTab", view, ListFragment.class, bundle);

        View informationView = mTabUtils.getTabItemView(this, R.drawable.car_tab_feed_selector, informationJson.getString("tabtitle"));
        Bundle webBundle = new Bundle();
        webBundle.putString("pagetype", "web");

        // The web tab receives the whole information JSON as its protocol string, together with
        // its icons and the intent's map coordinates.
        String protocol = informationJson.toString();
        webBundle.putString("protocol", protocol);

        String tabicon = informationJson.optString("tabicon");
        webBundle.putString("tabicon", tabicon);
        String tabhighLightIcon = informationJson.optString("tabhighLightIcon");
        webBundle.putString("tabhighLightIcon", tabhighLightIcon);
        Intent intent = getIntent();
        if (intent != null) {
            webBundle.putString("map_item_lat", intent.getStringExtra("map_item_lat"));
            webBundle.putString("map_item_lon", intent.getStringExtra("map_item_lon"));
        }
        addTab("hcInfoTab", informationView, CarWebFragment.class, webBundle);

        // Set up directly because the tab-change listener skips setupTitleLayout for this layout's
        // tags.
        mTitleUtils.setupTitleLayout("hcListTab");

        mTabViews = mTabUtils.getTabViews();
        mTabHost.initTab();
        mCurrentFragment = mTabHost.getCurFragment();
        mTabLayout.setVisibility(View.VISIBLE);
        mTabHolder.setForbidScroll(false);
        mTabHolder.setTabShow(true);
    }


    /**
     * Non-static inner task that reads and writes the activity's fields, such as mIsNetMeta, from
     * its background thread.
     */
    class GetMetaDataTask extends ConcurrentAsyncTask<Void, Void, MetaBean> {
        private Exception mException;

        @Override
        protected void onPreExecute() {
            mRequestLoading.statuesToInLoading();
        }

        @Override
        protected MetaBean doInBackground(Void... params) {
            MetaBean metaBeab = null;
            mIsNetMeta = true;
            try {
                LOGGER.d("TAG", "getMetaTask useCache=" + mIsCanUseCache);
                // With caching allowed, a fresh cache entry is parsed locally; a missing or stale
                // one falls back to the same network fetch used when caching is not allowed.
                if (mIsCanUseCache) {
                    Meta cache = CacheUtils.getMetaCache(getApplicationContext(), mMetaKey);
                    cache = checkCachData(cache);
                    if (cache != null) {
                        MetaDataParser p = new MetaDataParser();
                        mIsNetMeta = false;
                        metaBeab = p.parse(cache.getMetajson());
                    } else {
                        metaBeab = CarHttpApi.fetchMetaData(mMetaUrl, mListName, mLocalName, mParams, mFilterParams);
                    }
                } else {
                    metaBeab = CarHttpApi.fetchMetaData(mMetaUrl, mListName, mLocalName, mParams, mFilterParams);
                }
            } catch (Exception e) {
                // The error is stored and the result stays null, so onPostExecute shows the error
                // state, where the retry listener can start the load again.
                LOGGER.e("greenDAO", "getMeta exception", e);
                mException = e;
            }
            return metaBeab;
        }

        @Override
        protected void onPostExecute(MetaBean result) {
            // Nothing is touched once the activity is finishing or destroyed.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Only a result whose status is "0" counts as success; anything else shows the error
            // view with the stored exception, which may be null.
            if (mException != null || result == null || !"0".equals(result.getStatus())) {
                mRequestLoading.statuesToError(mException);
                return;
            }

            mRequestLoading.statuesToNormal();

            // A cache hit is not written back, and nothing is written when caching is not allowed.
            if (mIsNetMeta && mIsCanUseCache) {
                CacheUtils.saveMetaCache(getApplicationContext(), mMetaKey, result.getJson(), mListName);
            }
            boolean isWbJump = false;
            if (mContentBean != null) {
                isWbJump = mContentBean.getIsSaveFoot();
            }
            LOGGER.d(TAG, "isWbJump:" + isWbJump);
            // The history entry is saved only when neither the result's not-save flag nor the
            // bean's getIsSaveFoot is set.
            if (!result.isNotSaveFoot() && !isWbJump) {
                mPageUtils.saveFoot(mContentBean.getTitle(), mContentBean.getListName(), mJumpProtocol);
            }
            // Runs after the loading view returns to normal, so the tabs are built on a visible
            // page.
            initMeta(result);
        }
    }


    /**
     * Returns "" when no content bean was parsed.
     */
    public String getMetaUrl() {
        String str = "";
        if (mContentBean != null)
            str = mContentBean.getMetaUrl();
        return str;
    }

    /**
     * Returns "" when no content bean was parsed.
     */
    public String getListName() {
        String str = "";
        if (mContentBean != null)
            str = mContentBean.getListName();
        return str;
    }

    public FragmentTabManger getTabHost() {
        return mTabHost;
    }

    /**
     * Returns null only when there is no title helper.
     */
    @Override
    public ListBottomEnteranceBean getListBottomConfig() {
        if (mTitleUtils != null) {
            return mTitleUtils.getListBottomEnteranceBean();
        }
        return null;
    }

    /**
     * 切换选项卡
     */
    public void setCurrentTab(int position) {
        // Does nothing when the tab host has not been set up.
        if (mTabHost != null) {
            mTabHost.setCurrentTab(position);
        }
    }

    /**
     * Shows the title only in the two-tab layout.
     */
    public void showTitleView() {
        if (mTitleUtils != null && isHCInfo) {
            mTitleUtils.showView();
        }
    }

    /**
     * Hides the title only in the two-tab layout.
     */
    public void hideTitleView() {
        if (mTitleUtils != null && isHCInfo) {
            mTitleUtils.hideView();
        }
    }

    /**
     * 获取当前选项卡ID
     */
    public String getCurrentTabTag() {
        // Returns null when the tab host has not been set up.
        if (mTabHost != null) {
            return mTabHost.getCurrentTabTag();
        }
        return null;
    }

    @Override
    public void finish() {
        // Also runs on the forwarding path, where the activity was registered in the pool earlier
        // in onCreate.
        super.finish();
        ActivityPoolManager.getDefault().unRegisterActivity(this);
    }

    @Override
    public AssetManager getAssets() {
        // The installed split resources are loaded into this context on every call, before the
        // assets are returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Same split-resource loading as getAssets, repeated on each resource lookup.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
