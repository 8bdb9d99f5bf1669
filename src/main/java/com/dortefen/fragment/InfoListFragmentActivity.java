/*
 * Hosts a tabbed list screen whose tabs are fragments managed by FragmentTabManger. onCreate reads
 * an optional JSON "protocol" extra for the publish and filter flags, the full path and a starting
 * tab. It then builds the tab host and picks the tabs in one of two ways: a BottomTabBean, taken
 * from saved state or the intent, supplies a tab-type string, or else a single tab comes from the
 * protocol. Fragments call back through the filter-observer methods, setshowTabbar and
 * getCurrTabLoadUrl. When the bean carries a URL, the filter-observer calls do nothing, and the
 * comma-separated URL list gives each tab its address by index. A back press goes to the current
 * fragment first.
 */
package com.dortefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.SDKInitializer;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.parse.beans.BottomTabBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.parses.PageJumpParser;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.mainframe.R;
import com.dortefen.sift.SiftWatched;
import com.dortefen.tradeline.view.FragmentTabManger;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.TaskUtil;
import com.dortefen.walle.ext.location.SimpleLocationUtil;

import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoListFragmentActivity extends BaseFragmentActivity implements View.OnClickListener, IChangeViewListener {
    private static final String TAG = InfoListFragmentActivity.class.getSimpleName();
    private FragmentTabManger mTabHost;
    /**
     * Filled from saved state, from the TAB_MODEL extra, or by the first setshowTabbar call when
     * still null; a non-empty URL on it turns the filter-observer methods into no-ops.
     */
    private BottomTabBean mBottomTabBean;
    public static final String SELECT_TAB = "select_tab";
    public static final String TAB_MODEL = "tab_model";
    public static final String TAB_MODEL_BEAN = "tab_model_bean";
    public static final String TAB_NAME_NEAR = "near";
    /**
     * Set on the first showTabbar call, so tabs are built from a tab-type string at most once per
     * instance.
     */
    private boolean mTabInited = false;
    private View mTabLayout;
    /**
     * Value of "full_path" in the bean's action JSON, or "" when that key is absent; it stays null
     * when no bean was parsed. It is passed to the TAB_ALL and TAB_NEAR fragments and to the
     * tab-switch logs.
     */
    private String mFullPath;
    /**
     * Only assigned when a TAB_NEAR_MAP tab is built, so every use checks it for null.
     */
    private View mPrompt;
    private static final String NEAR_MAP_PROMAT_HIDE = "near_map_promat_hide";
    public static final String NEAR_SIFT = "near_sift";
    /**
     * Set from outside through setListCateId; only read when logging a switch to the hot tab.
     */
    private String mListCateId;
    private boolean mShowPub = false;
    private boolean mShowSift = false;
    private SiftWatched siftWatched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        LOGGER.d(TAG, "onCreate,savedInstanceState:" + savedInstanceState);
        Intent intent = getIntent();
        TAB_TYPE tab_type = null;
        String protocol = intent.getStringExtra("protocol");
        // Defaults to TAB_ALL, so the all tab is used when the protocol is missing, is not valid
        // JSON, or has no select_tab.
        tab_type = TAB_TYPE.TAB_ALL;
        if (!TextUtils.isEmpty(protocol)) {
            try {
                JSONObject jsonObject = new JSONObject(protocol);
                PageJumpParser parser = new PageJumpParser();
                PageJumpBean bean = parser.parseWebjson(jsonObject);
                if(bean != null){
                    mShowPub = bean.isShowPub();
                    mShowSift = bean.isShowSift();
                    PublicPreferencesUtils.saveSiftCate(bean.getTitle());
                    setFullPath(bean);
                }
                // Skipped when the JSON fails to parse, which leaves tab_type at TAB_ALL.
                tab_type = getRealTabType(jsonObject.optString(SELECT_TAB));
            } catch (JSONException e) {
                LOGGER.e(TAG, "parse PagJumpBean error", e);
            }
        }

        // The map SDK is initialized before the layout is inflated and before any tab fragment is
        // added.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.infolist_activitygroup);
        ViewGroup setLocationView = (ViewGroup) findViewById(R.id.set_location);
        SurfaceView surfaceView = new SurfaceView(this);
        // Both SurfaceViews are added at 0x0 size, so they take no room in their parents.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0,
                0);
        setLocationView.addView(surfaceView, lp);
        FrameLayout tab_content = (FrameLayout) findViewById(android.R.id.tabcontent);
        SurfaceView surfaceview = new SurfaceView(this);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(0,
                0);
        tab_content.addView(surfaceview, lp2);
        mTabHost = (FragmentTabManger)findViewById(android.R.id.tabhost);
        // Must run before any tab is added; setTab and addTab below depend on the host being bound
        // to the fragment manager and the tabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabLayout = findViewById(android.R.id.tabs);
        if (Build.VERSION.SDK_INT >= 14) {
            ((TabWidget) mTabLayout).setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
            ((TabWidget) mTabLayout).setDividerDrawable(R.drawable.wb_infolist_tab_divider);
            ((TabWidget) mTabLayout).setDividerPadding(getResources().getDimensionPixelSize(R.dimen.infolist_driver_padding));
        }

        // Tab ids equal TAB_TYPE names because setTab tags each tab with type.toString(); this
        // listener matches on those names to log the switch.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                Context context = InfoListFragmentActivity.this;
                if (TAB_TYPE.TAB_ALL.toString().equals(tabId)) {
                    ActionLogUtils.writeActionLogNC(context, "list", "switchall");
                    ActionLogUtils.writeActionLogNC(context, "list", "tab", mFullPath, tabId);
                } else if (TAB_TYPE.TAB_NEAR.toString().equals(tabId)) {
                    ActionLogUtils.writeActionLogNC(context, "list", "switchnearby");
                    ActionLogUtils.writeActionLogNC(context, "list", "tab", mFullPath, tabId);
                } else if (TAB_TYPE.TAB_ROB.toString().equals(tabId)) {
                    ActionLogUtils.createOpeateJson(context, "", "robhouse");
                    ActionLogUtils.writeActionLogNC(context, "house", "robhouse");
                } else if (TAB_TYPE.TAB_HOT.toString().equals(tabId)) {
                    ActionLogUtils.writeActionLog(context, "list", "hottab", mListCateId);
                } else if (TAB_TYPE.TAB_NEAR_MAP.toString().equals(tabId)) {
                    // The map tab's prompt stays visible only until that tab is first opened. The
                    // persisted flag then also hides it in later sessions when setTab builds the
                    // indicator.
                    if (!PublicPreferencesUtils.getNearMapPromatHide()) {
                        PublicPreferencesUtils.saveNearMapPromatHide(true);
                        if (null != mPrompt) {
                            mPrompt.setVisibility(View.GONE);
                        }
                    }
                    ActionLogUtils.writeActionLogNC(context, "list", "map");
                    ActionLogUtils.createOpeateJson(InfoListFragmentActivity.this.getApplicationContext(), "", "map");
                } else if (TAB_TYPE.TAB_NEAR_LIST.toString().equals(tabId)) {
                    ActionLogUtils.writeActionLogNC(context, "list", "switchnearby");
                }
            }
        });

        // A saved bean takes priority over the intent extra, so a bean adopted later through
        // setshowTabbar survives recreation.
        if (savedInstanceState != null) {
            mBottomTabBean = (BottomTabBean) savedInstanceState.getSerializable(TAB_MODEL_BEAN);
        } else {
            mBottomTabBean = (BottomTabBean) getIntent().getSerializableExtra(TAB_MODEL);
        }
        // With a bean, its tab-type string decides the tabs. Without one, only the single tab
        // chosen from the protocol is added.
        if (mBottomTabBean != null) {
            setshowTabbar(mBottomTabBean);
        } else {
            // 外部协议指定初始化Tab
            if (tab_type != null) {
                setTab(tab_type);
            }
        }
        // Its observers are cleared in onDestroy.
        siftWatched = new SiftWatched();

        setLocation();
        //fragment恢复状态无需再次进行添加
        if (savedInstanceState == null && !mTabHost.initTab()) {
            finish();
        }
    }

    /**
     * select_tab 为 near 时选附近tab，否则选全部tab
     */
    public TAB_TYPE getRealTabType(String selectedTab) {
        // Example: "near" gives TAB_NEAR, while null, "" or "all" give TAB_ALL, because equals
        // with a null argument is false.
        if (TAB_NAME_NEAR.equals(selectedTab)) {
            return TAB_TYPE.TAB_NEAR;
        }
        return TAB_TYPE.TAB_ALL;
    }

    // Tab类型
    public static enum TAB_TYPE {
        /**
         * Enum names are also used as tab tags and as the ids compared in the tab-change listener.
         */
        TAB_ALL, TAB_NEAR, TAB_NEAR_LIST, TAB_NEAR_MAP, TAB_ROB, TAB_HOT, TAB_INFO, TAB_PERSONAL;
    }

    private void setFullPath(PageJumpBean bean) {
        // Any failure, including a missing or malformed action JSON, is only logged and leaves
        // mFullPath unchanged.
        try {
            String actionJson = bean.getActionJson();
            JSONObject jsonObject = new JSONObject(actionJson);
            mFullPath = jsonObject.optString("full_path");
        } catch (Exception e) {
            LOGGER.e(TAG, "setFullPath", e);
        }
    }

    /**
     * debug模式下设置位置
     */
    private void setLocation() {
        // Both the debug build flag and the simulation flag must be set. The edited coordinates
        // are copied into the static fields only when the button is clicked, not as the user
        // types.
        if (WubaSettingCommon.DEBUG) {
            if (SimpleLocationUtil.SET_LOCATION_SIMULATION) {
                final EditText lonEditText = (EditText) findViewById(R.id.setting_lon);
                final EditText latEditText = (EditText) findViewById(R.id.setting_lat);

                lonEditText.setText(SimpleLocationUtil.SET_LOCATION_LON);
                latEditText.setText(SimpleLocationUtil.SET_LOCATION_LAT);

                findViewById(R.id.set_location).setVisibility(View.VISIBLE); // 设置可见
                findViewById(R.id.setting_loc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SimpleLocationUtil.SET_LOCATION_LON = lonEditText.getText().toString();
                        SimpleLocationUtil.SET_LOCATION_LAT = latEditText.getText().toString();
                    }
                });
            }
        }

    }

    @Override
    protected void onDestroy() {
        LOGGER.d(TAG, "onDestroy()");
        if (siftWatched != null) {
            // Clears the registered fragment observers so the observable no longer references them
            // once the activity is gone.
            siftWatched.deleteObservers();
        }
        super.onDestroy();
    }

    public void addSiftWatchObserver(Observer obj) {
        // When the bean has a URL, observers are neither added nor removed, and setSiftWatchChange
        // notifies nobody.
        if (mBottomTabBean != null && !TextUtils.isEmpty(mBottomTabBean.getUrl())) {
            return;
        }
        siftWatched.addObserver(obj);// 添加筛选观察者
    }

    public void deleteSiftWatchObserver(Observer obj) {
        if (mBottomTabBean != null && !TextUtils.isEmpty(mBottomTabBean.getUrl())) {
            return;
        }
        siftWatched.deleteObserver(obj);
    }

    /**
     * 筛选有改变
     */
    public void setSiftWatchChange() {
        if (mBottomTabBean != null && !TextUtils.isEmpty(mBottomTabBean.getUrl())) {
            return;
        }
        siftWatched.onSiftChanged();
    }

    private void setTab(TAB_TYPE type) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent extras double as the fragment arguments. Only the TAB_ALL and TAB_NEAR cases
        // add "full_path" to them.
        PageJumpBean pageJumpBean = (PageJumpBean) bundle.getSerializable("jump_bean");
        switch (type) {
            case TAB_ALL:
                View weidaojiaTabIndicatoreView = getLayoutInflater().inflate(R.layout.infolist_tab_all_view, null);
                bundle.putString("full_path", mFullPath);
                addTab(type.toString(), weidaojiaTabIndicatoreView, InfoListFragment.class, bundle);
                break;
            case TAB_NEAR:
                View nearTabIndicatoreView = getLayoutInflater().inflate(R.layout.infolist_tab_near_view, null);
                bundle.putString("full_path",mFullPath);
                addTab(type.toString(), nearTabIndicatoreView, NearListMapFragment.class, bundle);
                break;
            case TAB_NEAR_LIST:
                // TAB_NEAR_LIST：附近列表tab
                View nearTabListIndicatoreView = getLayoutInflater().inflate(R.layout.infolist_tab_near_view, null);
                addTab(type.toString(), nearTabListIndicatoreView, NearListFragment.class, bundle);
                break;
            case TAB_NEAR_MAP:
                // TAB_NEAR_MAP：附近地图tab
                View nearTabMapIndicatoreView = getLayoutInflater().inflate(R.layout.infolist_tab_map, null);
                // Kept so the tab-change listener can hide the prompt when the map tab is first
                // opened.
                mPrompt = nearTabMapIndicatoreView.findViewById(R.id.infolist_tab_near_map_prompt_id);
                if (PublicPreferencesUtils.getNearMapPromatHide()) {
                    mPrompt.setVisibility(View.GONE);
                }
                addTab(type.toString(), nearTabMapIndicatoreView, NearMapFragment.class, bundle);
                break;
            case TAB_HOT:
                View robTabIndicatoreView = getLayoutInflater().inflate(R.layout.infolist_tab_hot, null);
                addTab(type.toString(), robTabIndicatoreView, ListHotFragment.class, bundle);
                break;
            case TAB_INFO:
                View infoTabIndicatoreView = getLayoutInflater().inflate(R.layout.infolist_tab_info, null);
                addTab(type.toString(), infoTabIndicatoreView, InfoListFragment.class, bundle);
                break;
            case TAB_PERSONAL:
                View personalTabIndicatoreView = getLayoutInflater().inflate(R.layout.infolist_tab_personal, null);
                // The personal tab reuses NearListMapFragment as its content.
                addTab(type.toString(), personalTabIndicatoreView, NearListMapFragment.class, bundle);
                break;
        }
    }

    private void addTab(String tag, View tabIndicator, Class<?> clazz, Bundle args) {
        // Adds a tab only when no fragment of this class is registered yet. Otherwise, if the
        // widget holds exactly one indicator, that indicator is replaced and focus goes to index
        // 0. Example: TAB_INFO after TAB_ALL adds no second tab, because both use
        // InfoListFragment.
        if (!mTabHost.isFragmentExistByFragmentClass(clazz)) {
            mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tabIndicator), clazz, args);
        } else {
            if(mTabHost.getTabWidget().getChildCount() == 1) {
                mTabHost.getTabWidget().removeAllViews();
                mTabHost.getTabWidget().addView(tabIndicator);
                mTabHost.getTabWidget().focusCurrentTab(0);
            }
        }
    }

    private void showTabbar(String tabtype) {
        if (mTabInited) {
            return;
        }
        // The flag is set before the null check, so a call with a null type still uses up the
        // single run.
        mTabInited = true;
        if (tabtype == null) {
            return;
        }
        String[] s = null;
        if (tabtype != null) {
            // The format is "letter|selected|visibility"; "|" is escaped because split takes a
            // regex.
            s = tabtype.split("\\|");
        }
        if (s != null) {
            // The letters "a" to "e" each pick a fixed tab set; any other letter adds no tabs here
            // but still applies the selection and visibility parts.
            if ("a".equals(s[0])) {
                setTab(TAB_TYPE.TAB_ALL);
                setTab(TAB_TYPE.TAB_NEAR);
            } else if ("b".equals(s[0])) {
                setTab(TAB_TYPE.TAB_ALL);
                setTab(TAB_TYPE.TAB_NEAR);
                setTab(TAB_TYPE.TAB_ROB);
            } else if ("c".equals(s[0])) {
                setTab(TAB_TYPE.TAB_ALL);
                setTab(TAB_TYPE.TAB_NEAR);
                setTab(TAB_TYPE.TAB_HOT);
            } else if ("d".equals(s[0])) {
                setTab(TAB_TYPE.TAB_PERSONAL);
                setTab(TAB_TYPE.TAB_INFO);
            } else if ("e".equals(s[0])) {
                setTab(TAB_TYPE.TAB_ALL);
                setTab(TAB_TYPE.TAB_NEAR_LIST);
                setTab(TAB_TYPE.TAB_NEAR_MAP);
            }

            if (s.length > 1) {
                int selectedTab = 0;
                try {
                    // The value is one-based, with 0 treated as 1. Example: "0" or "1" select
                    // index 0, and "3" selects index 2. A non-numeric value is caught, so index 0
                    // is selected.
                    selectedTab = Integer.valueOf(s[1]) == 0 ? 0 : Integer.valueOf(s[1]) - 1;
                } catch (Exception e) {
                    LOGGER.e(TAG, e.getMessage(), e);
                }
                mTabHost.setCurrentTab(selectedTab);
            }

            // Example: "c|2" shows the bar; "c|2|0" hides it; "c|2|1" shows it; a bare "c" leaves
            // the bar as it is.
            if (s.length == 2) {
                setTabLayoutParms();
            } else if (s.length == 3) {
                if ("0".equals(s[2])) {
                    if (null != mTabLayout) {
                        if (mTabLayout.getVisibility() != View.GONE) {
                            mTabLayout.setVisibility(View.GONE);
                        }
                    }
                } else if ("1".equals(s[2])) {
                    setTabLayoutParms();
                }
            }
        }
    }

    /**
     * Acts only when the bar is not visible. It shows the bar and gives the content a bottom
     * margin equal to the bar height, so the bar does not cover the content.
     */
    private void setTabLayoutParms() {
        if (null != mTabLayout) {
            if (mTabLayout.getVisibility() != View.VISIBLE) {
                mTabLayout.setVisibility(View.VISIBLE);
                FrameLayout tab_content = (FrameLayout) findViewById(android.R.id.tabcontent);
                FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) tab_content.getLayoutParams();
                lp1.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.info_tab_layout_height));
                tab_content.setLayoutParams(lp1);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null bean is saved. onCreate then falls back to the intent extra.
        if (mBottomTabBean != null) {
            outState.putSerializable(TAB_MODEL_BEAN, mBottomTabBean);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LOGGER.d(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The current fragment may consume the back press. Otherwise the press is logged, home may
        // be started, and the activity finishes; the slide transition is applied after finish.
        if (!onBack())  {
            ActionLogUtils.writeActionLogNC(InfoListFragmentActivity.this, "back", "back");
            if (TaskUtil.isReedToStartHome(this)) {
                HomeActivity.startHomeActivity(this);
            }
            finish();
            ActivityUtils.acitvityTransition(this, R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 处理back
     *
     * @return true 表示消费了事件,false 表示没消费事件
     */
    private boolean onBack() {
        // Assumes every tab fragment implements IFragmentTouchListener. With no current fragment,
        // the press is not consumed.
        Fragment fragment = mTabHost.getCurFragment();
        if (fragment == null) {
            return false;
        }
        return ((IFragmentTouchListener) fragment).onBack();
    }

    @Override
    public void setshowTabbar(BottomTabBean bottomTabBean) {
        if (bottomTabBean.isShowTab()) {
            setTabLayoutParms();
        } else {
            if (null != mTabLayout) {
                if (mTabLayout.getVisibility() != View.GONE) {
                    mTabLayout.setVisibility(View.GONE);
                    FrameLayout tab_content = (FrameLayout) findViewById(android.R.id.tabcontent);
                    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    tab_content.setLayoutParams(lp1);
                }
            }
        }
        // 设置Tab页信息、标签栏显隐信息
        showTabbar(bottomTabBean.getTabType());
        // The first bean held is kept. When onCreate passes mBottomTabBean itself, this returns
        // without change.
        if (mBottomTabBean != null) {
            return;
        }
        this.mBottomTabBean = bottomTabBean;
    }

    @Override
    public void setChangeMapBtnState(int visiable) {

    }

    @Override
    public void setRightBtnsEnabled(boolean enabled) {

    }

    public void setListCateId(String listCateId) {
        this.mListCateId = listCateId;
    }

    public BottomTabBean getBottomTabBean() {
        return mBottomTabBean;
    }

    public String getCurrTabLoadUrl() {
        if (mBottomTabBean != null && !TextUtils.isEmpty(mBottomTabBean.getUrl())) {
            // Example: URL "u1,u2" with tab 1 current gives "u2"; with tab 2 current it gives
            // null. With no bean or an empty URL, the result is also null.
            String[] url = mBottomTabBean.getUrl().split(",");
            if(url != null && mTabHost.getCurrentTab() < url.length) {
                LOGGER.d(TAG, "mTabHost.getCurrentTab():" + mTabHost.getCurrentTab() + "url[mTabHost.getCurrentTab()]:" + url[mTabHost.getCurrentTab()]);
                return url[mTabHost.getCurrentTab()];
            } else {
                return null;
            }
        }
        return null;
    }

    public boolean isShowSift() {
        return mShowSift;
    }

    public boolean isShowPub() {
        return mShowPub;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public AssetManager getAssets() {
        // Each access first loads split-install resources into this activity, so assets and
        // resources include installed splits before the base result is returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Same loading step as getAssets, so both getters see the split resources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
