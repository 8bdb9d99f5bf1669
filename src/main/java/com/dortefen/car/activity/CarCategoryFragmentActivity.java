/*
 * Builds and runs the used-car home screen: a bottom tab bar whose tabs (category, list,
 * ingredients, publish, service) are set up from a JSON protocol. onCreate first calls
 * handleIntent, which merges any cached server protocol, starts a background refresh and has
 * parseProtocol fill one Bundle and one title per tab section. Only after that does initTabHost
 * add a tab for each non-null bundle, so the order of these calls matters. The tab-change
 * listener, updateTabIcon, showGoTop and the go-top click listener share lastTabId,
 * listTabShowTop, lastShow and tabItemViewMap to keep the Lottie animations, the go-top state and
 * the analytics logs in step with the selected tab.
 */
package com.dortefen.car.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.fragment.BackPressLintener;
import com.dortefen.car.fragment.CarListFragment;
import com.dortefen.car.fragment.CarVideoListFragment;
import com.dortefen.car.fragment.CarWebFragment;
import com.dortefen.car.hybrid.CarCategoryFragment;
import com.dortefen.car.hybrid.action.ChangeTabCtrl;
import com.dortefen.car.hybrid.action.LoadPageCtrl;
import com.dortefen.car.hybrid.beans.ChangeTabBean;
import com.dortefen.car.hybrid.beans.LoadPageBean;
import com.dortefen.car.majia.CarCategoryMajiaFragment;
import com.dortefen.car.majia.CarMajiaListFragment;
import com.dortefen.car.majia.CarMajiaWebFragment;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarJsonUtils;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.utils.PushLogManager;
import com.dortefen.car.utils.TimeUtils;
import com.dortefen.car.view.WubaFragmentTabHost;
import com.dortefen.car.view.dialog.CarOperateDialog;
import com.dortefen.car.youxin.utils.StatusBarManager;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.hybrid.view.RecycleImageViewCompact;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.tradeline.BaseFragmentActivity;
import com.dortefen.tradeline.model.MetaBean;
import com.dortefen.tradeline.model.TabDataBean;
import com.dortefen.tradeline.tab.TabHolder;
import com.dortefen.tradeline.utils.PageUtils;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页
 */
public class CarCategoryFragmentActivity extends BaseFragmentActivity implements ChangeTabCtrl.ChangeTabListener, View.OnLayoutChangeListener, LoadPageCtrl.DaleiCarClickListener {
    /**
     * Tab tags. They key tabItemViewMap and tabIds, name the protocol sections parseProtocol
     * reads, and are the keys the cache merge refuses to copy from the incoming protocol.
     */
    public static final String CAR_INGREDIENTS_TAG = "carIngredients";
    public static final String PUBLISH_TAG = "publish";
    public static final String CATE_TAG = "cate";
    public static final String LIST_TAG = "list";
    public static final String SERVICE_TAG = "service";

    private static final String TAG = "CarCategoryFragmentActivity";
    /**
     * Bundle key for the list tab's serialized TabDataBean. When it is present in
     * mCarCircleBundle, initTabHost picks the native video list fragment for the ingredients tab.
     */
    private static final String FRAGMENT_DATA = "FRAGMENT_DATA";
    /**
     * Key under which onSaveInstanceState stores mJumpProtocol, so handleIntent can restore it
     * without reading the intent again.
     */
    private static final String KEY_JUMPPROTOCOL = "key_jumpprotocol";
    /**
     * Name of the preferences file that clearRedPoint writes the per-tab clicked flag into.
     */
    private static final String CARTAB_REDPOINT_PRENAME = "carTabRedPoint";
    private static final String CARTAB_REDPOINT_PF_EXPIRE = "carTabRedPointPFExpire";
    private static final String CARTAB_REDPOINT_START = "carTabRedPoint";
    private static final String CARTAB_REDPOINT_INTERVAL = "carTabRedPointInterval_";
    private static final String CARTAB_REDPOINT_TIMES = "carTabRedPointTimes_";
    private static final String CARTAB_REDPOINT_RECENTSHOWTIME = "carTabRedPointRecentShowTime_";
    /**
     * Prefix of the clicked-flag key; the tab tag is appended, so clicking the list tab stores
     * true under "carTabRedPointClicked_list".
     */
    private static final String CARTAB_REDPOINT_CLICKED = "carTabRedPointClicked_";
    private static final long ONE_DAY_MILLISECONDS = 1000 * 60 * 60 * 24;
    /**
     * Tab protocol JSON. It comes from the intent or from saved state, is then replaced by the
     * cache merge in handleLocalProtocol, and is saved again on rotation in its merged form.
     */
    protected String contentProtocol;
    private String mTradeLine;
    private String mPageType;
        public WubaFragmentTabHost mTabHost;
    /**
     * The five tab section keys. The cache merge in handleLocalProtocol uses them to keep the
     * incoming protocol from overwriting any cached tab section.
     */
    private String[] mTabKeys = new String[]{CATE_TAG, LIST_TAG, CAR_INGREDIENTS_TAG, SERVICE_TAG, PUBLISH_TAG};
    /**
     * Index into tabIds of the tab selected at start. parseProtocol keeps it in 0..3 and forces 0
     * in category mode; it is also sent as a parameter in every tab-click log.
     */
    private int mDefaultIndex = 0;                                                              // 默认tab
    private ChangeTabBean mChangeTabBean;
    private String mListName = "";
    private String mListTitle = "";
    /**
     * Category path sent with every action log. This default is used until the list section of the
     * protocol supplies cate_fullpath.
     */
    private String mFullPath = "4,29";
    /**
     * Lets saveFoot record the plain list page only on the first list selection that has no
     * ChangeTabBean.
     */
    private boolean mFirstChangeTab = true;
    private PageUtils mPageUtils;
    private FrameLayout frameLayout;
    private LinearLayout carTabview;
    private TabHolder mTabHolder;
    /**
     * Maps each tab tag to its inflated indicator view, whose tags hold the text, icon, Lottie
     * view and default icon id. onDestroy sets it to null, which is why readers check for null
     * first.
     */
    public Map<String, View> tabItemViewMap = new HashMap<>();
    private boolean isMainPage = false;
    private int jumpCarTimes = 2;
    private int jumpCarDelayTime = 3;

    /**
     * True when the protocol has a list section but no category section. The list tab then stands
     * in for the category tab, uses the category title, and can switch to a go-top style.
     */
    private boolean shouldShowCategory = false;
    /**
     * Lazily read copy of the bundled local protocol. getLocalProtocol caches it so
     * parseProtocol's repeated fallbacks read the file once.
     */
    private String localJsonProtocol;
    private int listIcon;
    private String listName;
    private String lastTabId = "";
    /**
     * Tab tags in the order they were added, so a tab index maps to its tag. A tab whose bundle is
     * null is never added here.
     */
    private ArrayList<String> tabIds = new ArrayList<>();
    /**
     * 列表tab当前是否显示为回到顶部的样式
     */
    private boolean listTabShowTop = false;


    /**
     * The steps run in a fixed order: handleIntent must fill the bundles, titles, mDefaultIndex
     * and shouldShowCategory before initTabHost turns them into tabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window background drawable; the content layout is expected to paint the whole
        // screen.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.car_category_layout);
        StatusBarManager mgr = new StatusBarManager(this);
        mgr.setStatusBarTint();
        mgr.statusBarDarkFont(true);//状态文字颜色
        LOGGER.d(TAG, "onCreate");
        // The drawer stays locked closed, so a swipe can't open it; onBackPressed still closes the
        // right drawer if code has opened it.
        mDrawerLayout = findViewById(R.id.list_drawer_layout);
        //设置关闭页面滑动功能。
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        frameLayout = findViewById(R.id.car_category_content);

        mPageUtils = new PageUtils(this);

        // Any exception while merging or parsing is caught inside handleIntent. Tabs whose bundles
        // were never built stay null and are skipped by addTab.
        handleIntent(savedInstanceState);

        initTabHost();

        rootView = getWindow().getDecorView();
        // onLayoutChange has an empty body, so registering only keeps the listener attached to the
        // decor view.
        rootView.addOnLayoutChangeListener(this);
        // 压缩recycleimageview
        RecycleImageViewCompact.compact(this);
    }

    /**
     * Reads the protocol, trade line, page type and jump protocol from saved state if there is
     * any, otherwise from the launching intent. It then merges the cached home protocol and parses
     * the result into per-tab bundles.
     */
    private void handleIntent(Bundle savedInstanceState) {
        /**
         * 首先从恢复数据
         */
        if (savedInstanceState != null) {
            // These four keys match the ones written in onSaveInstanceState; the restored protocol
            // is the merged version from before the rotation.
            mJumpProtocol = savedInstanceState.getString(KEY_JUMPPROTOCOL);
            contentProtocol = savedInstanceState.getString("protocol");
            mTradeLine = savedInstanceState.getString("tradeline");
            mPageType = savedInstanceState.getString("pagetype");
        } else {
            Bundle bundle = getIntent().getExtras();
            // PageTransferManager rebuilds the full jump URI from the extras. Its string form
            // later becomes the list fragment's meta_action_flag.
            Uri mJumpUri = PageTransferManager.getCompleteProtocol(bundle);

            if (mJumpUri != null) {
                mJumpProtocol = mJumpUri.toString();
            }

            mTradeLine = getIntent().getStringExtra("tradeline");
            mPageType = getIntent().getStringExtra("pagetype");
            contentProtocol = getIntent().getStringExtra("protocol");
            // Under the alternate package name, the intent's protocol is ignored and replaced by
            // the bundled local protocol, with a fixed trade line and page type.
            if ("com.norsafen".equals(getPackageName())) {
                contentProtocol = CarJsonUtils.readLocalProtocol(this);
                mTradeLine = "car";
                mPageType = "usedCarTab";
            }
        }
        // handleLocalProtocol may replace contentProtocol, so it must run before parseProtocol
        // reads it. A JSONException from a malformed protocol only gets logged.
        try {
            //增加请求首页tab数据接口
            handleLocalProtocol();
            parseProtocol(contentProtocol);
        } catch (Exception e) {
            LOGGER.d(TAG, "onCreate" + " - error", e);
        }
    }

    /**
     * Adds one tab per non-null section bundle, in a fixed order. The index of each tab in tabIds
     * is the value defaultindex refers to, so a skipped section moves every later tab down by one.
     */
    private void initTabHost() {
        mTabHost = findViewById(android.R.id.tabhost);
        carTabview = findViewById(R.id.car_tabview);
        mTabHolder = new TabHolder(carTabview);

        mTabHolder.setForbidScroll(false);
        mTabHolder.setTabShow(true);
        // The tab host puts each tab's fragment into the car_category_content container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.car_category_content);

        // Default list icon and title. showGoTop and updateTabIcon restore them when the list tab
        // leaves its go-top style.
        listIcon = R.drawable.car_tab_list_selector;
        listName = getResources().getString(R.string.car_list);

        // In category mode no category tab is added. The list tab comes first and is titled with
        // the category string.
        if (shouldShowCategory) {
            listName = getResources().getString(R.string.car_category);
        } else {
            //如果新增的分类tab有标题的话，tab显示的图标和文字的资源也需要对应改变
            if (getPackageName().equals("com.norsafen")) {
                addTab(CATE_TAG, R.drawable.car_tab_cate_selector, TextUtils.isEmpty(cateTabTitle) ? getResources().getString(R.string.car_category) : cateTabTitle, CarCategoryMajiaFragment.class, mCategoryBundle);
            } else {
                addTab(CATE_TAG, R.drawable.car_tab_cate_selector, TextUtils.isEmpty(cateTabTitle) ? getResources().getString(R.string.car_category) : cateTabTitle, CarCategoryFragment.class, mCategoryBundle);
            }

        }


        // The alternate package gets majia fragments for category, list and service. Its publish
        // tab is a web page built from a fixed JSON object here, not from the protocol's publish
        // section.
        if (getPackageName().equals("com.norsafen")) {
            addTab(LIST_TAG, listIcon, TextUtils.isEmpty(buyCarTabTitle) ? listName : buyCarTabTitle, CarMajiaListFragment.class, mListBundle);
            // This bundle is always non-null, so under the alternate package the publish tab is
            // added even if the protocol has no publish section.
            Bundle bundle = new Bundle();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tabtitle", "闪电卖车");
                jsonObject.put("tabicon", "sale");
                jsonObject.put("userInterfaceStyle", "0");
                jsonObject.put("showTitle", true);
                jsonObject.put("isShowBack", true);
                jsonObject.put("tabhighLightIcon", "sale_press");
                jsonObject.put("loadingtype", 2);
                jsonObject.put("title", "闪电卖车");
                jsonObject.put("url", "https://quicksell.example/router/quick_sell_m?from=jfershouche&fromtype=jfershouche");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            bundle.putString("pagetype", "common");
            bundle.putString("protocol", jsonObject.toString());
            bundle.putString("tabicon", "sale");
            bundle.putString("tabhighLightIcon", "sale_press");
            // The tab title and both icon keys are fixed here, so the protocol's sellCarTabTitle
            // is not used in this branch.
            addTab(PUBLISH_TAG, R.drawable.car_tab_publish_selector, "闪电卖车", CarWebFragment.class, bundle);
            addTab(SERVICE_TAG, R.drawable.car_tab_service_selector, TextUtils.isEmpty(carServiceTabTitle) ? getResources().getString(R.string.car_service) : carServiceTabTitle, CarMajiaWebFragment.class, mServiceBundle);

        } else {
            // Each empty protocol title falls back to a string resource. The ingredients tab
            // becomes a CarVideoListFragment only when parseProtocol put FRAGMENT_DATA into its
            // bundle, and a web fragment otherwise.
            addTab(LIST_TAG, listIcon, TextUtils.isEmpty(buyCarTabTitle) ? listName : buyCarTabTitle, CarListFragment.class, mListBundle);
            //如果新增的左料tab有标题的话，tab显示的图标和文字的资源也需要对应改变
            addTab(CAR_INGREDIENTS_TAG, R.drawable.car_tab_youliao_selector, TextUtils.isEmpty(circleTabTitle) ? getResources().getString(R.string.car_ingredient) : circleTabTitle, mCarCircleBundle != null && mCarCircleBundle.containsKey(FRAGMENT_DATA) ? CarVideoListFragment.class : CarWebFragment.class, mCarCircleBundle);
            addTab(PUBLISH_TAG, R.drawable.car_tab_publish_selector, TextUtils.isEmpty(sellCarTabTitle) ? getResources().getString(R.string.car_publish) : sellCarTabTitle, CarWebFragment.class, mPublishBundle);
            addTab(SERVICE_TAG, R.drawable.car_tab_service_selector, TextUtils.isEmpty(carServiceTabTitle) ? getResources().getString(R.string.car_service) : carServiceTabTitle, CarWebFragment.class, mServiceBundle);
        }


        // Runs on every tab switch. It moves the Lottie in/out animations, pops the icon, hides
        // the keyboard, saves the list page, keeps the tab bar visible, pauses or resumes the list
        // fragment, writes a click log and clears the tab's red point.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(final String tabId) {
                // Must run before anything else here: updateTabIcon reads this.lastTabId as the
                // old tab and then overwrites it with tabId.
                updateTabIcon(tabId);

                // The icon is the WubaDraweeView stored under car_image_view. startAnim ignores it
                // unless it is visible.
                if (tabItemViewMap != null && tabItemViewMap.get(tabId) != null) {
                    View view = tabItemViewMap.get(tabId);
                    startAnim((View) view.getTag(R.id.car_image_view));
                }
                closeInputWindow();
                // Selecting the list tab records the current list page through saveFoot, using
                // whatever ChangeTabBean changTabByAction stored last.
                if (LIST_TAG.equals(tabId)) {
                    saveFoot(mChangeTabBean);

                    mTabHolder.setTabShow(true);
                }

                //切换到其它tab时，取消动画并显示底部tab栏
                if ((CATE_TAG.equals(tabId) || PUBLISH_TAG.equals(tabId) || SERVICE_TAG.equals(tabId) || CAR_INGREDIENTS_TAG.equals(tabId)) && mTabHolder != null) {
                    mTabHolder.cancelAnimation();
                    carTabview.setVisibility(View.VISIBLE);
                    mTabHolder.setTabShow(true);
                }

                /*统一管理Fragment中的onResume和onPause*/
                Fragment fragment = mTabHost.findFragmentByTag(LIST_TAG);
                // The list fragment is kept alive across tab switches. Its own resume/pause hooks
                // are driven here: resume when the list tab is selected, pause otherwise.
                if (fragment != null) {
                    if (fragment instanceof CarListFragment) {
                        if (LIST_TAG.equals(tabId)) {
                            ((CarListFragment) fragment).onTabChangeResume();
                        } else {
                            ((CarListFragment) fragment).onTabChangePause();
                        }
                    }
                }


                // Writes one click log per tab tag; each log carries mFullPath and the starting
                // index, not the newly selected index.
                if (LIST_TAG.equals(tabId)) {
                    ActionLogUtils.writeActionLog(CarCategoryFragmentActivity.this, "didao", "listclick", mFullPath, Integer.toString(mDefaultIndex));
                } else if (CATE_TAG.equals(tabId)) {
                    CarActionLogUtils.writeActionLogWithTid(CarCategoryFragmentActivity.this, "didao", "indexclick", mFullPath, "", "", null, Integer.toString(mDefaultIndex));
                } else if (PUBLISH_TAG.equals(tabId)) {
                    ActionLogUtils.writeActionLog(CarCategoryFragmentActivity.this, "didao", "fabuclick", mFullPath, Integer.toString(mDefaultIndex));
                } else if (CAR_INGREDIENTS_TAG.equals(tabId)) {
                    ActionLogUtils.writeActionLog(CarCategoryFragmentActivity.this, "didao", "youliaoclick", mFullPath, Integer.toString(mDefaultIndex));
                } else if (SERVICE_TAG.equals(tabId)) {
                    ActionLogUtils.writeActionLog(CarCategoryFragmentActivity.this, "didao", "fuwuclick", mFullPath, Integer.toString(mDefaultIndex));
                }

                //点击tab后如果为开屏的小红点的情况，则需要去掉小红点
                clearRedPoint(tabId);
            }
        });

        // Selects the starting tab. If defaultindex is past the last added tab, the later
        // tabIds.get throws inside the try and lastTabId stays empty.
        mTabHost.setCurrentTab(mDefaultIndex);

        // Example: with only three tabs added and mDefaultIndex 3, get throws; the exception is
        // printed and updateTabIcon then returns early on the empty id.
        try {
            lastTabId = tabIds.get(mDefaultIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Here this.lastTabId already equals the argument, so only the selected tab's "in"
        // animation plays, with no "out" animation.
        updateTabIcon(lastTabId);

        // Writes the same indexclick log the listener writes for the category tab, for a start on
        // index 0.
        if (mDefaultIndex == 0) {
            CarActionLogUtils.writeActionLogWithTid(this, "didao", "indexclick", mFullPath, "", "", null, Integer.toString(mDefaultIndex));
        }


    }

    /**
     * The parameter is the newly selected tab, while this.lastTabId still holds the previous one.
     * The method plays the old tab's "out" Lottie file, then the new tab's "in" file, and updates
     * the list tab's go-top look.
     */
    private void updateTabIcon(String lastTabId) {
        if (TextUtils.isEmpty(lastTabId)) {
            return;
        }
        if (tabIds == null || tabIds.isEmpty()) {
            return;
        }

        if (tabItemViewMap == null || tabItemViewMap.isEmpty()) {
            return;
        }

        // Only the list tab in category mode changes appearance here. Every other tab is left to
        // its Lottie animation.
        int size = tabIds.size();
        for (int i = 0; i < size; i++) {
            String tabId = tabIds.get(i);
            View view = tabItemViewMap.get(tabId);
            // The three views are read from the tags getTabItemView set on the indicator.
            if (shouldShowCategory && LIST_TAG.equals(tabId)) {
                TextView carTextView = (TextView) view.getTag(R.id.car_text_view);
                ImageView imageView = (ImageView) view.getTag(R.id.car_image_view);
                LottieAnimationView lottieView = (LottieAnimationView) view.getTag(R.id.car_lottie_view);
                // The go-top look (static image, Lottie hidden) applies only while the list tab is
                // selected and listTabShowTop is set. Otherwise the list name and Lottie view come
                // back.
                if (listTabShowTop && lastTabId.equals(tabId)) {
                    carTextView.setText(getResources().getString(R.string.car_go_top));
                    imageView.setImageResource(R.drawable.car_tab_categroy_top);
                    imageView.setVisibility(View.VISIBLE);
                    lottieView.setVisibility(View.GONE);
                } else {
                    carTextView.setText(listName);
                    imageView.setImageResource(listIcon);
                    imageView.setVisibility(View.GONE);
                    lottieView.setVisibility(View.VISIBLE);
                }

            }
        }

        // Skipped when the same tab is selected again, so reselecting a tab replays only its "in"
        // animation.
        if (!TextUtils.isEmpty(this.lastTabId) && !this.lastTabId.equals(lastTabId)) {
            LottieAnimationView lastTabView = (LottieAnimationView) tabItemViewMap.get(this.lastTabId).getTag(R.id.car_lottie_view);
            String lastAnim = "";
            if (LIST_TAG.equals(this.lastTabId)) {
                lastAnim = "list_out.json";
            } else if (PUBLISH_TAG.equals(this.lastTabId)) {
                lastAnim = "sell_out.json";
            } else if (SERVICE_TAG.equals(this.lastTabId)) {
                lastAnim = "server_out.json";
            } else if (CATE_TAG.equals(this.lastTabId)) {
                lastAnim = "cate_out.json";
            } else if (CAR_INGREDIENTS_TAG.equals(this.lastTabId)) {
                lastAnim = "youliao_out.json";
            }

            lastTabView.setAnimation(lastAnim);
            lastTabView.loop(false);
            lastTabView.playAnimation();
            // A list tab left while in go-top style jumps its "out" animation to 90% progress, the
            // same resting point getTabItemView gives new indicators.
            if (listTabShowTop && LIST_TAG.equals(this.lastTabId)) {
                lastTabView.setProgress(0.9f);
            }
            // Updated only inside this branch; when the ids are equal it already holds the right
            // value.
            this.lastTabId = lastTabId;
        }

        // Plays the new tab's "in" file. It is picked by tag in the same way as the "out" file
        // above, and an unknown tag leaves it empty.
        LottieAnimationView lottieAnimationView = (LottieAnimationView) tabItemViewMap.get(lastTabId).getTag(R.id.car_lottie_view);

        String inAnim = "";
        if (LIST_TAG.equals(lastTabId)) {
            inAnim = "list_in.json";
        } else if (PUBLISH_TAG.equals(lastTabId)) {
            inAnim = "sell_in.json";
        } else if (SERVICE_TAG.equals(lastTabId)) {
            inAnim = "server_in.json";
        } else if (CATE_TAG.equals(lastTabId)) {
            inAnim = "cate_in.json";
        } else if (CAR_INGREDIENTS_TAG.equals(lastTabId)) {
            inAnim = "youliao_in.json";
        }

        lottieAnimationView.setAnimation(inAnim);

        lottieAnimationView.playAnimation();


    }


    /**
     * Picks the highlighted or normal icon key from the tab bundle, depending on whether tabId is
     * the highlighted one, but only when the network is up. An http URL is loaded into the
     * indicator's icon with its default drawable as placeholder and gives true. Offline or non-URL
     * icons give false.
     */
    public boolean shouldSetNetUrl(Bundle bundle, View view, String tabId, String tabHightLightId) {
        String tabicon = "";
        // When offline, tabicon stays empty and the method returns false without touching the
        // view.
        if (NetUtils.isConnect(this)) {
            if (tabId.equals(tabHightLightId)) {
                tabicon = bundle.getString("tabhighLightIcon");
            } else {
                tabicon = bundle.getString("tabicon");
            }
        }
        if (!TextUtils.isEmpty(tabicon) && tabicon.startsWith("http")) {
            ((WubaDraweeView) view.getTag(R.id.car_image_view)).setImageWithDefaultId(UriUtil.parseUri(tabicon), (int) view.getTag(R.id.car_default_res), 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pops the view by scaling both axes from 0.8 to 1.0 together over 300 ms. Hidden or null
     * views are ignored.
     */
    public void startAnim(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f);
            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.playTogether(scaleX, scaleY);
            scaleDown.setDuration(300L);
            scaleDown.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭键盘输入
     */
    private void closeInputWindow() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only if an input method is active and some view holds focus, because
        // the window token comes from that focused view.
        if (inputManager.isActive() && getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Saves the four strings handleIntent restores. The bundles themselves are not saved; they are
     * rebuilt from the saved protocol.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("protocol", contentProtocol);
        bundle.putString("tradeline", mTradeLine);
        bundle.putString("pagetype", mPageType);
        bundle.putString(KEY_JUMPPROTOCOL, mJumpProtocol);
    }

    public TabHolder getTabHolder() {
        return mTabHolder;
    }

    /**
     * Tracking parameters marking the source as the category page.
     */
    public Map<String, String> getMaiDian() {
        Map<String, String> params = new HashMap<>();
        params.put("laiyuan", "daleiye");
        return params;
    }

    /**
     * Called when a category-page entry is clicked. It flags the list tab's arguments to show the
     * jump and carry the A/B type, and if the list fragment already exists and the action type is
     * "ershouche", pushes both values to it directly.
     */
    @Override
    public void daleiClick(LoadPageBean pageBean) {
        // mListBundle is the same Bundle passed to addTab for the list tab, so these flags are
        // written into the list tab's arguments.
        mListBundle.putBoolean("isShowJump", true);
        mListBundle.putString("isABTest", pageBean.getAbtype());
        CarListFragment fragment;
        fragment = (CarListFragment) mTabHost.findFragmentByTag(LIST_TAG);

        if (fragment != null && "ershouche".equals(pageBean.getActiontype())) {
            fragment.updateIsShowump(true);
            fragment.updateABType(pageBean.getAbtype());
        }
    }

    /**
     * 带图标的tab标签
     *
     * @param tag
     * @param indexTabIcon    带图标的tab图片
     * @param indexTabTitle   相应的tab标签位置的文字
     * @param fragmentClass
     * @param tabArgs
     */
    private void addTab(String tag, int indexTabIcon, String indexTabTitle, Class fragmentClass, Bundle tabArgs) {
        // A null bundle means parseProtocol found no section for this tab, so no indicator, tabIds
        // entry or tab is created.
        if (tabArgs == null) {
            return;
        }
        // The indicator view is stored in tabItemViewMap and tabIds before the tab is added, so
        // later lookups by tag always find it.
        View indicator = getTabItemView(tag, indexTabIcon, indexTabTitle);
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(indicator);
        if (tabItemViewMap != null) {
            tabItemViewMap.put(tag, indicator);
        }
        tabIds.add(tag);
        mTabHost.addTab(tabSpec, fragmentClass, tabArgs);
        mTabHost.getTabContentView();

    }


    /**
     * 生成带图标、动画和文字的tab indicator
     */
    private View getTabItemView(String tag, int indexTabIcon, String indexTabTitle) {
        // Inflates one indicator and starts its Lottie view on the tab's "out" file. The four view
        // tags set below are what updateTabIcon, showGoTop, shouldSetNetUrl and the tab-change
        // listener read back.
        final View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.car_tab_view, null);
        WubaDraweeView icon = view.findViewById(R.id.car_tab_icon);
        icon.setImageResource(indexTabIcon);

        // Animation images load from the "images" asset folder, and the view plays at 1.5 times
        // normal speed.
        final LottieAnimationView lottieAnimationView = view.findViewById(R.id.lottie_view);
        lottieAnimationView.setImageAssetsFolder("images");
        lottieAnimationView.setSpeed(1.5f);
        String animFile = "";
        if (LIST_TAG.equals(tag)) {
            animFile = "list_out.json";
        } else if (PUBLISH_TAG.equals(tag)) {
            animFile = "sell_out.json";
        } else if (SERVICE_TAG.equals(tag)) {
            animFile = "server_out.json";
        } else if (CATE_TAG.equals(tag)) {
            animFile = "cate_out.json";
        } else if (CAR_INGREDIENTS_TAG.equals(tag)) {
            animFile = "youliao_out.json";
        }
        // An unknown tag leaves animFile empty, and no tab-specific file is chosen.
        lottieAnimationView.setAnimation(animFile);
        lottieAnimationView.loop(false);
        lottieAnimationView.useHardwareAcceleration(true);
        lottieAnimationView.playAnimation();
        // Posted so it runs after the view is attached. Each indicator then sits at 90% of its
        // "out" animation, the resting look for an unselected tab.
        lottieAnimationView.post(new Runnable() {
            @Override
            public void run() {
                lottieAnimationView.setProgress(0.9f);
            }
        });


        TextView text = view.findViewById(R.id.car_tab_title);
        text.setText(indexTabTitle);

        // These tags are the only link back to the text, icon, Lottie view and default icon
        // resource; showGoTop and updateTabIcon cast them without null checks.
        view.setTag(R.id.car_text_view, text);
        view.setTag(R.id.car_image_view, icon);
        view.setTag(R.id.car_lottie_view, lottieAnimationView);
        view.setTag(R.id.car_default_res, indexTabIcon);
        return view;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    /**
     * Merges the incoming protocol into the last server protocol cached under "home_protocol", but
     * only when that cache sets userHomeCache to true. It then always starts a fresh request, and
     * that request only updates the cache for a later launch.
     */
    private void handleLocalProtocol() {

        // The cache is written by requestProtocol, and only for a response whose code is 0.
        String localProtocol = PrivatePreferencesUtils.getString(this, "home_protocol");
        //增加新的配置属性是数组，保证数组内相应的字段
        final List<String> paramsKeys = Arrays.asList(mTabKeys);


        // With no cache or userHomeCache false, contentProtocol is left as the intent supplied it.
        if (!TextUtils.isEmpty(localProtocol)) {
            try {
                JSONObject jsonObject = new JSONObject(localProtocol);
                // The cached object is the base of the merge: its tab sections win over the
                // incoming ones.
                if (jsonObject.has("userHomeCache")) {
                    if (jsonObject.optBoolean("userHomeCache")) {
                        // An empty incoming protocol merges as an empty object, so the cache is
                        // used unchanged apart from its own defaultindex.
                        JSONObject requestObj = TextUtils.isEmpty(contentProtocol) ? new JSONObject() : new JSONObject(contentProtocol);
                        Iterator<String> keys = requestObj.keys();
                        while (keys.hasNext()) {
                            String key = String.valueOf(keys.next());
                            // Incoming keys are added only when the cache lacks them and they are
                            // not tab keys. Example: cache {"userHomeCache":true,"list":{...}}
                            // plus incoming {"foo":1,"cate":{...}} adds foo but drops the incoming
                            // cate.
                            if (!jsonObject.has(key) && !paramsKeys.contains(key)) {
                                jsonObject.put(key, requestObj.opt(key));
                            }
                            // The incoming defaultindex always replaces the cached one, so the
                            // caller still decides which tab opens first.
                            if ("defaultindex".equals(key)) {
                                jsonObject.put("defaultindex", requestObj.opt(key));
                            }
                            // From the incoming list section only params and filterparams are
                            // copied onto the cached list section, and only when both sections are
                            // objects.
                            if ("list".equals(key)) {
                                JSONObject requestListObj = requestObj.optJSONObject(key);
                                JSONObject listObj = jsonObject.optJSONObject(key);

                                if (requestListObj != null && listObj != null) {
                                    if (requestListObj.has("params")) {
                                        listObj.put("params", requestListObj.optString("params"));
                                    }
                                    if (requestListObj.has("filterparams")) {
                                        listObj.put("filterparams", requestListObj.optString("filterparams"));
                                    }
                                }
                            }
                        }
                        // The merged result replaces contentProtocol, and onSaveInstanceState will
                        // save this form.
                        contentProtocol = jsonObject.toString();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs whether or not the cache was used or parsed.
        requestProtocol();
    }

    /**
     * 请求首页协议
     */
    private void requestProtocol() {
        // Fetches the home protocol on an IO thread and handles it on the main thread. The
        // subscription is kept so onDestroy can cancel it.
        mProtocolSub = CarHttpApi.requestHomeProtocol().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(e.getMessage());
                    }

                    @Override
                    public void onNext(String data) {
                        // The response is saved for the next launch only when its "code" is 0.
                        // Operation-dialog handling runs for any response that parses as JSON,
                        // whatever its code.
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject object = new JSONObject(data);
                                // A response without "code" is never cached, even if it otherwise
                                // parses.
                                if (object.has("code")) {
                                    int code = object.optInt("code");
                                    if (code == 0) {
                                        //保存一下
                                        PrivatePreferencesUtils.saveString(CarCategoryFragmentActivity.this, "home_protocol", data);
                                    }
                                }
                                // The live tabs are not rebuilt from this response; only the
                                // operation dialog uses it now.
                                handleOperateDialog(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LOGGER.e("请求首页协议失败");
                            }
                        }
                    }
                });
    }

    /**
     * Shows the "yunying" operation dialog at most once per day. The image URL and a TransferBean
     * parsed from the "action" string are passed to CarOperateDialog.
     */
    private void handleOperateDialog(JSONObject object) {
        if (object.has("yunying")) {
            JSONObject jsonObject = object.optJSONObject("yunying");
            String img = jsonObject.optString("img");
            String action = jsonObject.optString("action");
            if (!TextUtils.isEmpty(action)) {
                // Parsed with fastjson, so an action string that fails to parse stops here without
                // a dialog.
                TransferBean transferBean = com.alibaba.fastjson.JSONObject.parseObject(action, TransferBean.class);
                if (transferBean != null) {
                    long timeLong = PrivatePreferencesUtils.getLong(this, "car_operate_dialog_show_time");
                    // A stored value of 0 means the dialog was never shown. Otherwise
                    // TimeUtils.isDateToday decides, so a timestamp from an earlier day allows one
                    // more showing.
                    if (timeLong == 0 || !TimeUtils.isDateToday(new Date(timeLong))) {
                        CarOperateDialog carOperateDialog = new CarOperateDialog(this, img, transferBean);
                        carOperateDialog.show();
                        PrivatePreferencesUtils.saveLong(this, "car_operate_dialog_show_time", System.currentTimeMillis());
                    }
                }
            }

        }
    }

    /**
     * Turns the protocol into one Bundle and title per tab section, and sets mDefaultIndex,
     * mFullPath, the list name/title and shouldShowCategory. When none of the five sections is
     * present, every section is read from the bundled local protocol instead.
     */
    private void parseProtocol(String contentProtocol) throws JSONException {
        // PushLogManager receives the protocol as passed in, before the empty-string fallback
        // below.
        PushLogManager.getInstance().setProtocol(contentProtocol);
        // This reassigns the parameter only; the contentProtocol field keeps its empty value.
        if (TextUtils.isEmpty(contentProtocol)) {
            contentProtocol = getLocalProtocol();
        }


        JSONObject object = new JSONObject(contentProtocol);
        boolean isFromLocal = false;
        // isFromLocal is true only if all five tab keys are absent. If even one is present, only
        // the sections that exist get bundles.
        if (!object.has(CATE_TAG) && !object.has(LIST_TAG) && !object.has(PUBLISH_TAG) && !object.has(SERVICE_TAG) && !object.has(CAR_INGREDIENTS_TAG)) {
            isFromLocal = true;
        }

        // Example: "2" gives 2, "4" is out of the 0..3 range and gives 0, and "x" fails parsing
        // and gives 0. Without the key, mDefaultIndex keeps 0.
        if (object.has("defaultindex")) {
            try {
                mDefaultIndex = Integer.parseInt(object.getString("defaultindex"));
                if (mDefaultIndex > 3 || mDefaultIndex < 0) {
                    mDefaultIndex = 0;
                }
            } catch (Exception e) {
                mDefaultIndex = 0;
            }
        }

        // The local path passes the local cate section unchanged. The remote path appends
        // baicai=true to its url, with "?" or "&" depending on whether a query already exists.
        if (object.has(CATE_TAG) || isFromLocal) {
            JSONObject tempCateObject;
            String cateProtocol;

            if (isFromLocal) {
                tempCateObject = new JSONObject(getLocalProtocol());
                cateProtocol = tempCateObject.optJSONObject("cate").toString();
            } else {
                tempCateObject = object.optJSONObject("cate");
                String catePostUrl = tempCateObject.optString("url");
                if (!TextUtils.isEmpty(catePostUrl)) {
                    String cateFinalUrl = catePostUrl.contains("?") ? catePostUrl + "&baicai=true" : catePostUrl + "?baicai=true";
                    tempCateObject.put("url", cateFinalUrl);
                }
                cateProtocol = tempCateObject.toString();
                // Reads the same object again; it already holds the rewritten url, so title and
                // icons come from it.
                tempCateObject = object.optJSONObject("cate");
            }

            // An empty title lets initTabHost fall back to the category string resource.
            cateTabTitle = tempCateObject.optString("tabtitle");

            mCategoryBundle = new Bundle();
            mCategoryBundle.putString("protocol", cateProtocol);
            mCategoryBundle.putString("tabicon", tempCateObject.optString("tabicon"));
            mCategoryBundle.putString("tabhighLightIcon", tempCateObject.optString("tabhighLightIcon"));
        }

        // Every list field is copied as a string into a map for buildListBundle. list_name, title
        // and cate_fullpath are also kept in fields for saveFoot and the action logs.
        if (object.has(LIST_TAG) || isFromLocal) {

            JSONObject tempListObject;
            if (isFromLocal) {
                JSONObject localObject = new JSONObject(getLocalProtocol());
                tempListObject = localObject.optJSONObject("list");
            } else {
                tempListObject = object.optJSONObject("list");
            }

            buyCarTabTitle = tempListObject.optString("tabtitle");

            // getString throws for a null value, and that JSONException ends parseProtocol, which
            // leaves the later sections without bundles.
            Iterator<String> iterator = tempListObject.keys();
            HashMap<String, String> map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = tempListObject.getString(key);
                map.put(key, value);
                if ("list_name".equals(key)) {
                    mListName = value;
                } else if ("title".equals(key)) {
                    mListTitle = value;
                } else if ("cate_fullpath".equals(key)) {
                    mFullPath = value;
                }
            }
            // The jump protocol and launching intent go along so the list fragment gets
            // meta_action_flag and the map coordinates.
            mListBundle = buildListBundle(map, FRAGMENT_DATA, mJumpProtocol, getIntent());
            mListBundle.putString("tabicon", tempListObject.optString("tabicon"));
            mListBundle.putString("tabhighLightIcon", tempListObject.optString("tabhighLightIcon"));
        }

        // The publish url gets location parameters from addPublishExtraParams, and the whole
        // section is passed as a common page protocol.
        if (object.has(PUBLISH_TAG) || isFromLocal) {
            JSONObject tempPublishObject;

            if (isFromLocal) {
                JSONObject jsonObject = new JSONObject(getLocalProtocol());
                tempPublishObject = jsonObject.optJSONObject("publish");
            } else {
                tempPublishObject = object.optJSONObject("publish");
            }

            sellCarTabTitle = tempPublishObject.optString("tabtitle");
            mPublishBundle = new Bundle();
            mPublishBundle.putString("pagetype", "common");
            //添加参数
            String sellCarPostUrl = addPublishExtraParams(tempPublishObject);
            mPublishBundle.putString("protocol", sellCarPostUrl);
            mPublishBundle.putString("tabicon", tempPublishObject.optString("tabicon"));
            mPublishBundle.putString("tabhighLightIcon", tempPublishObject.optString("tabhighLightIcon"));
        }

        // The service section is passed unchanged as the protocol of a common page.
        if (object.has(SERVICE_TAG) || isFromLocal) {
            JSONObject tempServiceObject;

            if (isFromLocal) {
                JSONObject jsonObject = new JSONObject(getLocalProtocol());
                tempServiceObject = jsonObject.optJSONObject("service");
            } else {
                tempServiceObject = object.optJSONObject("service");
            }

            carServiceTabTitle = tempServiceObject.optString("tabtitle");
            mServiceBundle = new Bundle();
            mServiceBundle.putString("pagetype", "common");
            // The protocol is the full section JSON, so the fragment reads url, title and other
            // fields from it.
            mServiceBundle.putString("protocol", tempServiceObject.toString());
            mServiceBundle.putString("tabicon", tempServiceObject.optString("tabicon"));
            mServiceBundle.putString("tabhighLightIcon", tempServiceObject.optString("tabhighLightIcon"));
        }

        // The ingredients url gets device id, city directory and, when logged in, the user id
        // appended.
        if (object.has(CAR_INGREDIENTS_TAG) || isFromLocal) {
            String deviceId = DeviceInfoUtils.getDeviceId(this);
            String userId = LoginPreferenceUtils.getUserId();
            String deviceIdParams = "&deviceId=" + deviceId;
            String cityParams = "&cityName=" + PublicPreferencesUtils.getCityDir();
            String userIdParams = StringUtils.isEmpty(userId) ? "" : "&userId=" + userId;
            String baseParams = deviceIdParams + cityParams + userIdParams;

            // Uses the local section when isFromLocal, otherwise the incoming one.
            JSONObject tempCarCircleObject = isFromLocal ? new JSONObject(getLocalProtocol()).optJSONObject("carIngredients") : object.optJSONObject("carIngredients");
            String postUrl = tempCarCircleObject.optString("url");

            // An empty url stays empty and gets no parameters.
            if (!StringUtils.isEmpty(postUrl)) {
                String carCirclePostUrl = postUrl + baseParams;
                tempCarCircleObject.put("url", carCirclePostUrl);
            }

            circleTabTitle = tempCarCircleObject.optString("tabtitle");
            mCarCircleBundle = new Bundle();
            mCarCircleBundle.putString("pagetype", "common");
            mCarCircleBundle.putString("protocol", tempCarCircleObject.toString());
            mCarCircleBundle.putString("tabicon", tempCarCircleObject.optString("tabicon"));
            mCarCircleBundle.putString("tabhighLightIcon", tempCarCircleObject.optString("tabhighLightIcon"));
            // A section of pagetype "videolist" is the native video list (CarVideoListFragment reads its url).
            if ("videolist".equals(tempCarCircleObject.optString("pagetype"))) {
                // initTabHost checks for this key in mCarCircleBundle to choose
                // CarVideoListFragment over CarWebFragment.
                mCarCircleBundle.putString(FRAGMENT_DATA, tempCarCircleObject.toString());
            }
        }

        // A page-show log written once per parse, with the category path as it stands after the
        // list section.
        HashMap<String, Object> logMap = new HashMap<>();
        CarActionLogUtils.writeActionLogWithTid(this,
                "ershouche", "show", mFullPath, "", "", logMap);

        //没有分类tab但有列表tab时，列表tab以分类样式展示
        if (mCategoryBundle == null && mListBundle != null) {
            // Happens only when the incoming protocol has a list section but no cate section,
            // since the local fallback always builds both. The flag goes to the list fragment, and
            // the index resets to 0 because the list tab is then first.
            shouldShowCategory = true;
            if (mListBundle != null) {
                mListBundle.putBoolean("shouldShowCategory", shouldShowCategory);
            }
            mDefaultIndex = 0;
        }
    }

    /**
     * 获取本地的配置协议
     */
    private String getLocalProtocol() {
        // The file is read on first use and reused afterwards; an empty result is read again on
        // each call.
        if (TextUtils.isEmpty(localJsonProtocol)) {
            localJsonProtocol = CarJsonUtils.readLocalProtocol(this);
        }
        return localJsonProtocol;
    }

    /**
     * 给卖车的tab的url增加必要的参数
     */
    private String addPublishExtraParams(JSONObject jsonObject) {
        // Only the url field is rewritten; the whole section is returned as a JSON string for the
        // publish protocol.
        if (jsonObject.has("url")) {
            try {
                String tempUrl = jsonObject.getString("url");
                String newUrl = tempUrl + getParams(tempUrl);
                jsonObject.put("url", newUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }


    /**
     * 卖车增加必要的参数
     */
    private String getParams(String mPostUrl) {
        // Builds a query suffix from the stored location: selected city id, then
        // city/region/business-area ids, then latitude and longitude.
        String cityId = PublicPreferencesUtils.getLocationCityId();
        String localId = ActivityUtils.getSetCityId(this);
        String districtId = PublicPreferencesUtils.getLocationBusinessareaId();
        String areaId = PublicPreferencesUtils.getLocationRegionId();
        String mLat = PublicPreferencesUtils.getLat();
        String mLon = PublicPreferencesUtils.getLon();

        // An empty or null url is treated as having no query, so the suffix starts with "?".
        boolean appendPostSymbol = false;
        if (!TextUtils.isEmpty(mPostUrl)) {
            appendPostSymbol = mPostUrl.contains("?");
        }

        StringBuilder parmas = new StringBuilder();
        // "&" when the url already has "?", otherwise "?". Missing values are appended as the
        // string "null" by StringBuilder.
        parmas.append(appendPostSymbol ? "&" : "?");
        parmas.append("localid=").append(localId);
        parmas.append("&");
        parmas.append("location=").append(cityId).append(",").append(areaId).append(",").append(districtId);
        parmas.append("&");
        parmas.append("geoia=").append(mLat).append(",").append(mLon);

        LOGGER.d(TAG, "getPublish" + " params=" + parmas.toString());
        return parmas.toString();

    }

    /**
     * 获取列表页的数据
     */
    public static Bundle buildListBundle(HashMap<String, String> map, String fragmentData, String jumpProtocol, Intent dataIntent) {

        // Builds the list fragment's arguments from a flat string map. MetaBean gets the
        // filter/params/path, and one TabDataBean with key "allcity" gets a target map with fixed
        // defaults for each absent key.
        MetaBean metaBean = new MetaBean();
        String filterparams = getStringWithDefault(map, "filterparams", "");
        metaBean.setFilterParams(filterparams);

        String params = getStringWithDefault(map, "params", "");
        metaBean.setParams(params);

        String cateFullpath = getStringWithDefault(map, "cate_fullpath", "");
        metaBean.setCateFullpath(cateFullpath);

        TabDataBean tabDateBean = new TabDataBean();
        // The single tab's key, also passed under jump_tab_key_flag.
        tabDateBean.setTabKey("allcity");

        // Absent keys get defaults: add_history, show_publish_btn, show_search_btn, show_sift and
        // show_thumb default to "true"; recovery and use_cache default to "false"; the rest
        // default to "".
        HashMap<String, String> targetMap = new HashMap<>();
        String add_history = getStringWithDefault(map, "add_history", "true");
        targetMap.put("add_history", add_history);
        String data_url = getStringWithDefault(map, "data_url", "");
        targetMap.put("data_url", data_url);
        String item_tpl = getStringWithDefault(map, "item_tpl", "");
        targetMap.put("item_tpl", item_tpl);
        // Always "native_list", whatever the map holds.
        targetMap.put("pagetype", "native_list");
        String recovery = getStringWithDefault(map, "recovery", "false");
        targetMap.put("recovery", recovery);
        String show_publish_btn = getStringWithDefault(map, "show_publish_btn", "true");
        targetMap.put("show_publish_btn", show_publish_btn);
        String show_search_btn = getStringWithDefault(map, "show_search_btn", "true");
        targetMap.put("show_search_btn", show_search_btn);
        String show_sift = getStringWithDefault(map, "show_sift", "true");
        targetMap.put("show_sift", show_sift);
        String show_thumb = getStringWithDefault(map, "show_thumb", "true");
        targetMap.put("show_thumb", show_thumb);
        String title = getStringWithDefault(map, "title", "");
        targetMap.put("title", title);
        String use_cache = getStringWithDefault(map, "use_cache", "false");
        targetMap.put("use_cache", use_cache);
        String search_title = getStringWithDefault(map, "search_title", "");
        targetMap.put("search_title", search_title);

        //加入其他参数
        tabDateBean.setTarget(targetMap);
        ArrayList<TabDataBean> tabDataBeans = new ArrayList<>();
        tabDataBeans.add(tabDateBean);
        metaBean.setTabDataBeans(tabDataBeans);
        // The city falls back from local_name to the stored city directory, then to "bj" if both
        // are empty.
        String localname = map.get("local_name");
        if (TextUtils.isEmpty(localname)) {
            localname = PublicPreferencesUtils.getCityDir();
            if (TextUtils.isEmpty(localname)) {
                localname = "bj";
            }
        }

        // 传递到Fragment
        Bundle cBundle = new Bundle();
        // Under the caller's key; the activity passes FRAGMENT_DATA.
        cBundle.putSerializable(fragmentData, tabDateBean);
        cBundle.putString("meta_flag", getStringWithDefault(map, "meta_url", ""));
        cBundle.putString("listname_flag", getStringWithDefault(map, "list_name", ""));
        cBundle.putString("catename_flag", getStringWithDefault(map, "title", ""));
        cBundle.putString("jump_tab_key_flag", tabDateBean.getTabKey());
        cBundle.putSerializable("meta_bean_flag", metaBean);
        cBundle.putString("cateid_flag", getStringWithDefault(map, "cateid", ""));
        cBundle.putString("meta_action_flag", jumpProtocol);
        cBundle.putString("localname_flag", localname);
        // A null intent means no map coordinates are put. Missing extras are stored as null.
        if (dataIntent != null) {
            String itemLat = dataIntent.getStringExtra("map_item_lat");
            String itemLon = dataIntent.getStringExtra("map_item_lon");
            cBundle.putString("map_item_lat", itemLat);
            cBundle.putString("map_item_lon", itemLon);
        }


        return cBundle;
    }


    /**
     * Only an absent key gives the default. A key mapped to null returns null.
     */
    private static String getStringWithDefault(HashMap<String, String> hashMap, String key,
                                        String defaultValue) {
        if (hashMap.containsKey(key)) {
            return hashMap.get(key);
        } else {
            return defaultValue;
        }
    }

    /**
     * Called when a hybrid page asks to open the list tab with a new category. The bean is stored
     * first, so the tab-change listener's saveFoot sees it.
     */
    @Override
    public void changTabByAction(ChangeTabBean changeTabBean) {
        if (changeTabBean == null) {
            return;
        }
        mChangeTabBean = changeTabBean;
        // Triggers the tab-change listener when the list tab is not already current.
        mTabHost.setCurrentTabByTag(LIST_TAG);
        // Assumes the list tab holds a CarListFragment, which is the case outside the alternate
        // package, whose list tab uses CarMajiaListFragment.
        CarListFragment fragment = (CarListFragment) mTabHost.getCurFragment();
        fragment.updateChangeTabBean(changeTabBean);
    }

    /**
     * Back handling, in order: close the right drawer; let a BackPressLintener fragment consume
     * it; in category mode let the list fragment scroll to top; otherwise log and either finish
     * from tab 0 or return to tab 0.
     */
    @Override
    public void onBackPressed() {

        // Returning here stops the fragment and the tab switch from seeing this back press.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            return;
        }

        Fragment fragment = mTabHost.getCurFragment();
        // goBack returning false means the fragment handled it, so nothing else happens.
        if (fragment instanceof BackPressLintener) {
            BackPressLintener backPressLintener = (BackPressLintener) fragment;
            if (!backPressLintener.goBack()) {
                return;
            }
        }

        // In category mode, needScrollTop returning true means the list scrolled back to top and
        // the press is consumed.
        if (shouldShowCategory && fragment instanceof CarListFragment) {
            CarListFragment listFragment = (CarListFragment) fragment;
            if (listFragment.needScrollTop()) {
                return;
            }
        }

        // The index is read before any tab switch, so the finish-or-switch choice uses the tab the
        // user was on.
        int index = mTabHost.getCurrentTab();
        String tabTag = mTabHost.getCurrentTabTag();
        if(CATE_TAG.equals(tabTag)){
            CarActionLogUtils.writeActionLogWithTid(this, "index", "carback", mFullPath, "", "", null);
        }else if(LIST_TAG.equals(tabTag)){
            CarActionLogUtils.writeActionLogWithTid(this, "list", "carback", mFullPath, "", "", null);
        }else if(PUBLISH_TAG.equals(tabTag)){
            CarActionLogUtils.writeActionLogWithTid(this, "fabu", "carback", mFullPath, "", "", null);
        }else if(SERVICE_TAG.equals(tabTag)){
            CarActionLogUtils.writeActionLogWithTid(this, "fuwu", "carback", mFullPath, "", "", null);
        }else if(CAR_INGREDIENTS_TAG.equals(tabTag)){
            CarActionLogUtils.writeActionLogWithTid(this, "youliao", "carback", mFullPath, "", "", null);
        }

        if (index == 0) {//如果当前处于第一个Tab，返回键直接finish
            finish();
        } else {//否则跳转到第一个Tab
            // Moves to the first tab, which fires the tab-change listener, and then calls
            // setTabShow(false) on the tab holder.
            setCurrentTab(0);
            mTabHolder.setTabShow(false);
        }
    }

    /**
     * Records the list page in the page history through PageUtils. It builds a jump URI whose
     * params are the protocol with defaultindex 1, so reopening it lands on the list tab. Any
     * JSONException is dropped.
     */
    private void saveFoot(ChangeTabBean bean) {
        try {
            JSONObject jo = new JSONObject(contentProtocol);
            // Index 1 is set on a copy; contentProtocol itself is not changed.
            jo.put("defaultindex", 1);
            if (bean == null) {
                // Without a bean, the plain list page is saved only on the first list selection.
                if (mFirstChangeTab) {
                    JumpEntity jumpEntity = new JumpEntity().setTradeline(mTradeLine).setPagetype(mPageType).setParams(jo.toString());
                    String listJumpUri = jumpEntity.toJumpUri().toString();
                    mPageUtils.saveFoot(mListTitle, mListName, listJumpUri);
                    mFirstChangeTab = false;
                }
            } else {
                // Each non-empty bean field replaces its counterpart in the list section, so the
                // saved URI reopens the category the bean chose. Example: a bean with cateId "9"
                // and empty title sets cateid to "9" and keeps the old title.
                if (jo.has("list")) {
                    JSONObject listObject = jo.getJSONObject("list");
                    String newCateFullPath = bean.getCateFullPath();
                    if (!TextUtils.isEmpty(newCateFullPath)) {
                        listObject.put("cate_fullpath", newCateFullPath);
                    }
                    String itemTpl = bean.getItemTpl();
                    if (!TextUtils.isEmpty(itemTpl)) {
                        listObject.put("item_tpl", itemTpl);
                    }
                    String cateId = bean.getCateId();
                    if (!TextUtils.isEmpty(cateId)) {
                        listObject.put("cateid", cateId);
                    }
                    String title = bean.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        listObject.put("title", title);
                    }
                    String filterParams = bean.getFilterparams();
                    if (!TextUtils.isEmpty(filterParams)) {
                        listObject.put("filterparams", filterParams);
                    }
                    String listName = bean.getListName();
                    if (!TextUtils.isEmpty(listName)) {
                        listObject.put("list_name", listName);
                    }
                }
                JumpEntity jumpEntity = new JumpEntity().setTradeline(mTradeLine).setPagetype(mPageType).setParams(jo.toString());
                String listJumpUri = jumpEntity.toJumpUri().toString();
                // With a bean, a history entry is saved on every list selection, under the bean's
                // title and list name.
                mPageUtils.saveFoot(bean.getTitle(), bean.getListName(), listJumpUri);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Hides both the text and the image red point on the clicked tab's indicator. A persisted
     * clicked flag is then written for that tab.
     */
    private void clearRedPoint(String tabId) {
        if (tabItemViewMap == null) {
            return;
        }
        View indicator = tabItemViewMap.get(tabId);
        if (indicator != null) {
            // An unknown tab id finds no indicator, so nothing is hidden or saved.
            View redPoint = indicator.findViewById(R.id.tv_car_tab_red_point);
            redPoint.setVisibility(View.GONE);

            View picRedPoint = indicator.findViewById(R.id.iv_car_tab_red_point);
            picRedPoint.setVisibility(View.GONE);

            //点击完tab后，记录一下点击的事件为true
            PrivatePreferencesUtils.saveBoolean(getApplicationContext(), CARTAB_REDPOINT_PRENAME, CARTAB_REDPOINT_CLICKED + tabId, true);
        }
    }

    /**
     * Safe to call before initTabHost; nothing happens while mTabHost is null.
     */
    public void setCurrentTab(int index) {
        if (mTabHost != null) {
            mTabHost.setCurrentTab(index);
        }
    }

    /**
     * Returns -1 while mTabHost is null.
     */
    public int getCurrentTabIndex() {
        if (mTabHost != null) {
            return mTabHost.getCurrentTab();
        }
        return -1;
    }

    public String getCurrentTabTag() {
        if (mTabHost != null) {
            return mTabHost.getCurrentTabTag();
        }
        return null;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the indicator map and sets it to null, so the null checks elsewhere skip indicator
     * work after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabItemViewMap != null) {
            tabItemViewMap.clear();
            tabItemViewMap = null;
        }

        // Cancels a home-protocol request still in flight, so onNext can't touch the destroyed
        // activity.
        RxUtils.unsubscribeIfNotNull(mProtocolSub);
    }

    /**
     * Installed on the list tab's indicator by showGoTop(true). A click from another tab switches
     * to the list; a click on the list in go-top style asks the fragment to scroll to top.
     */
    private View.OnClickListener goTopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mTabHost == null) {
                return;
            }

            // Switches by tag; the tab-change listener then runs as for any other switch.
            if (!LIST_TAG.equals(getCurrentTabTag())) {
                mTabHost.setCurrentTabByTag(LIST_TAG);
            } else {
                // lastShow false means the go-top style is not applied, so a click on the current
                // list tab does nothing.
                if (!lastShow) {
                    return;
                }
                Fragment fragment = mTabHost.getCurFragment();
                if (fragment instanceof CarListFragment) {
                    CarListFragment listFragment = (CarListFragment) fragment;
                    // Clearing listTabShowTop makes the next updateTabIcon restore the list look.
                    // lastShow stays true until showGoTop(false).
                    listFragment.needScrollTop();
                    listTabShowTop = false;
                }
            }
        }
    };
    /**
     * Last state actually applied by showGoTop. It starts false to match the normal list look.
     */
    private boolean lastShow = false;

    /**
     * Switches the list tab's indicator between its normal look and a go-top button. It works only
     * in category mode while the list tab is current.
     */
    public void showGoTop(boolean show) {
        // Repeating the same state does nothing.
        if (lastShow == show) {
            return;
        }

        if (shouldShowCategory && mTabHost != null) {
            // lastShow is not updated when another tab is current, so the same request applies on
            // a later call made while the list tab is current.
            if (!LIST_TAG.equals(mTabHost.getCurrentTabTag())) {
                return;
            }

            View currentTabView = mTabHost.getCurrentTabView();
            TextView carTextView = (TextView) currentTabView.getTag(R.id.car_text_view);
            //添加imageview的逻辑
            ImageView imageView = (ImageView) currentTabView.getTag(R.id.car_image_view);
            //添加lottile动画的逻辑
            LottieAnimationView lottieView = (LottieAnimationView) currentTabView.getTag(R.id.car_lottie_view);

            // Go-top look: static image with the go-top text, and the Lottie view hidden.
            if (show) {
                listTabShowTop = true;

                carTextView.setText(getResources().getString(R.string.car_go_top));
                imageView.setImageResource(R.drawable.car_tab_categroy_top);
                // Replaces the indicator's click handling with goTopClickListener; the false
                // branch does not remove it.
                currentTabView.setOnClickListener(goTopClickListener);
                //设置是否显示imageView
                imageView.setVisibility(View.VISIBLE);
                //设置lottie动画隐藏
                lottieView.setVisibility(View.GONE);

            } else {
                // Normal look restores listName and the list icon, hides the static image and
                // shows the Lottie view.
                listTabShowTop = false;

                carTextView.setText(listName);

                String tabIcon = "";
                if (mListBundle != null) {
                    tabIcon = mListBundle.getString("tabhighLightIcon");
                }

                // An http highlight icon is loaded by URL into the WubaDraweeView; otherwise the
                // local list drawable is used.
                if (!TextUtils.isEmpty(tabIcon) && tabIcon.startsWith("http")) {
                    ((WubaDraweeView) imageView).setImageURL(tabIcon);
                } else {
                    imageView.setImageResource(listIcon);
                }
                //设置是否显示imageView
                imageView.setVisibility(View.GONE);

                //设置lottie动画显示
                lottieView.setVisibility(View.VISIBLE);

            }

            // Recorded only after the views were updated.
            lastShow = show;

        }
    }

    /**
     * Per-tab arguments built by parseProtocol. A bundle still null when initTabHost runs means
     * that tab is not added.
     */
    private Bundle mCategoryBundle;
    private Bundle mListBundle;
    private Bundle mPublishBundle;
    private Bundle mServiceBundle;
    private Bundle mCarCircleBundle;
    private DrawerLayout mDrawerLayout;
    /**
     * Full jump URI from the launching extras, restored on rotation. It is given to the list
     * fragment as meta_action_flag.
     */
    private String mJumpProtocol;
    private View rootView;
    /**
     * Tab titles from the protocol's "tabtitle" fields; an empty one means initTabHost uses the
     * string resource.
     */
    private String cateTabTitle;//分类的tab名称
    private String buyCarTabTitle;//买车的tab名称
    private String sellCarTabTitle;//卖车的tab名称
    private String carServiceTabTitle;//车服务的tab名称
    private String circleTabTitle;//车圈的tab名称

    /**
     * Subscription of the home-protocol request, cancelled in onDestroy.
     */
    private Subscription mProtocolSub;

    /**
     * 先加载分包资源再返回AssetManager
     *
     * @return AssetManager
     */
    @Override
    public AssetManager getAssets() {
        // Split-install resources are loaded into this activity before each asset lookup, so
        // assets from installed splits are found too.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    /**
     * 先加载分包资源再返回Resources
     *
     * @return Resources
     */
    @Override
    public Resources getResources() {
        // Calls super.getResources, not this override, so loading split resources does not call
        // back into itself.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
