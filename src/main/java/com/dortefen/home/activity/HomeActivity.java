/*
 * Hosts the app's main tab screen: onCreate builds the tab controllers and a hand-made status bar
 * overlay, then schedules startup work (shortcut setup, location watching, ads, reward and rating
 * prompts, push-state and channel reports). Business redirect launches are resolved through
 * mHandler messages that race a timer, a data listener and any user input. City changes arrive as
 * onActivityResult request 5 or 6 and fan out through changeCityData to observers, ads and tabs.
 * onTabSelected restyles the overlay, padding and system bar icons for each tab. Most Rx work is
 * collected in mSubscriptions and cancelled in onDestroy.
 */
package com.dortefen.home.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.os.TraceCompat;
import androidx.fragment.app.Fragment;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.AppApi;
import com.dortefen.WubaSetting;
import com.dortefen.actionlog.OpenClientService;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseAppCompatActivity;
import com.dortefen.activity.home.HomeAdController;
import com.dortefen.activity.home.HomeController;
import com.dortefen.activity.home.HomeRewardController;
import com.dortefen.activity.home.manager.HomeThumbManager;
import com.dortefen.activity.launch.ad.LaunchAdController;
import com.dortefen.activity.launch.redirect.BusinessRedirectManager;
import com.dortefen.activity.launch.redirect.bean.BusinessRedirectBean;
import com.dortefen.activity.more.EvaluateActivity;
import com.dortefen.activity.publish.HomePublishFragment;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.Collector;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.commons.utils.CheckPackageUtil;
import com.dortefen.commons.utils.ParseUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.model.UnFoldCategoryBean;
import com.dortefen.frame.utils.PagejumpUtils;
import com.dortefen.home.ChangeCityWatched;
import com.dortefen.home.LocationController;
import com.dortefen.home.bean.ShortCutBean;
import com.dortefen.home.parser.ShortCutParser;
import com.dortefen.home.tab.ctrl.BaseTabCtrl;
import com.dortefen.home.tab.ctrl.DiscoverTabCtrl;
import com.dortefen.home.tab.ctrl.HomeBaseTabCtrl;
import com.dortefen.home.tab.ctrl.HomeTabCtrlManager;
import com.dortefen.home.tab.ctrl.MessageTabCtrl;
import com.dortefen.home.tab.ctrl.PersonalTabCtrl;
import com.dortefen.home.tab.ctrl.TabCtrlManager;
import com.dortefen.home.tab.ctrl.personal.business.BusinessFragment;
import com.dortefen.home.tab.ctrl.personal.user.MyCenterFragment;
import com.dortefen.home.tab.data.TabBusDataManager;
import com.dortefen.home.tab.view.WubaTabLayout;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.homepage.HomePageMVPFragment;
import com.dortefen.homepage.data.biz.HomeConfigDataBiz;
import com.dortefen.homepage.feed.guide.FeedGuidePromptCtrl;
import com.dortefen.im.network.IMApi;
import com.dortefen.imsg.av.floatwindow.FloatWindowManager;
import com.dortefen.imsg.chatbase.jump.IMPageTransferManager;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.jump.imcore.IMCoreCommonTransfer;
import com.dortefen.imsg.jump.imcore.IMCoreInterceptor;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.international.AbroadDataManager;
import com.dortefen.international.HomeNewDataManager;
import com.dortefen.lib.transfer.CommonJumpCoreBean;
import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.mainframe.R;
import com.dortefen.model.ChannelStatisticsBean;
import com.dortefen.model.HomeAdBean;
import com.dortefen.push.PushHelper;
import com.dortefen.rn.common.IStatusBar;
import com.dortefen.rn.common.RNCommonFragment;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.search.nearby.CityStateObserver;
import com.dortefen.service.PublicService;
import com.dortefen.town.TownDataManager;
import com.dortefen.town.presenter.WubaTownHomeDataManager;
import com.dortefen.town.viewdelegate.WubaTownChangeCityViewDelegate;
import com.dortefen.update.UpgradeManager;
import com.dortefen.utils.ActivityTask;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.AppMaindianUtils;
import com.dortefen.utils.CollectorHelper;
import com.dortefen.utils.DeviceUtil;
import com.dortefen.utils.HomeActivityUtils;
import com.dortefen.utils.HomeTabTypeControlUtils;
import com.dortefen.utils.MorePushDataUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.ScreenListener;
import com.dortefen.utils.ScreenUtils;
import com.dortefen.utils.ShortcutUtils;
import com.dortefen.utils.ThirdBusOrderingUtils;
import com.dortefen.utils.TimeUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.PopupWindow;
import com.dortefen.views.WBViewCompact;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeActivity extends BaseAppCompatActivity implements TabCtrlManager.OnTabSelectedLisener, DefaultHardwareBackBtnHandler, IStatusBar, LocationController.LocationActivityListener, IMLifeCycleManager.IMessageToPush {
    private static final String TAG = "HomeActivity";

    /**
     * Public cache directory name for home images, exposed for other classes.
     */
    public static final String HOME_CACHE_IMG_DIR = "homeImageCache";
    private HomeController mHomeController;
    private HomeAdController mHomeAdController;
    private HomeRewardController mHomeRewardController;
    private Dialog mEvaluateGuideDialog;
    private PopupWindow mScanTipWin;

    /**
     * Last colors written through setStatusBarBgColor and setStatusColor; the setTab* variants
     * change the same views without updating these fields.
     */
    private int mStatusBarBgColor = 0;
    private int mStatusBackgroundColor = 0;
    private View mStatusBarBg;
    private TextView mStatusTextView;
    /**
     * Raised in onResume when a login or account switch triggers a home reload; nothing in this
     * class clears it.
     */
    public static boolean sIsGetDataFromLogin = false;
    /**
     * Message code that runs changeCityData and restarts the shop point service on the main
     * thread.
     */
    public static final int HANDLER_DELAY_HOMEDATA = 132;
    /**
     * Message code that decides whether the pending business redirect jump is performed.
     */
    public static final int WHAT_REDIRECT_BUSINESS = 133;
    /**
     * Preference key that lets the scan tip popup show only on the first home entry.
     */
    private static final String FIRST_ENTER_HOME = "FIRST_ENTER_HOME";

    /**
     * Overlay alpha captured when leaving the home tab; mIsLastHome tells whether the previous tab
     * was home.
     */
    private float mLastAlpha = 1.0f;
    private boolean mIsLastHome = true;

    private UpgradeManager mUpgradeManager;
    /**
     * True after the discover tab has styled the bar, so reselecting it does not overwrite the
     * style its page set through the IStatusBar callbacks.
     */
    boolean isLastRN = false;
    /**
     * Set by any touch or key event and never cleared here; once set, a pending redirect is
     * dropped as a user action.
     */
    private boolean isUserInterceptorRedirect = false;
    /**
     * Set after a redirect jump succeeds; it suppresses the change-city tip for the rest of this
     * activity.
     */
    private boolean isBusinessRedirectSuccess = false;

    public static final String JUMP_TAB = "tab";
    private ScreenListener mScreenListener;

    /**
     * Shared container for background subscriptions; several methods create it on demand and
     * onDestroy unsubscribes it and sets it to null.
     */
    private CompositeSubscription mSubscriptions;

    //<handler>
    WubaHandler mHandler = new WubaHandler() {
        // Reports the activity's finishing state to the handler so it can ignore work once the
        // activity is closing.
        @Override
        public boolean isFinished() {
            LOGGER.i("lq", "isFinished=" + isFinishing());
            return isFinishing();
        }

        // Runs on the main thread; any message arriving while the activity finishes is dropped.
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_DELAY_HOMEDATA:
                    changeCityData();
                    PublicService.startShopPoint(getApplicationContext());
                    break;
                // Checks run in order: user input first, then a 3000 ms budget from onCreate, then
                // a usable action. For example, a message at 3550 ms after create logs
                // interfacefail even when data has arrived, and each exit path resets the
                // manager's data.
                case WHAT_REDIRECT_BUSINESS:
                    if (isUserInterceptorRedirect) {
                        BusinessRedirectManager.INSTANCE.actionRedirectLog(HomeActivity.this, false, "useraction");
                        BusinessRedirectManager.INSTANCE.resetData();
                        return;
                    }
                    if ((System.currentTimeMillis() - createTime) > 3000) {
                        BusinessRedirectManager.INSTANCE.actionRedirectLog(HomeActivity.this, false, "interfacefail");
                        BusinessRedirectManager.INSTANCE.resetData();
                        return;
                    }
                    if (BusinessRedirectManager.INSTANCE.getBusinessRedirectBean() == null || TextUtils.isEmpty(BusinessRedirectManager.INSTANCE.getBusinessRedirectBean().getAction())) {
                        BusinessRedirectManager.INSTANCE.actionRedirectLog(HomeActivity.this, false, "interfacefail");
                        BusinessRedirectManager.INSTANCE.resetData();
                    } else {
                        BusinessRedirectManager.INSTANCE.actionRedirectLog(HomeActivity.this, true, "");
                        String action = BusinessRedirectManager.INSTANCE.getBusinessRedirectBean().getAction();
                        PageTransferManager.jump(HomeActivity.this, action);
                        BusinessRedirectManager.INSTANCE.resetData();
                        isBusinessRedirectSuccess = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private HomeTabCtrlManager mTabCtrlManager;
    private WubaTabLayout mTabLayout;

    private boolean mIsUserFinished = false;

    private boolean mLoginStatus;
    private String mLoginUserId;
    private ChangeCityWatched mChangeCityWatched;

    private int currentNightMode;

    private LocationController mLocationController;
    private Observer mLocationObserver;
    private HomeThumbManager mHomeThumbManager;

    private long createTime;

    private BusinessRedirectManager.DataChangeListener mRedirectDataChangeListener;

    /**
     * Installs the listener that reacts when redirect data arrives, replacing the 3500 ms fallback
     * message scheduled by onStart with an immediate decision. onStop removes the listener again.
     */
    private void setRedirectDataChangeListener(){
        mRedirectDataChangeListener = new BusinessRedirectManager.DataChangeListener() {
            @Override
            public void onCityChangeSuccess() {

            }

            @Override
            public void onBusinessRedirectDataChanged(@NotNull BusinessRedirectBean mBusinessRedirectBean) {
                // Cancels the pending fallback so only one redirect decision is made for this
                // data.
                mHandler.removeMessages(WHAT_REDIRECT_BUSINESS);
                // A bean with no city passes straight through; one naming another city than the
                // current city dir is logged as differentcities and no jump message is sent.
                if (!TextUtils.isEmpty(mBusinessRedirectBean.getCity())) {
                    if (!mBusinessRedirectBean.getCity().equals(PublicPreferencesUtils.getCityDir())) {
                        //责任链第一步城市检查不通过,action埋点出现A为sh上海，B为gz广州，A手Q跳转回B城市
                        BusinessRedirectManager.INSTANCE.actionRedirectLog(HomeActivity.this, false, "differentcities");
                        return;
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(WHAT_REDIRECT_BUSINESS));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(WHAT_REDIRECT_BUSINESS));
                }
            }
        };
        BusinessRedirectManager.INSTANCE.setDataChangeListener(mRedirectDataChangeListener);
    }

    /**
     * Order matters here: the saved fragment state is stripped before super.onCreate, the overlay
     * must exist before setStatusColor, and initController must run before the upgrade receiver is
     * registered because it creates mUpgradeManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceCompat.beginSection("HomeActivity#onCreate");
        LOGGER.d(TAG, "onCreate");

        WBViewCompact.compact(this);

        HomeActivityUtils.init(this);

        ActivityTask.setHomeActivityTaskId(getTaskId());

        // Removing the support fragment key before super.onCreate stops the FragmentManager from
        // restoring tab fragments after a crash, so the tab manager rebuilds them itself.
        if (savedInstanceState != null) {
            // 防止主Activity崩溃时恢复fragment带来的副作用
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Start time for the 3000 ms redirect budget checked in mHandler.
        createTime = System.currentTimeMillis();
        setContentView(R.layout.home_activity_layout);
        mTabLayout = findViewById(R.id.tab_layout);
        // The tab manager needs the bus data manager before defaultTabCtrls builds the tabs, and
        // this activity as listener so onTabSelected styles the status bar.
        mTabCtrlManager = new HomeTabCtrlManager(this, mTabLayout);
        mTabCtrlManager.addTabSelectedLisener(this);
        mTabCtrlManager.setEnableAnimation(false);
        TabBusDataManager busDataManager = HomeConfigDataBiz.getInstance(this).getTabBusDataManager();
        mTabCtrlManager.setTabBusDataManager(busDataManager);
        mTabCtrlManager.defaultTabCtrls();//初始化首页下的几个导航控件
        /*判断登录状态决定是否母检查用户的PPU*/
        mLoginUserId = LoginClient.getUserID(this);
        mLoginStatus = LoginClient.isLogin(this);
        if (mLoginStatus) {
            LoginClient.checkPPU(false);
        }
        // Creates mStatusBarBg and mStatusTextView; until then all status color setters do
        // nothing.
        initBarEffect();


        // Only the town client package switches the home type to town, and only when the launcher
        // passed isTownSuccess.
        boolean isTownSuccess = getIntent().getBooleanExtra("isTownSuccess", false);
        String targetPackage = getPackageName();
        if ("com.dortefen.town.client".equals(targetPackage) && isTownSuccess) {
            HomeTabTypeControlUtils.changeToWubaTownType(this);
        }

        // Any non-domestic home type starts with the abroad title color whether or not the user is
        // logged in.
        if (HomeTabTypeControlUtils.getCurHomeType(this) != HomeTabTypeControlUtils.TYPE_CITY_DOMESTIC) {
            //无论是否登录，在海外站点启动，都应该显示海外域名首页的背景色
            setStatusColor(getResources().getColor(R.color.aborad_home_title_color));
        }

        LOGGER.d("TAG", "saveUpdate");
        initController();
        mUpgradeManager.registReceiver();

        // Redirect launches skip shortcut creation; otherwise the worker decides whether this
        // build may create the desktop shortcut and checkMakeThirdShort runs on the main thread
        // when it may.
        if (!BusinessRedirectManager.INSTANCE.isRedirectLaunch()) {
            AsyncHomeWorker.check4Shortcut(getApplicationContext())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                checkMakeThirdShort(HomeActivity.this);
                                LOGGER.d("Manufacture", "正常包，创建桌面快捷方式");
                            } else {
                                LOGGER.d("Manufacture", "特殊厂商包，不创建桌面快捷方式");
                            }
                        }
                    });
        }

        mChangeCityWatched = new ChangeCityWatched();
        mHomeController.checkNetDo(false);
        if (!LoginClient.isLogin(this)) {
            IMClient.getIMUserHandle().login(getApplicationContext());
        }
        // isFirst marks the first launch; then the location observer is not registered here.
        final boolean isFirst = getIntent().getBooleanExtra("isFirst", false);
        // Deferred startup work runs on the main thread after the delay, so the first frame is not
        // held up by location, ads, push sync or channel reports.
        AsyncHomeWorker.delayInitialization(500)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (!isFirst) {
                            registLocationObserver();
                            LOGGER.d("location", "HomeActivity  mHomeController.registLocationObserver()");
                        }
                        Context context = getApplicationContext();
                        PrivatePreferencesUtils.saveInt(context, "subscribeState", 0);
                        PublicService.startShopPoint(context);
                        if (!CheckPackageUtil.isGanjiPackage()) {
                            LaunchAdController launchAdController = new LaunchAdController(context);
                            launchAdController.refreshCache();
                        }
                        //首次安装时同步push配置项
                        sendPushTipStyleAndPushState();

                        boolean mIsFromLaunchActivity = getIntent().getBooleanExtra("is_from_launchactivity", false);
                        // Direct commands start either on first launch, when coming from the
                        // launch activity, or once after an ad jump, whose flag is cleared here.
                        if (isFirst || mIsFromLaunchActivity) {
                            PublicService.startDirectCommand(context);
                        }
                        if (PrivatePreferencesUtils.getBoolean(getApplicationContext(), "jumpToAd", false)) {
                            PublicService.startDirectCommand(context);
                            PrivatePreferencesUtils.saveBoolean(getApplicationContext(), "jumpToAd", false);
                        }
                        channelStatisticsUp();
                        mHomeRewardController.requestRewardData();
                        handleHomeAd(false);
                    }
                });

        // checkPaused true means that an intent without protocol still lands on the home tab.
        jumpToTab(getIntent(), true);
        requestHomeJson();
        if (!CheckPackageUtil.isGanjiPackage()) {
            showEvaluateDialog();
        }
        // Must run before writeHeaderToCollector: it creates mSubscriptions, which
        // writeHeaderToCollector adds to without a null check.
        sendDeviceActionLog();
        //向华为后台 推送channel info数据
        if ("huawei".equals("wuba")) {
            reportHWChannelInfo(this);
        }

        monitorScreenStatus();
        DeviceUtil.actionLogDeviceInfo(this);
        writeHeaderToCollector();

        try {
            // The scan tip is gated by API 21 or later, an app version newer than 9.2.0 and the
            // first home entry; the flag is cleared right away so it shows only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppVersionUtil.isNewerVersion(AppCommonInfo.sVersionNameStr, "9.2.0") && PrivatePreferencesUtils.getBoolean(getApplicationContext(), FIRST_ENTER_HOME, true)) {
                // Posting to the tab layout waits for layout, so getLocationOnScreen returns real
                // coordinates instead of zeros.
                mTabLayout.post(() -> {
                    int[] loc = new int[2];
                    mTabLayout.getLocationOnScreen(loc);
                    showScanTip(loc);
                });
                PrivatePreferencesUtils.saveBoolean(getApplicationContext(), FIRST_ENTER_HOME, false);
            }
        } catch (AppVersionUtil.VersionException e) {
            LOGGER.e(e);
        }

        // A city state change reuses the city selection path: request 5 with RESULT_OK and no
        // data.
        cityStateObserver.subscribe(this, () -> onActivityResult(5, -1, null));

        TraceCompat.endSection();

        // Night mode bits recorded here are compared in onResume; a difference recreates the
        // activity.
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        PrivatePreferencesUtils.saveBoolean(getApplicationContext(), "has_used_app", true);
    }

    /**
     * Adds the collector header subscription to mSubscriptions so it is cancelled with the rest; a
     * null result is not tracked.
     */
    private void writeHeaderToCollector() {
        Subscription subscribe = CollectorHelper.writeHeader(this);
        if (subscribe != null) {
            mSubscriptions.add(subscribe);
        }
    }

    /**
     * Shows a 130 by 45 dp image popup anchored right and top at the tab layout's screen position,
     * lifted by 24 dp, and dismisses it after 5000 ms; onStop also dismisses it.
     */
    private void showScanTip(int[] loc) {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.leading_scan);
        mScanTipWin = new PopupWindow(iv);
        mScanTipWin.setHeight(ScreenUtils.dip2px(this, 45));
        mScanTipWin.setWidth(ScreenUtils.dip2px(this, 130));
        int y = ScreenUtils.dip2px(this, 24);
        if (!isFinishing()) {
            mScanTipWin.showAtLocation(mTabLayout, Gravity.RIGHT | Gravity.TOP,
                    loc[0], loc[1] - y);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScanTipWin.isShowing()) {
                        mScanTipWin.dismiss();
                    }
                }
            }, 5000);
        }
    }

    /**
     * Keeps the IS_APP_SCREEN_ON flag current: user present and screen on write true, screen off
     * writes false. onDestroy ends the listener.
     */
    private void monitorScreenStatus() {
        mScreenListener = new ScreenListener();
        mScreenListener.begin(this, new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                com.dortefen.im.utils.PrivatePreferencesUtils.saveBoolean("IS_APP_SCREEN_ON", true);
            }

            @Override
            public void onScreenOn() {
                com.dortefen.im.utils.PrivatePreferencesUtils.saveBoolean("IS_APP_SCREEN_ON", true);
            }

            @Override
            public void onScreenOff() {
                com.dortefen.im.utils.PrivatePreferencesUtils.saveBoolean("IS_APP_SCREEN_ON", false);
            }
        });
    }

    /**
     * Reads total memory, total storage and free storage plus the device type on the io scheduler,
     * emits one four-entry map and writes it as a start/device_info action log on the main thread.
     */
    private void sendDeviceActionLog() {
        Subscription sub = Observable.create(new Observable.OnSubscribe<HashMap<String, Object>>() {
            @Override
            public void call(Subscriber<? super HashMap<String, Object>> subscriber) {
                //获取内存大小
                long memSize = DeviceUtil.getTotalMemorySize(HomeActivity.this);
                String memSizeStr = DeviceUtil.formatKbSize(memSize, 0);

                //获取外存大小
                long totalSize = DeviceUtil.getStorageTotalSize();
                String formatTotalSize = DeviceUtil.formatKbSize(totalSize, 0);
                //获取可用外存大小
                long availableSize = DeviceUtil.getStorageAvailableSize();
                String formatAvailableSize = DeviceUtil.formatKbSize(availableSize, 2);

                //获取机型
                String device_type = DeviceUtil.getDeviceType(HomeActivity.this);

                HashMap<String, Object> map = new HashMap<>(4);
                map.put("mem_size", memSizeStr);
                map.put("total_size", formatTotalSize);
                map.put("free_size", formatAvailableSize);
                map.put("device_type", device_type);
                subscriber.onNext(map);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<HashMap<String, Object>>() {
            @Override
            public void onNext(HashMap<String, Object> map) {
                ActionLogUtils.writeActionLogWithMap(HomeActivity.this, "start", "device_info", "", map);
            }
        });
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
        mSubscriptions.add(sub);
    }

    /**
     * Called on every onResume to refresh the IM chat detail jump rules and register them as the
     * core interceptor for im_chatdetail.
     */
    private void requestIMJump() {
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
        LOGGER.d(TAG + "-requesthuhao", "requestIMJump");
        Subscription sub = Observable.just("")
                .flatMap(new Func1<Object, Observable<CommonJumpCoreBean>>() {
                    @Override
                    public Observable<CommonJumpCoreBean> call(Object o) {
                        // In-memory bean first, then the synchronous im_jump cache, so the request
                        // below can send the cached key; exceptions leave the bean null and the
                        // chain continues.
                        CommonJumpCoreBean localBean = null;
                        try {
                            //进行im core 协议转发，本地先读取缓存，确保数据不为空
                            localBean = IMCoreCommonTransfer.getInstance().getBean();
                            LOGGER.d(TAG + "-requesthuhao", "bean == null ? " + (localBean == null));
                            if (localBean == null) {
                                localBean = IMCoreCommonTransfer.getInstance().getCacheSync("im_jump");
                                LOGGER.d(TAG + "-requesthuhao", "cachebean == null ? " + (localBean == null));
                            }
                        } catch (Exception e) {
                            LOGGER.e(TAG, "request im jump transfer from cache error", e);
                        }
                        return Observable.just(localBean);
                    }
                })
                .flatMap(new Func1<CommonJumpCoreBean, Observable<CommonJumpCoreBean>>() {
                    @Override
                    public Observable<CommonJumpCoreBean> call(CommonJumpCoreBean commonJumpCoreBean) {
                        // Sends the cached key, or 0 when nothing is cached, so the server can
                        // answer against that key.
                        return IMApi.getIMJumpCoreJson(commonJumpCoreBean == null ? "0" : commonJumpCoreBean.key);
                    }
                })
                .flatMap(new Func1<CommonJumpCoreBean, Observable<CommonJumpCoreBean>>() {
                    @Override
                    public Observable<CommonJumpCoreBean> call(CommonJumpCoreBean commonJumpCoreBean) {
                        try {
                            LOGGER.d(TAG + "-requesthuhao", "apibean == null ? " + (commonJumpCoreBean == null));
                            // Only a code 200 reply is cached; any other reply or null falls back
                            // to memory or cache, so the interceptor is registered with the best
                            // data available, possibly null.
                            if (commonJumpCoreBean != null && commonJumpCoreBean.code == 200) {
                                IMCoreCommonTransfer.getInstance().putNetdataSync(commonJumpCoreBean, "im_jump");
                            } else {
                                //当网络返回值为空时，返回缓存值，确保不会空
                                commonJumpCoreBean = IMCoreCommonTransfer.getInstance().getBean();
                                if (commonJumpCoreBean == null) {
                                    commonJumpCoreBean = IMCoreCommonTransfer.getInstance().getCacheSync("im_jump");
                                }
                            }
                            IMPageTransferManager.registerCoreTransfer("im_chatdetail", new IMCoreInterceptor(commonJumpCoreBean));
                        } catch (Exception e) {
                            LOGGER.e(TAG, "register im jump interceptor error", e);
                        }
                        return Observable.just(commonJumpCoreBean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<CommonJumpCoreBean>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LOGGER.d(TAG, "cover IMCoreCommonTransfer complete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "cover IMCoreCommonTransfer data error " + e);
                    }

                    // Only logs the outcome; registration already happened upstream on the io
                    // thread.
                    @Override
                    public void onNext(CommonJumpCoreBean bean) {
                        try {
                            if (bean == null) {
                                LOGGER.d(TAG + "-requesthuhao", "cover IMCoreCommonTransfer data error.");
                            } else {
                                if (bean.code == 200) {
                                    LOGGER.d(TAG + "-requesthuhao", "cover IMCoreCommonTransfer data success:" + bean);
                                } else {
                                    LOGGER.d(TAG + "-requesthuhao", "cover IMCoreCommonTransfer data fail:" + bean.code);
                                }
                            }
                            if (bean != null && bean.jumpCoreMap != null) {
                                LOGGER.d(TAG + "-requesthuhao", "cover IMCoreCommonTransfer data size:" + bean.jumpCoreMap.size());
                            }
                        } catch (Exception e) {
                            LOGGER.e(TAG + "-requesthuhao", "cover IMCoreCommonTransfer data exception:", e);
                        }
                    }
                });
        mSubscriptions.add(sub);
    }

    /**
     * Reports channel statistics once per install: the flag is read and cleared in the same step,
     * so later launches emit nothing and only onCompleted logs.
     */
    private void channelStatisticsUp() {
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
        final Context context = getApplicationContext();
        Subscription subscription = AsyncHomeWorker.asObservable(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long aLong) {
                boolean isFirstEntry = PrivatePreferencesUtils.getBoolean(context, "channel_statistics_flag", true);
                PrivatePreferencesUtils.saveBoolean(context, "channel_statistics_flag", false);
                return isFirstEntry;
            }
        }).flatMap(new Func1<Boolean, Observable<ChannelStatisticsBean>>() {
            @Override
            public Observable<ChannelStatisticsBean> call(Boolean aBoolean) {
                //只有首次进入时才上报渠道统计
                return aBoolean ? AppApi.channelStatisticsUp() : Observable.<ChannelStatisticsBean>empty();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<ChannelStatisticsBean>() {
            @Override
            public void onNext(ChannelStatisticsBean bean) {
                if (bean != null && bean.isSuccess) {
                    LOGGER.d("HomeActivity", "channelStatisticsUp up success!!!");
                } else {
                    LOGGER.e("HomeActivity", "channelStatisticsUp up fail!!!");
                }
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e("HomeActivity", "channelStatisticsUp up error", e);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                LOGGER.d("HomeActivity", "channelStatisticsUp up completed!!!");
            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * 跳转到对应的Tab界面：根据jump url
     */
    private void jumpToTab(Intent intent, boolean checkPaused) {
        if (intent == null) {
            return;
        }
        String jumpProtocol = intent.getStringExtra("protocol");
        String jumpTab = "home";
        if (TextUtils.isEmpty(jumpProtocol) && !checkPaused) {
            mTabCtrlManager.setCurrentTab(jumpTab);
            return;
        }

        if (!TextUtils.isEmpty(jumpProtocol)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jumpProtocol);
                jumpTab = jsonObject.optString(JUMP_TAB);
                if (TextUtils.isEmpty(jumpTab)) {
                    jumpTab = "home"; // 如果jumpTab为空，默认显示首页
                }
            } catch (JSONException e) {
                LOGGER.e(TAG, "parse protocol error", e);
            }
        }
        LOGGER.d(TAG, "jumpTab=" + jumpTab);
        mTabCtrlManager.setCurrentTab(jumpTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpToTab(intent, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    /**
     * One-shot observer: states 2 and 3 count as failure and 4 as success, and each removes the
     * observer. The field keeps it so onDestroy can remove it if no result came.
     */
    public void registLocationObserver() {
        mLocationObserver = new Observer() {
            @Override
            public void update(java.util.Observable observable, Object data) {
                ILocation.WubaLocationData locationInfo = (ILocation.WubaLocationData) data;
                if (null == locationInfo) {
                    return;
                }
                LOGGER.d("location", "HomeActivity   locationObserver:update。。" + locationInfo.state);
                switch (locationInfo.state) {
                    case 2:
                    case 3:
                        AppHelper.get().removeLocationObserver(this);
                        //定位失败只有在没有权限提示框时才需要提示
                        if (!mLocationController.isRequestPermissionVisibility()) {
                            mLocationController.handleLocationFailure(false);
                        }
                        break;
                    case 4:
                        LOGGER.d("TAG", "--定位成功-----");
                        AppHelper.get().removeLocationObserver(this);
                        //定位成功，但是不一定提示切换城市
                        showChangeCityTip(locationInfo);
                        break;
                    default:
                        break;
                }
            }
        };
        AppHelper.get().addLocationObserver(mLocationObserver);
    }

    /**
     * Looks up the platform status_bar_height dimension by reflection; any failure returns 0,
     * which leaves the paddings that use it at zero.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            //获取status_bar_height资源的ID
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * 首页title颜色
     */
    public void setStatusColor(int backgroundColor) {
        if (mStatusTextView != null) {
            mStatusTextView.setBackgroundColor(backgroundColor);
            mStatusBackgroundColor = backgroundColor;
        }
    }

    /**
     * 首页title背景颜色
     */
    public void setStatusBarBgColor(int backgroundColor) {
        if (mStatusBarBg != null) {
            mStatusBarBg.setBackgroundColor(backgroundColor);
            mStatusBarBgColor = backgroundColor;
        }
    }

    /**
     * Tab页title颜色
     */
    public void setTabStatusColor(int backgroundColor) {
        if (mStatusTextView != null) {
            mStatusTextView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Tab页title背景颜色
     */
    public void setTabStatusBarBgColor(int backgroundColor) {
        if (mStatusBarBg != null) {
            mStatusBarBg.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * 首页title背景透明度
     *
     * @param alpha
     */
    public void setStatusBarBgAlpha(float alpha) {
        if (mStatusBarBg != null) {
            mStatusBarBg.setAlpha(alpha);
        }
    }

    /**
     * 首页title点透明度
     *
     * @param alpha
     */
    public void setStatusTextViewAlpha(float alpha) {
        if (mStatusTextView != null) {
            mStatusTextView.setAlpha(alpha);
        }
    }

    /**
     * Fragment of the selected tab as the tab manager reports it; null before a tab is shown.
     */
    public Fragment getCurrentFragment() {
        return mTabCtrlManager.getCurrentFragment();
    }

    public TabCtrlManager getTabCtrlManager() {
        return mTabCtrlManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mTabCtrlManager != null) {
            mTabCtrlManager.onStart();
        }
        IMLifeCycleManager.registerMessageToPush(this);
        IMLifeCycleManager.onStart(1);
        if (BusinessRedirectManager.INSTANCE.isRedirectLaunch()) {
            BusinessRedirectBean mBusinessRedirectBean = BusinessRedirectManager.INSTANCE.getBusinessRedirectBean();
            if (mBusinessRedirectBean == null) {
                // No data yet: request it, listen for it, and let the delayed message close the
                // attempt if nothing arrives.
                if (BusinessRedirectManager.INSTANCE.canRequestData()) {
                    BusinessRedirectManager.INSTANCE.requestDataWithChangeCity(this, false);
                    setRedirectDataChangeListener();
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_REDIRECT_BUSINESS), 3500);
                }
            } else {
                //检查跳转到之前的城市还是就城市
                //A为sh上海，B为gz广州，A手Q跳转回B城市
                if (!TextUtils.isEmpty(mBusinessRedirectBean.getCity())
                        && !mBusinessRedirectBean.getCity().equals(PublicPreferencesUtils.getCityDir())) {
                    // 责任链第一步城市检查不通过,action埋点出现A为sh上海，B为gz广州，A手Q跳转回B城市
                    BusinessRedirectManager.INSTANCE.actionRedirectLog(HomeActivity.this, false, "differentcities");
                    BusinessRedirectManager.INSTANCE.cancelRequest();
                    return;
                }
                //城市一致，责任链第一步成功
                mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_REDIRECT_BUSINESS), 200);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        IMLifeCycleManager.ungisterMessageToPush(this);
        IMLifeCycleManager.onStop(1);
        Collector.flush();
        if (mScanTipWin != null && mScanTipWin.isShowing()) {
            mScanTipWin.dismiss();
        }
        BusinessRedirectManager.INSTANCE.setDataChangeListener(null);
    }

    private void requestHomeJson() {
        requestHomeJson(HomeNewDataManager.TRIGGERTYPE.NORMAL);
    }

    /**
     * Routes by home type: abroad and town ask their managers for home data with this activity,
     * domestic only shows tabs from the cache, and any other type does nothing.
     */
    private void requestHomeJson(HomeNewDataManager.TRIGGERTYPE triggertype) {
        int type = HomeTabTypeControlUtils.getCurHomeType(this);
        if (type == HomeTabTypeControlUtils.TYPE_ABROAD) {
            AbroadDataManager.getInstance(this).rxAsyncRequestHomeJson(this, triggertype, null);
        } else if (type == HomeTabTypeControlUtils.TYPE_CITY_DOMESTIC) {
            mTabCtrlManager.showTabByCache();
        } else if (type == HomeTabTypeControlUtils.TYPE_TOWN) {
            WubaTownHomeDataManager.getInstance().rxAsyncRequestTownHomeJson(this);
        }
    }

    /**
     * Stores versionCode_count and shows the rating dialog on the third launch of a version.
     * Trace: no value saves v_0; v_0 becomes v_1; v_1 becomes v_2 and returns true; v_2 stays
     * false. A new version code starts again at 0, and a stored string that does not split into
     * exactly two parts never shows it.
     */
    private void showEvaluateDialog() {
        final Context context = getApplicationContext();
        AsyncHomeWorker.asObservable(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long aLong) {
                String versionName_times = WubaPersistentUtils.getVersionnameAndTimes(context);
                final String versionName = AppCommonInfo.sVersionCodeStr;
                if (versionName_times == null) {
                    WubaPersistentUtils.saveVersionnameAndTimes(context,
                            versionName + "_" + String.valueOf(0));
                    return false;
                }
                String[] vt = versionName_times.split("_");
                if (vt == null || vt.length != 2) {
                    return false;
                }
                String oldVersionName = vt[0];
                String oldValue = vt[1];
                if (!oldVersionName.equals(versionName)) {
                    WubaPersistentUtils.saveVersionnameAndTimes(context,
                            versionName + "_" + String.valueOf(0));
                    return false;
                }
                if (ParseUtil.parseInt(oldValue) < 1) {
                    int newValue = ParseUtil.parseInt(oldValue) + 1;
                    WubaPersistentUtils.saveVersionnameAndTimes(context,
                            versionName + "_" + String.valueOf(newValue));
                    return false;
                } else if (ParseUtil.parseInt(oldValue) == 1) {
                    int newValue = ParseUtil.parseInt(oldValue) + 1;
                    WubaPersistentUtils.saveVersionnameAndTimes(context,
                            versionName + "_" + String.valueOf(newValue));
                    return true;
                }
                return false;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<Boolean>() {
            @Override
            public void onNext(Boolean show) {
                if (!show) {
                    return;
                }
                // Both buttons log their choice and dismiss the stored dialog; the positive one
                // opens EvaluateActivity.
                WubaDialog.Builder builder = new WubaDialog.Builder(HomeActivity.this);
                ActionLogUtils.writeActionLogNC(HomeActivity.this, "main", "rate");
                builder.setTitle("给同城君一个评价吧！");
                builder.setMessage(R.string.evaluate_guide_dialog);
                builder.setPositiveButton("去评价",
                        1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ActionLogUtils.writeActionLogNC(HomeActivity.this, "main", "rateyes");
                                Intent intent = new Intent();
                                intent.setClass(HomeActivity.this,
                                        EvaluateActivity.class);
                                startActivity(intent);
                                mEvaluateGuideDialog.dismiss();
                            }
                        });

                builder.setNegativeButton(R.string.dialog_dis,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ActionLogUtils.writeActionLogNC(HomeActivity.this, "main", "rateno");
                                mEvaluateGuideDialog.dismiss();
                            }
                        });

                mEvaluateGuideDialog = builder.create();
                mEvaluateGuideDialog.setCancelable(true);
                mEvaluateGuideDialog.show();
            }
        });
    }

    /**
     * 首次安装时向服务端发送是否需要声音震动标志及推送设置状态
     */
    private void sendPushTipStyleAndPushState() {
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);

        Subscription subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                try {
                    boolean isFirstInstall = WubaPersistentUtils.getIsFirstInstall(getApplicationContext());
                    LOGGER.d(TAG, "isFirstInstall = " + isFirstInstall);
                    if (isFirstInstall) {
                        AppApi appApi = AppHelper.getAppApi();
                        appApi.sendPushTipStyle(
                                PrivatePreferencesUtils.getBoolean(HomeActivity.this, "pushSoundEnabled", true),
                                PrivatePreferencesUtils.getBoolean(HomeActivity.this, "pushVibrationEnabled", true)
                        );

                        appApi.sendSettingPushState(MorePushDataUtils.getSystemMessage(), MorePushDataUtils.getHotRecommend());
                        WubaPersistentUtils.setIsFirstInstall(getApplicationContext(), false);
                    }
                    subscriber.onNext(isFirstInstall);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    LOGGER.e("lq", "update push failed", e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(WBSchedulers.background()).subscribe(new RxWubaSubsriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                LOGGER.d(TAG, "isFirstInstall = " + aBoolean);
            }
        });
        mSubscriptions.add(subscription);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mLocationController.onPause();
        if (mTabCtrlManager != null) {
            mTabCtrlManager.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNightModeChanged()) {
            recreate();
            return;
        }

        if (AppMaindianUtils.isFirstappDiaoqi(this)) {
            WubaPersistentUtils.saveFirstAppDiaoqiTime(this,
                    StringUtils.getNowTimeString());
        }

        OpenClientService.startSendInfo(this);
        if (mTabCtrlManager != null) {
            mTabCtrlManager.onResume();
        }

        LOGGER.d("mengjingnan", "原始登陆状态 = " + mLoginStatus);
        // A change in login state or user id resyncs the snapshot and reloads home data with the
        // login-switch trigger.
        if (mLoginStatus != LoginClient.isLogin(this) || !mLoginUserId.equals(LoginClient.getUserID(this))) {
            LOGGER.d("mengjingnan", "执行了请求");
            mLoginStatus = LoginClient.isLogin(this);
            mLoginUserId = LoginClient.getUserID(this);
            requestHomeJson(HomeNewDataManager.TRIGGERTYPE.LOGINSWITCH);
            sIsGetDataFromLogin = true;
        }
        requestIMJump();

        // Off the main thread: index 0 is whether a reward dialog is pending; index 1 is false on
        // the first resume after HOMEFRAGMENT_FIRST_SHOW was set true and true afterwards. The
        // flag is set true after the ad dialog returns OK or after a city change, so the next
        // resume skips the ad once.
        AsyncHomeWorker.asObservable(new Func1<Long, Boolean[]>() {
            @Override
            public Boolean[] call(Long aLong) {
                Boolean[] booleans = new Boolean[2];
                booleans[0] = false;
                booleans[1] = false;
                boolean needShowReward = PrivatePreferencesUtils.getBoolean(HomeActivity.this, "REWARD_DIALOG_NEED_SHOW", false);
                booleans[0] = needShowReward;
                boolean isFirstShow = PrivatePreferencesUtils.getBoolean(HomeActivity.this, "HOMEFRAGMENT_FIRST_SHOW", true);
                if (isFirstShow) {
                    booleans[1] = false;
                    PrivatePreferencesUtils.saveBoolean(HomeActivity.this, "HOMEFRAGMENT_FIRST_SHOW", false);
                } else {
                    booleans[1] = true;
                }
                return booleans;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<Boolean[]>() {
            @Override
            public void onNext(Boolean[] booleans) {
                if (booleans[0]) {
                    handleHomeReward();
                }
                if (booleans[1]) {
                    handleHomeAd(false);
                }
            }
        });

        // Also runs when a tab is selected, so a deferred ad can appear on either event.
        handleLastHomeAd();
    }

    /**
     * Shows a deferred ad when one was marked for later, passing on whether show state must be
     * cleared.
     */
    private void handleLastHomeAd() {
        boolean isNeedShowLast = PrivatePreferencesUtils.getBoolean(HomeActivity.this, "home_ad_is_need_show_last", false);
        if (isNeedShowLast) {
            handleHomeAd(PrivatePreferencesUtils.getBoolean(HomeActivity.this, "home_ad_is_last_need_clear_show_status", false));
        }
    }

    /**
     * Needs a current fragment; the dialog call is posted to mHandler so it runs after the current
     * message, using the thumb manager's latest alert ad.
     */
    private void handleHomeAd(final boolean isNeedClearShowStatus) {
        if (getCurrentFragment() == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHomeAdController.showAlertDialog(mHomeThumbManager.getAlertAdBean(), isNeedClearShowStatus, getSupportFragmentManager());
            }
        });
    }

    /**
     * A reward stamped on another day is discarded by clearing the pending flag. With a
     * connection, a downloaded image shows the dialog if the home controller allows alerts;
     * otherwise the image is downloaded first.
     */
    public void handleHomeReward() {
        LOGGER.d(TAG, "尝试展示首页奖励");
        long timeStamp = PrivatePreferencesUtils.getLong(getApplicationContext(), "REWARD_TIME", 0L);
        if (!TimeUtils.isDateToday(new Date(timeStamp))) {
            PrivatePreferencesUtils.saveBoolean(getApplicationContext(), "REWARD_DIALOG_NEED_SHOW", false);
            return;
        }
        if (!NetUtils.isConnect(this)) {
            return;
        }
        Boolean dowanloadSuccess = PrivatePreferencesUtils.getBoolean(getApplicationContext(), "REWARD_DOWNLOAD_OK", false);
        if (dowanloadSuccess) {
            if (mHomeController.checkShowAlert(false)) {
                mHomeRewardController.showRewardDialog();
            }
        } else {
            mHomeRewardController.downloadPic();
        }
    }

    /**
     * Creation order matters: the ad controller takes mHomeController, and the thumb manager
     * listener shows a new ad with show state cleared.
     */
    private void initController() {

        mHomeThumbManager = HomeThumbManager.getInstance(this);
        mHomeThumbManager.setHomeAdListener(new HomeThumbManager.HomeAdListener() {
            @Override
            public void getHomeAd(HomeAdBean homeAdBean) {
                handleHomeAd(true);
            }
        });
        mHomeController = new HomeController(this);
        mUpgradeManager = new UpgradeManager(this, false);
        mHomeAdController = new HomeAdController(this, mHomeController);
        mHomeRewardController = new HomeRewardController(this);

        //初始化定位控制器
        mLocationController = new LocationController(this, this);
        mLocationController.onCreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // 如果从Dialog进入，需要重置Dialog显示标志位
                    PrivatePreferencesUtils.saveBoolean(this, "HOMEFRAGMENT_FIRST_SHOW", true);
                    //如果从首页的弹窗点击 清空状态
                    mHomeController.clearAlertStatus();
                }
                if (mHomeController != null) {
                    mHomeController.checkNetDo(true);
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    // 如果从首页时间切换城市进入，需要重置Dialog显示标志位
                    PrivatePreferencesUtils.saveBoolean(this, "HOMEFRAGMENT_FIRST_SHOW", true);
                    //更新城市信息
                    changeCityData();
                }
                break;
            // Compares the original city with the current one, using the town name when the home
            // type is town; only a real selection refreshes data, forwards the result to
            // HomePageMVPFragment after 200 ms and shows a toast.
            case 5:
                if (mHomeController == null) {
                    return;
                }
                String originalCity = mHomeController.getOriginalCity();
                String currCityData = null;
                int curHomeType = HomeTabTypeControlUtils.getCurHomeType(this);
                boolean isCity = true;
                if (curHomeType == HomeTabTypeControlUtils.TYPE_TOWN) {
                    //老城市切乡镇
                    isCity = false;
                    currCityData = TownDataManager.getWubaTownName(this);
                } else {
                    currCityData = PublicPreferencesUtils.getCityName();
                }
                // 确定选择过后才执行方法
                if (!TextUtils.isEmpty(originalCity) && !TextUtils.isEmpty(currCityData) && mHomeController.isCitySelect(originalCity, currCityData)) {
                    if (WubaTownChangeCityViewDelegate.shown) {
                        // Keeps the town change-city view from showing again once a selection has
                        // been made.
                        WubaTownChangeCityViewDelegate.needShow = false;
                    }
                    //更新城市信息
                    Message msg = new Message();
                    msg.what = HANDLER_DELAY_HOMEDATA;
                    mHandler.sendMessage(msg);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Fragment curFragemnt = getCurrentFragment();
                            if (curFragemnt == null) {
                                return;
                            }
                            if (curFragemnt instanceof HomePageMVPFragment) {
                                curFragemnt.onActivityResult(requestCode, resultCode, data);
                            }

                        }
                    }, 200);
                    if (!isCity) {
                        ShadowToast.show(Toast.makeText(this, getResources().getText(R.string.wuba_town_change_success_toast), Toast.LENGTH_SHORT));
                    } else {
                        ShadowToast.show(Toast.makeText(this, getResources().getText(R.string.changecity_success_toast), Toast.LENGTH_SHORT));
                    }
                }
                // Set in every request 5 case, selected or not, so the next resume skips the home
                // ad once.
                PrivatePreferencesUtils.saveBoolean(HomeActivity.this, "HOMEFRAGMENT_FIRST_SHOW", true);
                break;
            default:
                break;
        }
    }

    /**
     * Notifies city observers first, with errors only logged, then applies the abroad color,
     * resyncs ads and clears alert and ad show state when all three controllers exist, and finally
     * tells the tabs to change city.
     */
    public void changeCityData() {
        //更新城市信息
        try {
            cityWatchChange();
        } catch (Exception e) {
            LOGGER.s("changeCityData null" + e.toString());
        }
        if (ActivityUtils.getSetCurCityIsAbroad()) {
            setStatusColor(getResources().getColor(R.color.aborad_home_title_color));
        }
        if (mHomeThumbManager != null && mHomeController  != null&& mHomeAdController != null) {
            mHomeThumbManager.syncHomeAd();
            mHomeController.clearAlertStatus();
            mHomeAdController.clearShowStatus();
        }

        mTabCtrlManager.changeCity();


    }

    @Override
    public boolean isDisplayForeground() {
        BaseTabCtrl curretnTabCtrl = mTabCtrlManager.getCurrentTabCtrl();
        if (curretnTabCtrl.tabIndex == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showChangeCityTip(ILocation.WubaLocationData locationInfo) {
        if (isBusinessRedirectSuccess || BusinessRedirectManager.INSTANCE.isRedirectLaunch()) {
            return;
        }
        //如果有权限提示框则先暂存起来
        if (mLocationController.isRequestPermissionVisibility()) {
            mLocationController.recordChangeLocationData(locationInfo);
            return;
        }
        //如果已经提示过则本次不进行提示
        if (!mLocationController.isShownChangeCityTip()) {
            mHomeController.isTipShow(locationInfo);
        }
    }

    @Override
    public void notifyPermissionTipVisibility(boolean isShowing) {
        if (!isShowing && mLocationController.shouldShowChangeCityTip()) {
            //当前没有权限提示框，且满足提示切换城市标准
            showChangeCityTip(mLocationController.getRecordLocationData());
        }
    }

    @Override
    public boolean isNeedToPush(com.common.gmacs.parse.message.Message msg) {
        return HomeTabTypeControlUtils.getCurHomeType(this) != HomeTabTypeControlUtils.TYPE_CITY_DOMESTIC;
    }

    @Override
    public void onBackPressed() {
        if (onBack())
            return;
        ActionLogUtils.writeActionLogNC(this, "back", "back");
        if (mTabCtrlManager.getCurrentTabCtrl() != null && mTabCtrlManager.getCurrentTabCtrl().tabIndex == 0) {
            mHomeController.existClient();
        } else {
            mTabCtrlManager.setCurrentTab(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch cancels a pending redirect; a down event also stops the feed guide task on the
        // home page fragment.
        isUserInterceptorRedirect = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Fragment fragment = getCurrentFragment();
            if (fragment != null && fragment instanceof HomePageMVPFragment) {
                HomePageMVPFragment homePageMVPFragment = (HomePageMVPFragment) fragment;
                FeedGuidePromptCtrl feedGuidePromptCtrl = homePageMVPFragment.getFeedGuidePromptCtrl();
                if (feedGuidePromptCtrl != null) {
                    feedGuidePromptCtrl.stopTask();
                }
            }
        }
        // An exception from normal dispatch is swallowed and the event reported as consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key input cancels a pending redirect the same way as touch.
        isUserInterceptorRedirect = true;
        return super.dispatchKeyEvent(event);
    }

    /**
     * True only when the current fragment implements OnBackListener and consumes the press.
     */
    private boolean onBack() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof OnBackListener) {
            if (((OnBackListener) fragment).onBack())
                return true;
        }
        return false;
    }

    /**
     * Marks the finish as user-initiated so onDestroy ends the process.
     */
    public void performFinish() {
        mIsUserFinished = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mTabCtrlManager != null) {
            mTabCtrlManager.onDestroy();
        }
        super.onDestroy();
        RxUtils.unsubscribeIfNotNull(mSubscriptions);
        mSubscriptions = null;
        if (mUpgradeManager != null) {
            mUpgradeManager.unregistReceiver();
        }
        if (mLocationObserver != null) {
            AppHelper.get().removeLocationObserver(mLocationObserver);
        }
        LOGGER.d(TAG, "isManifacturers=" + WubaSetting.IS_BUILT_IN_MANUFACTURERS);
        if (WubaSetting.IS_BUILT_IN_MANUFACTURERS) {
            PushHelper.getInstance().unregister(this);
        }

        FloatWindowManager.dismiss();
        ThirdBusOrderingUtils.release();

        //用户主动退出时结束进程
        if (mIsUserFinished) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        if (mHomeThumbManager != null) {
            mHomeThumbManager.onDestroy();
        }
        if (mScreenListener != null) {
            mScreenListener.end(this);
        }
        if (cityStateObserver != null) {
            cityStateObserver.unSubscribe( this);
        }
    }

    /**
     * Observers registered here are notified by cityWatchChange during changeCityData.
     */
    public void addCityWatchObserver(Observer observer) {
        if (mChangeCityWatched != null) {
            mChangeCityWatched.addObserver(observer);
        }
    }

    public void deleteCityWatchObserver(Observer observer) {
        mChangeCityWatched.deleteObserver(observer);
    }

    private void cityWatchChange() {
        LOGGER.d("TAG", "cityWatchChange");
        if (mChangeCityWatched != null) {
            mChangeCityWatched.onCityChanged();
        }
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an existing instance and clears activities above it; the
     * intent arrives through onNewIntent.
     */
    public static void startHomeActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Classifies the action off the main thread: a URI protocol or JSON with action pagetrans goes
     * to PageTransferManager, anything else to PagejumpUtils with the folder bean. For example
     * {"action":"pagetrans"} jumps by protocol, while a non-JSON, non-URI string falls to
     * PagejumpUtils.
     */
    public static void jumpFromHome(final Context context, final String clickjumpAction, final UnFoldCategoryBean folderBean) throws Exception {
        Observable.just(clickjumpAction)
                .map(new Func1<String, Pair<String, Boolean>>() {
                    @Override
                    public Pair<String, Boolean> call(String jumpAction) {
                        Pair<String, Boolean> result = new Pair<>(jumpAction, CommonJumpParser.isUriProtocol(jumpAction));
                        return result;
                    }
                })
                .map(new Func1<Pair<String, Boolean>, Pair<String, Boolean>>() {
                    @Override
                    public Pair<String, Boolean> call(Pair<String, Boolean> data) {
                        if (data.second) {
                            return data;
                        }
                        //新增是否是pagetrans协议
                        try {
                            JSONObject jsonObject = new JSONObject(data.first);
                            if (jsonObject.has("action")) {
                                String action = jsonObject.optString("action");
                                if ("pagetrans".equals(action)) {
                                    return new Pair<>(data.first, true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Pair<String, Boolean>>() {
                    @Override
                    public void onNext(Pair<String, Boolean> pair) {
                        if (pair.second) {
                            PageTransferManager.jump(context, pair.first);
                        } else {
                            try {
                                PagejumpUtils.jumpNewPageFromHome(context, pair.first, folderBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @SuppressLint("ObsoleteSdkInt")
    private void initBarEffect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            final FrameLayout frameLayout = findViewById(R.id.home_whole_layout);
            //动态设置高度
            frameLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            // 创建TextView
            TextView statusBarTv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight());
            LinearLayout statusBarBg = new LinearLayout(this);
            statusBarBg.setLayoutParams(params);
            statusBarBg.setBackgroundColor(getResources().getColor(R.color.title_background_sun));
            statusBarTv.setBackgroundColor(Color.parseColor("#ffaa66cc"));
            statusBarTv.setLayoutParams(params);
            // 获取顶层布局，设置透明状态栏占位View
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            statusBarBg.addView(statusBarTv);
            decorView.addView(statusBarBg);

            mStatusBarBg = statusBarBg;
            mStatusTextView = statusBarTv;

            // Multi-window position is only known after layout, hence the post.
            frameLayout.post(new Runnable() {
                @Override
                public void run() {
                    checkStatusBarLocation(frameLayout);
                }
            });
        }
    }

    /**
     * Black inner color, both layers opaque and dark-mode icons; the fallback style when light
     * mode is not applied.
     */
    public void setStatusBarNormal() {
        setStatusColor(Color.BLACK);
        setStatusTextViewAlpha(1.f);
        setStatusBarBgAlpha(1.f);
        StatusBarUtil.statusBarDarkMode(HomeActivity.this);
    }

    /**
     * 检测是否创建桌面快捷方式
     *
     * @param context
     */
    private void checkMakeThirdShort(final Context context) {
        if (CheckPackageUtil.isGanjiPackage() || WubaPersistentUtils.isInitedForThird(context)) {
            //不是赶集的包，并且本地没有请求过配置来创建桌面快捷方式才去请求
            return;
        }
        makeShoutCut()
                .map(fucCheckLocalShortcutState())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Pair<Boolean, String>>() {
                    @Override
                    public void onNext(Pair<Boolean, String> result) {
                        makeThirdFolderShortcut(result.second, result.first);
                        //只有第一次请求服务端并且修改了桌面快捷方式之后再将状态置为已经配置过
                        //否则不保存状态，再次拿数据去创建修改桌面快捷方式
                        WubaPersistentUtils.saveInitedForThird(context);
                    }
                });
    }

    /**
     * Maps the server answer to a pair of on-desktop state and folder title read from resources;
     * when no shortcut is wanted or data is null the first value is false.
     */
    private Func1<ShortCutBean, Pair<Boolean, String>> fucCheckLocalShortcutState() {
        final Context ctx = getApplicationContext();
        return new Func1<ShortCutBean, Pair<Boolean, String>>() {
            @Override
            public Pair<Boolean, String> call(ShortCutBean data) {
                //获取名称
                String pairTitle = ctx.getResources().getString(R.string.app_third_folder_name);
                if (null != data && data.isShouldMake()) {
                    LOGGER.d("Shortcut", "try to create shortcut");
                    boolean pairIsOnDeskTop = ShortcutUtils.getIsOnDesktopByTitle(ctx, pairTitle);
                    return new Pair<>(pairIsOnDeskTop, pairTitle);
                } else {
                    //是空或者不需要创建桌面快捷方式的，也把title一起返回
                    LOGGER.d("Shortcut", "no need to create shortcut");
                    return new Pair<>(false, pairTitle);
                }
            }
        };
    }

    @Override
    public boolean shouldUpRecreateTask(Intent targetIntent) {
        return super.shouldUpRecreateTask(targetIntent);
    }

    /**
     * Acts only when the shortcut is missing: API 26 or later uses a pin request, older versions
     * send the launcher install broadcast with duplicates disallowed, then check after 2 s and log
     * success when the title is found.
     */
    private void makeThirdFolderShortcut(String title, boolean isOnDesktop) {
        final Context context = getApplicationContext();
        if (!isOnDesktop) {
            // 没有创建
            ActionLogUtils.writeActionLogNC(context.getApplicationContext(), "main", "tools");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                addShortCutAbove26(context, title);
            } else {
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                //快捷方式名称
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                //不允许重复创建
                shortcut.putExtra("duplicate", false);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.setClassName(context, "com.dortefen.plugins.ThirdFolderActivity");
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.wb_app_third_icon);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
                //发送广播
                context.sendBroadcast(shortcut);
                mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
                Subscription subscribe = Observable.just(title).delay(2, TimeUnit.SECONDS).subscribeOn(WBSchedulers.background()).map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String title) {
                        return ShortcutUtils.getIsOnDesktopByTitle(context.getApplicationContext(), title);
                    }
                }).subscribe(new RxWubaSubsriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            ActionLogUtils.writeActionLogNC(context.getApplicationContext(), "main", "success");
                        }
                    }
                });
                mSubscriptions.add(subscribe);
            }
        }
    }

    @TargetApi(26)
    private void addShortCutAbove26(Context context, String title) {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
            Intent sintent = new Intent();
            sintent.setClassName(context, "com.dortefen.plugins.ThirdFolderActivity");
            sintent.setAction(Intent.ACTION_MAIN);
            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(context, "third_folder_short_cut")
                            .setIcon(Icon.createWithResource(context, R.drawable.wb_app_third_icon))
                            .setShortLabel(title)
                            .setIntent(sintent)
                            .build();
            PendingIntent mShortCutClickPendingIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, ShortCutReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            shortcutManager.requestPinShortcut(pinShortcutInfo, mShortCutClickPendingIntent.getIntentSender());
        }
    }

    /**
     * Asks the server whether to make the shortcut, sending manufacturer#model, OS release, SDK
     * level and channel id, parsed by ShortCutParser.
     */
    private Observable<ShortCutBean> makeShoutCut() {
        RxRequest request = new RxRequest<ShortCutBean>()
                .setUrl("https://platform.app.example/api/speedy")
                .addParam("ua", StringUtils.nvl(Build.MANUFACTURER + "#" + Build.MODEL))
                .addParam("ver", StringUtils.nvl(Build.VERSION.RELEASE))
                .addParam("sdkver", StringUtils.nvl(Build.VERSION.SDK))
                .addParam("channelid", AppCommonInfo.sChannelId)
                .setParser(new ShortCutParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    @Override
    public void onTabSelected(String tag) {
        handleLastHomeAd();
        BaseTabCtrl tabCtrl = mTabCtrlManager.getTabCtrl(tag);
        //上次已是发现页RN时不再重复处理状态栏
        boolean isDiscoveryTabCtrl = tabCtrl instanceof DiscoverTabCtrl;
        if (!isDiscoveryTabCtrl) {
            isLastRN = false;
        }
        // Reselecting discover after it styled the bar leaves the style its page set untouched.
        if (isDiscoveryTabCtrl && isLastRN) {
            return;
        }
        if (mStatusBarBg != null && mStatusTextView != null) {
            mStatusBarBg.setVisibility(View.VISIBLE);
            mStatusTextView.setVisibility(View.VISIBLE);
        }

        StatusBarUtil.removeStatusBarView(this, (ViewGroup) (getWindow().getDecorView()));

        StatusBarUtil.statusBarDarkMode(HomeActivity.this);
        StatusBarUtil.transparencyBar(HomeActivity.this);

        final FrameLayout layout = findViewById(R.id.home_whole_layout);
        // Home page fragments draw under the bar with a transparent overlay and light icons when
        // full sticky; other home fragments get an opaque abroad-colored bar, padding below API 21
        // only, and cleared system UI flags.
        if ("home".equals(tag)) {
            mIsLastHome = true;
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof HomePageMVPFragment) {
                if (layout != null) {
                    layout.setPadding(0, 0, 0, 0);
                }
                StatusBarUtil.transparencyBar(HomeActivity.this);
                setStatusBarBgAlpha(0f);
                boolean isFullscreen = false;
                if (getCurrentFragment() instanceof HomePageMVPFragment) {
                    isFullscreen = ((HomePageMVPFragment) getCurrentFragment()).isFullSticky();
                    ((HomePageMVPFragment) getCurrentFragment()).getFloatImage();
                }
                if (isFullscreen) {
                    StatusBarUtil.statusBarLightMode(HomeActivity.this);
                } else {
                    StatusBarUtil.statusBarDarkMode(HomeActivity.this);
                    StatusBarUtil.transparencyBar(HomeActivity.this);
                }
            } else {
                if (layout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        layout.setPadding(0, 0, 0, 0);
                    } else {
                        layout.setPadding(0, getStatusBarHeight(), 0, 0);
                    }
                }
                setStatusBarBgAlpha(1f);
                setStatusTextViewAlpha(1f);
                StatusBarUtil.statusBarDarkMode(HomeActivity.this);
                setStatusColor(getResources().getColor(R.color.aborad_home_title_color));
                setTabStatusBarBgColor(getResources().getColor(R.color.aborad_home_title_color));
                getWindow().getDecorView().setSystemUiVisibility(0);

            }
            checkStatusBarLocation(layout);
            return;
        }

        // Remembers the overlay alpha only when leaving the home tab.
        if (mStatusBarBg != null && mIsLastHome) {
            mLastAlpha = mStatusBarBg.getAlpha();
        }
        mIsLastHome = false;

        // Messages asks non-logged-in users to log in, pads below the bar and uses Secondary_4
        // when light mode is applied; a non-zero return from statusBarLightMode is treated as
        // applied.
        if (tabCtrl instanceof MessageTabCtrl) {

            if (!LoginClient.isLogin()) {
                LoginPreferenceUtils.login(102);
            }
            layout.setPadding(0, getStatusBarHeight(), 0, 0);
            if (StatusBarUtil.statusBarLightMode(HomeActivity.this) != 0) {
                setStatusBarBgAlpha(1f);
                setStatusTextViewAlpha(1f);
                setTabStatusBarBgColor(getResources().getColor(R.color.Secondary_4));
                setTabStatusColor(getResources().getColor(R.color.Secondary_4));
            } else {
                setStatusBarNormal();
            }
        }

        // Publish pages get a padded #F6F6F6 bar; discover draws under a transparent bar with
        // light mode and sets isLastRN.
        if (tabCtrl instanceof HomeBaseTabCtrl) {
            Fragment currentFragment = mTabCtrlManager.getCurrentFragment();
            if (currentFragment instanceof HomePublishFragment) {
                if (layout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layout.setPadding(0, getStatusBarHeight(), 0, 0);
                }
                if (StatusBarUtil.statusBarLightMode(HomeActivity.this) != 0) {
                    setStatusBarBgAlpha(1f);
                    setStatusTextViewAlpha(1f);
                    setTabStatusBarBgColor(Color.parseColor("#F6F6F6"));
                    setTabStatusColor(Color.parseColor("#F6F6F6"));
                } else {
                    setStatusBarNormal();
                }

            } else if (isDiscoveryTabCtrl) {
                if (layout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layout.setPadding(0, 0, 0, 0);
                }
                StatusBarUtil.transparencyBar(HomeActivity.this);
                setStatusBarBgAlpha(0f);
                StatusBarUtil.statusBarLightMode(HomeActivity.this);
                isLastRN = true;

            }
        } else if (tabCtrl instanceof PersonalTabCtrl) {
            Fragment currentFragment = mTabCtrlManager.getCurrentFragment();
            // Personal center and RN pages draw under the bar: transparent in dark mode, otherwise
            // white overlay at alpha 0 with a black opaque inner view, or the normal style when
            // light mode fails.
            if (currentFragment instanceof MyCenterFragment || currentFragment instanceof RNCommonFragment) {
                if (layout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layout.setPadding(0, 0, 0, 0);
                }
                if (WubaPersistentUtils.isDarkMode(this)) {
                    //夜间模式
                    StatusBarUtil.transparencyBar(HomeActivity.this);
                    setStatusBarBgAlpha(0f);
                } else {
                    if (StatusBarUtil.statusBarLightMode(HomeActivity.this) != 0) {
                        setStatusBarBgAlpha(0f);
                        setStatusTextViewAlpha(1f);
                        setTabStatusBarBgColor(Color.parseColor("#FFFFFF"));
                        setTabStatusColor(Color.parseColor("#000000"));
                    } else {
                        setStatusBarNormal();
                    }
                }

            } else if (currentFragment instanceof BusinessFragment) {
                if (layout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layout.setPadding(0, getStatusBarHeight(), 0, 0);
                }
                if (StatusBarUtil.statusBarLightMode(HomeActivity.this) != 0) {
                    setStatusBarBgAlpha(1f);
                    setStatusTextViewAlpha(1f);
                    setTabStatusBarBgColor(Color.parseColor("#F6F6F6"));
                    setTabStatusColor(Color.parseColor("#F6F6F6"));
                } else {
                    setStatusBarNormal();
                }
            }
        } else {
            setStatusBarNormal();
        }
        checkStatusBarLocation(layout);
    }

    @Override
    public void setStatusBarStyle(boolean darkContent, int backgroundColor) {

        BaseTabCtrl tabCtrl = mTabCtrlManager.getCurrentTabCtrl();
        if (tabCtrl != null && tabCtrl instanceof DiscoverTabCtrl) {
            HomeBaseTabCtrl homeBaseTabCtrl = (HomeBaseTabCtrl) tabCtrl;
            homeBaseTabCtrl.statusBarBackgroundColor = backgroundColor;
            homeBaseTabCtrl.statusBarDarkContent = darkContent;
            setStatusColor(backgroundColor);
            if (darkContent) {
                StatusBarUtil.statusBarLightMode(HomeActivity.this);
            } else {
                StatusBarUtil.statusBarDarkMode(HomeActivity.this);
            }

        }
    }


    @Override
    public void setStatusBarMode(boolean darkContent) {
        BaseTabCtrl tabCtrl = mTabCtrlManager.getCurrentTabCtrl();
        if (tabCtrl != null && tabCtrl instanceof DiscoverTabCtrl) {
            HomeBaseTabCtrl homeBaseTabCtrl = (HomeBaseTabCtrl) tabCtrl;
            homeBaseTabCtrl.statusBarDarkContent = darkContent;
            if (darkContent) {
                StatusBarUtil.statusBarLightMode(HomeActivity.this);
            } else {
                StatusBarUtil.statusBarDarkMode(HomeActivity.this);
            }
        }
    }

    @Override
    public void setStatusBarBackground(int backgroundColor) {
        BaseTabCtrl tabCtrl = mTabCtrlManager.getCurrentTabCtrl();
        if (tabCtrl != null && tabCtrl instanceof DiscoverTabCtrl) {
            HomeBaseTabCtrl homeBaseTabCtrl = (HomeBaseTabCtrl) tabCtrl;
            homeBaseTabCtrl.statusBarBackgroundColor = backgroundColor;
            setStatusColor(backgroundColor);
        }
    }

    /**
     * In multi-window on API 24 or later, a window whose content starts below the screen top (y
     * greater than 0) does not sit under the status bar, so the overlay is hidden and padding
     * removed.
     */
    private void checkStatusBarLocation(View layout) {
        // Android N分屏模式 顶部显示位置，去除statusbar view,及padding
        if (layout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            int[] vi = new int[2];
            layout.getLocationOnScreen(vi);
            if (vi[1] > 0) {
                mStatusBarBg.setVisibility(View.GONE);
                mStatusTextView.setVisibility(View.GONE);
                layout.setPadding(0, 0, 0, 0);
            }

        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // doNothing
    }

    /**
     * 向华为后台推送数据接口
     */
    private void reportHWChannelInfo(Context context) {
        try {
            Class clz = Class.forName("com.dortefen.service.HuaWeiBizChannelInfoService");
            Method method = clz.getDeclaredMethod("reportChannelInfo");
            Constructor constructor = clz.getConstructor(new Class[]{Context.class});
            Object object = constructor.newInstance(context);
            method.invoke(object);
        } catch (Throwable e) {
            LOGGER.e(TAG, "", e);
        }
    }


    /**
     * Handles saved state after the framework has written outState.
     */
    FragmentStateCompat stateCompat = new FragmentStateCompat();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateCompat.onSaveInstanceState(outState);

    }

    /**
     * Compares only the night bits of uiMode with the value captured at the end of onCreate.
     */
    private boolean isNightModeChanged() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != currentNightMode;
    }

    /**
     * Subscribed in onCreate with a callback into the request 5 path and unsubscribed in
     * onDestroy.
     */
    CityStateObserver cityStateObserver = new CityStateObserver();

    /**
     * Implemented by tab fragments that want the back press first; true consumes it.
     */
    public interface OnBackListener {
        boolean onBack();
    }

    /**
     * Callback target for the pin shortcut request; it only logs receipt.
     */
    public class ShortCutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LOGGER.i("ywj", "onReceive");
        }
    }

    /**
     * 加载动态分包资源
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
