/*
 * Brings up the app's routing, logging, login, push, analytics, media and UI services once per
 * process, through a lazily created singleton whose only public entry point is initAfterMultiDex.
 * That method registers the platform service implementations and configures routing first, then
 * sets up logging, collection and common data, and hands most SDK setup to prepareBusinessStuff.
 * Steps that must run on the main thread are either run inline or, when the entry point is called
 * from another thread, posted to the main looper through mHandler or an Rx observeOn. Many steps
 * are limited to the main process, and the lifecycle callbacks registered here keep updating
 * homeActivityCount for as long as the process lives.
 */
package com.dortefen.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.getui.gis.sdk.GInsightManager;
import com.networkbench.agent.impl.NBSAppAgent;
import com.wbvideo.action.ActionGeneratorRegister;
import com.wbvideo.codec.FFMpegCodecGeneratorRegister;
import com.wbvideo.editor.EditorCodecManager;
import com.wbvideo.hardcodec.HardCodecGeneratorRegister;
import com.wbvideo.mediacodec.MediaCodecGeneratorRegister;
import com.wbvideo.mediarecorder.SimpleRecorderGeneratorRegister;
import com.wbvideo.recorder.RecorderCodecManager;
import com.wbvideo.softcodec.SoftCodecGeneratorRegister;
import com.wbvideo.timeline.TimelineGeneratorRegister;
import com.dortefen.AppApi;
import com.dortefen.InitApplication;
import com.dortefen.WubaCodecManager;
import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.command.MagicCommandForegroundListener;
import com.dortefen.activity.front.ActivityFrontChangeListener;
import com.dortefen.activity.personal.AuthorizeStateActivity;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.commoncode.network.rx.engine.okhttp.PerformanceMonitorEntity;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.Collector;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.so.SOLoader;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.third.IThirdCommon;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.commons.utils.CheckPackageUtil;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.wlog.WLog;
import com.dortefen.commons.wlog.WLogInitializer;
import com.dortefen.database.room.CityAreaDBManager;
import com.dortefen.dragback.DragBackHelper;
import com.dortefen.fragment.specialcompany.SpecialCompanyViewCtrl;
import com.dortefen.imsg.chatbase.jump.IMPageTransferManager;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.jump.imcore.IMCoreCommonTransfer;
import com.dortefen.imsg.jump.imcore.IMCoreInterceptor;
import com.dortefen.imsg.notification.IMMessageNotification;
import com.dortefen.imsg.notification.IMNotificationViewManager;
import com.dortefen.jump.JumpABInterceptor;
import com.dortefen.jump.JumpCenterAJKDetailInterceptor;
import com.dortefen.jump.JumpCentertoArouterInterceptor;
import com.dortefen.jump.JumpCollectorInterceptor;
import com.dortefen.jump.JumpFeatureInterceptor;
import com.dortefen.jump.JumpFilterInterceptor;
import com.dortefen.jump.JumpLoginInterceptor;
import com.dortefen.jump.JumpSDK;
import com.dortefen.launch.impl.ITencentBeacon;
import com.dortefen.loginsdk.bioauth.SoterBioAuthImpl;
import com.dortefen.loginsdk.external.ILoginAction;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.faceimpl.FaceVerifyImpl;
import com.dortefen.loginsdk.qqauth.QQAuthImpl;
import com.dortefen.loginsdk.weiboauth.WeiboAuthImpl;
import com.dortefen.loginsdk.wxapi.WXAuthImpl;
import com.dortefen.mainframe.BuildConfig;
import com.dortefen.mainframe.R;
import com.dortefen.manufacture.BaiduLog;
import com.dortefen.manufacture.PresetChannel;
import com.dortefen.notification.NotificationService;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.ActionLogServiceImpl;
import com.dortefen.platformserviceimp.ActivityLifeCycleFactoryServiceImpl;
import com.dortefen.platformserviceimp.AppInfoServiceImpl;
import com.dortefen.platformserviceimp.BrowseRecordInfoServiceImpl;
import com.dortefen.platformserviceimp.BuglyServiceImpl;
import com.dortefen.platformserviceimp.CityInfoServiceImpl;
import com.dortefen.platformserviceimp.CollectorServiceImpl;
import com.dortefen.platformserviceimp.DialRecordInfoServiceImpl;
import com.dortefen.platformserviceimp.FilterRecordInfoServiceImpl;
import com.dortefen.platformserviceimp.IMInfoServiceImpl;
import com.dortefen.platformserviceimp.JumpServiceImpl;
import com.dortefen.platformserviceimp.LocationInfoServiceImpl;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.platformserviceimp.LoginInfoServiceImpl;
import com.dortefen.platformserviceimp.SearchFactoryHelperImpl;
import com.dortefen.platformserviceimp.ShareInfoServiceImpl;
import com.dortefen.platformserviceimp.WosConfigServiceImpl;
import com.dortefen.platformserviceimp.XxzlServiceImpl;
import com.dortefen.processlist.ProcessListForegroundChangeLister;
import com.dortefen.push.PushHelper;
import com.dortefen.push.WubaPushConfig;
import com.dortefen.qigsaw.QigsawManager;
import com.dortefen.route.PageRouteHistory;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.share.ShareInitializer;
import com.dortefen.ui.WubaUIComponent;
import com.dortefen.ui.core.WubaUIImageLoader;
import com.dortefen.ui.tracker.WubaUITrackerFactory;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.utils.CollectorHelper;
import com.dortefen.utils.KillProcNotifyUtils;
import com.dortefen.utils.MorePushDataUtils;
import com.dortefen.utils.NetworkMonitorListener;
import com.dortefen.utils.ProcessUtil;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.utils.crash.Tango;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.tribe.platformvideo.wos.WosConfig;
import com.dortefen.tribe.platformvideo.wos.WosManager;
import com.dortefen.wmda.ConfigProvider;
import com.dortefen.wmda.api.EventLogCallBack;
import com.dortefen.wmda.api.WMDA;
import com.dortefen.wmda.api.WMDAConfig;
import com.dortefen.wos.WUploadManager;
import com.dortefen.wplayer.statistics.StatisticsManager;
import com.dortefen.wubaplatformservice.WBPlatFormServiceRegistry;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WubaInitializer {

    private static final String TAG = WubaInitializer.class.getSimpleName();
    /**
     * Context captured once in the constructor from AppHelper.getApp() and never reassigned; every
     * init step reads it, and several steps only run when it is an Application instance.
     */
    private Context mApplication;
    /**
     * Guard read and written only inside the synchronized initAfterMultiDex, so at most one run of
     * the init sequence happens per process.
     */
    private boolean initedAfterMultiDex;
    /**
     * Stays null until prepareBusinessStuff builds it, so getAppApi returns null when called
     * before initAfterMultiDex has got that far.
     */
    private AppApi mAppApi;
    /**
     * Holds the watcher started near the end of prepareBusinessStuff; it is null until then.
     */
    ScreenshotWatcher screenshotWatcher;
    /**
     * Count of live instances of the class named in the lifecycle monitor: incremented on create
     * and decremented on destroy, so two stacked home screens give 2 and closing one gives 1.
     */
    int homeActivityCount = 0;


    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches Holder, and class
     * initialization guarantees a single instance without explicit locking.
     */
    private static class Holder {
        private static final WubaInitializer INSTANCE = new WubaInitializer();
    }

    public static WubaInitializer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private so that the Holder instance is the only one; because the app reference is read here,
     * the first getInstance call decides which Context every later step uses.
     */
    private WubaInitializer() {
        mApplication = AppHelper.getApp();
    }

    /**
     * Synchronized together with the flag below, so concurrent or repeated callers see the
     * sequence run exactly once; a second call returns immediately without waiting for any posted
     * main-thread work.
     */
    public synchronized void initAfterMultiDex() {

        if (initedAfterMultiDex) {
            return;
        }
        // The flag is set before any work starts, so if a later step throws, the sequence stays
        // marked as done and is not retried on the next call.
        initedAfterMultiDex = true;
        // Runs before any SDK is configured, so both service registries are filled before the rest
        // of the sequence starts.
        registePlatformService();

        MsaSDK.init(mApplication);

        LOGGER.d("58_push", "initAfterMultiDex");
        ActionLogSDKInitiator.init(mApplication);
        // Builds the router config: the internal scheme and debug flag come from
        // WubaSettingCommon, and seven interceptors are attached under the numeric keys 1 through
        // 7 before JumpSDK.init receives the finished config.
        JumpSDK.Config mConfig = new JumpSDK.Config()
                .setInternalScheme(WubaSettingCommon.INTERNAL_SCHEME)
                .setDebug(WubaSettingCommon.DEBUG);
        mConfig.setIJumpInterceptor(1, new JumpFeatureInterceptor())
                .setIJumpInterceptor(2, new JumpCollectorInterceptor())
                .setIJumpInterceptor(3, new JumpABInterceptor())
                .setIJumpInterceptor(4, new JumpFilterInterceptor())
                .setIJumpInterceptor(5, new JumpLoginInterceptor())
                .setIJumpInterceptor(6, new JumpCentertoArouterInterceptor())
                .setIJumpInterceptor(7, new JumpCenterAJKDetailInterceptor());
        JumpSDK.init(mApplication, mConfig);
        /// ARouter新的路由初始化
        if (BuildConfig.DEBUG) {
            /// 这两行必须写在init之前，否则这些配置在init过程中将无效
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(AppHelper.getApp());


        InitApplication.replaceSettingValues(mApplication);

        initWLog();
        initCollector();
        InitApplication.initCommonData(mApplication);
        initCommonData();
        prepareBusinessStuff();
        addTestItem();
        SOLoader.getInstance().report();
        // The return value is discarded; the call is made only so the IM client manager singleton
        // exists before the IM routes and IDs below are configured.
        IMClientManager.getInstance();
        // IM chat jumps are rewritten from the stored (or shipped) table from the start, in the
        // used-car app too, which never opens HomeActivity (which refreshes it from the server).
        IMPageTransferManager.registerCoreTransfer("im_chatdetail",
                new IMCoreInterceptor(IMCoreCommonTransfer.getInstance().getCacheSync("im_jump")));
        // The four IM identifiers come from application properties read by key; the setters chain
        // on the same IMInitializer instance.
        IMInitializer.getInstance().setAppId(WubaHybridApplication.getProperty("WB_IM_APP_ID"))
                .setTribeId(WubaHybridApplication.getProperty("WB_IM_TRIBE_APP_ID"))
                .setClientType(WubaHybridApplication.getProperty("WB_IM_CLIENT_TYPE"))
                .setTribeClientType(WubaHybridApplication.getProperty("WB_IM_TRIBE_CLIENT_TYPE"));

        I18nUtil sharedI18nUtilInstance = I18nUtil.getInstance();
        // Right-to-left layout is switched off for the React Native side, whatever locale the
        // device uses.
        sharedI18nUtilInstance.allowRTL(mApplication, false);

        ShareInitializer.newInstance().init(mApplication);
        collectHeaderInfo();
        CityAreaDBManager.getInstance().init(mApplication);

        // Only non-release packages show this notification; release builds skip it.
        if (!WubaSetting.IS_RELEASE_PACKGAGE) {
            KillProcNotifyUtils.showNotification(mApplication);
        }
        // The persisted dark-mode choice is applied only in the main process, where the UI runs,
        // mapping true to MODE_NIGHT_YES and false to MODE_NIGHT_NO.
        if (ProcessUtil.isMainProcess(mApplication)) {
            Log.i("WubaInitializer", "AppCompatDelegate.setDefaultNightMode");
            AppCompatDelegate.setDefaultNightMode(WubaPersistentUtils.isDarkMode(mApplication)
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        }

        initIMConfig();
        QigsawManager.checkSplitsUpdate(mApplication);

        // The UI component setup runs last in the sequence, after logging, image and login setup
        // have been done.
        initUIComponent();
    }

    /**
     * Connects the shared UI component library to this app: its tracking events are forwarded to
     * the action log, and its image requests go through the Fresco pipeline.
     */
    private void initUIComponent() {
        WubaUIComponent.INSTANCE.setTrackerFactory(new WubaUITrackerFactory() {
            @Override
            public void createTracker(@NotNull Context context, @NotNull String event, @NotNull String info, @NotNull Map<String, String> params) {
                // The incoming params map is copied into a new HashMap before it is passed on, and
                // the page field is always the fixed value "-".
                ActionLogUtils.writeActionLogWithMap(context, event, info, "-", new HashMap<>(params));
            }
        }).setImageLoader(new WubaUIImageLoader() {
            @Override
            public void loadImage(@NotNull Context context, @NotNull String url, @NotNull OnImageLoaderListener listener) {

                ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
                // Fetches a decoded image for the parsed URI; with CallerThreadExecutor the
                // subscriber runs on whichever thread the pipeline delivers the result on, not
                // necessarily the main thread.
                FrescoWubaCore.getImagePipeline().fetchDecodedImage(request, context).subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                        // The listener is called only for a usable bitmap; a null or recycled
                        // result and a failed fetch both end without any call to the listener.
                        // Fresco releases the bitmap after this callback returns, so a listener
                        // that keeps it needs its own copy.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            listener.onSuccess(bitmap, url);
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                }, CallerThreadExecutor.getInstance());
            }
        });
    }

    private void collectHeaderInfo() {
        CollectorHelper.writeHeader(mApplication);
    }

    /**
     * Registers implementation classes, not instances, in two registries: the first block goes to
     * PlatFormServiceRegistry and the second to WBPlatFormServiceRegistry. It is static because it
     * uses no instance state.
     */
    private static void registePlatformService() {
        //注册platform的service
        PlatFormServiceRegistry.registeAppInfoService(AppInfoServiceImpl.class);
        PlatFormServiceRegistry.registeBrowseRecordInfoService(BrowseRecordInfoServiceImpl.class);
        PlatFormServiceRegistry.registeCityInfoService(CityInfoServiceImpl.class);
        PlatFormServiceRegistry.registeLocationInfoService(LocationInfoServiceImpl.class);
        PlatFormServiceRegistry.registeLoginInfoService(LoginInfoServiceImpl.class);
        PlatFormServiceRegistry.registeShareInfoService(ShareInfoServiceImpl.class);
        PlatFormServiceRegistry.registeIIMInfoService(IMInfoServiceImpl.class);
        PlatFormServiceRegistry.registeIActionLogService(ActionLogServiceImpl.class);
        PlatFormServiceRegistry.registeICollectorService(CollectorServiceImpl.class);
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        PlatFormServiceRegistry.registeIWosConfigService(WosConfigServiceImpl.class);
        PlatFormServiceRegistry.registeIJumpService(JumpServiceImpl.class);
        PlatFormServiceRegistry.registeIXxzlInfoService(XxzlServiceImpl.class);
        PlatFormServiceRegistry.registerIBuglyConfigService(BuglyServiceImpl.class);

        //注册wubaplatform的service
        WBPlatFormServiceRegistry.registeIActivityLifeCycleFactoryService(ActivityLifeCycleFactoryServiceImpl.class);
        WBPlatFormServiceRegistry.registeDialRecordInfoService(DialRecordInfoServiceImpl.class);
        WBPlatFormServiceRegistry.registeFilterRecordInfoService(FilterRecordInfoServiceImpl.class);
        WBPlatFormServiceRegistry.registeSearchFactoryHelper(SearchFactoryHelperImpl.class);
    }

    /**
     * Reads the SDK key from the application's manifest meta-data; when there is no meta-data or
     * the key is empty, the SDK is not started at all.
     */
    private void initGInsight() {
        try {
            ApplicationInfo appInfo = mApplication.getPackageManager().getApplicationInfo(
                    mApplication.getPackageName(), PackageManager.GET_META_DATA);
            // A missing metaData bundle is mapped to null so that it takes the same early-return
            // path as an empty key.
            String appKey = appInfo.metaData == null ? null : appInfo.metaData.getString("com.getui.gisdk");
            if (TextUtils.isEmpty(appKey)) {
                return;
            }
            GInsightManager.getInstance().init(mApplication, appKey);
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.e(e);
        }
    }

    /**
     * Skips the preset-channel check when isGanjiPackage() is true, and registers a new
     * mounted/unmounted receiver on every call.
     */
    private void initCommonData() {
        if (!CheckPackageUtil.isGanjiPackage()) {
            PresetChannel.checkPresetChannelId();
        }
        new MediaCardStateBroadcastReceiver().register();
    }

    /**
     * Does the bulk of SDK setup in a fixed order; it captures once whether it is running on the
     * main thread and uses that value to decide how thread-sensitive work is dispatched.
     */
    private void prepareBusinessStuff() {
        LOGGER.d("58_push", "WubaInitializer-prepareBusinessStuff()");
        initBaiduMap();
        InitApplication.initNetWork(mApplication);

        // Hybrid.with must run before initHybridComponents, which sets up the main-process hybrid
        // pieces on top of it.
        Hybrid.with(mApplication,new SampleConfig());/// 初始化Hybrid
        initHybridComponents();  /// 初始化Hybrid的各个组件


        initLoginSDK();
        // Compares the calling thread with the main looper's thread; both the background dispatch
        // and the push callback below rely on this one captured value.
        final boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        // On the main thread the crash, clipboard and agent setup moves to a background scheduler;
        // off the main thread it runs synchronously before initUserAction.
        executeInBackground(isMainThread);
        initUserAction();
        initPushChannnel();
        // The channel log and the notification service are started only in the main process, and
        // the log is sent only when the stored "company" value equals "baiduLog".
        if (ProcessUtil.isMainProcess(mApplication)) {
            if ("baiduLog".equals(SpecialCompanyViewCtrl.getSpecialByKey(mApplication, "company"))) {
                new BaiduLog().sendLog(mApplication, BaiduLog.BaiduMobAdTrackActEventTypeActive);
            }

            NotificationService.startService(mApplication);
        }
        // From this point getAppApi returns a non-null value.
        mAppApi = new AppApi(mApplication);

        // Push registration depends on a non-empty device IMEI. When none is available, request()
        // does nothing and push is not registered from here.
        VendorController.networkAccessOnAppCreated(new VendorController.GrantNetworkAction() {
            @Override
            public void request() {
                if (!TextUtils.isEmpty(DeviceInfoUtils.getImei(mApplication))) {
                    LOGGER.d(TAG, "VendorController-networkAccessOnAppCreated() process:"
                            + ProcessUtil.getProcessName() + "  thread:"
                            + Thread.currentThread().getName());
                    // The branch follows isMainThread captured at the start of
                    // prepareBusinessStuff, not the thread that invokes request(); otherwise the
                    // registration is moved to the main thread with an Rx observeOn.
                    if (isMainThread) {//有imei即可触发注册
                        PushHelper.getInstance().register(mApplication);
                    } else {
                        Observable.just(mApplication).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<Context>() {
                            @Override
                            public void onNext(Context context) {
                                PushHelper.getInstance().register(context);
                            }
                        });
                    }
                }
            }
        });

        initWMDA(mApplication);
        initDragBack();
        initAppForegroundHelper();
        initWosComponent();
        initGInsight();

        // The third-party push SDK is started only when isGanjiPackage() is true, and only through
        // reflection.
        if (CheckPackageUtil.isGanjiPackage()) {
            initJPush();
        }
        // loadingApplication and the split-install onCreate hook must run on the main thread, in
        // that order. When this method runs elsewhere they are posted, so they run at some later
        // point and their timing relative to the rest of this method is not fixed.
        if (isMainThread) {
            Log.i("execAfterMultiDex", "loadingApplication start");
            InitApplication.loadingApplication(mApplication);
            QigsawManager.applicationOnCreate();
            Log.i("Qigsaw", "applicationOnCreate");
        } else {
            Observable.just(mApplication).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<Context>() {
                @Override
                public void onNext(Context context) {
                    Log.i("execAfterMultiDex", "loadingApplication start");
                    InitApplication.loadingApplication(context);
                    QigsawManager.applicationOnCreate();
                    Log.i("Qigsaw", "applicationOnCreate");
                }
            });
        }

        // The React Native setup, the page lifecycle monitor and the source-ID callbacks are
        // registered after the lines above, so activities created before this point are not seen
        // by these callbacks.
        initRN();
        registerActivityLifecycleMonitor();
        initSourceID();

        // The watcher is stored in a field so it stays referenced after startWatching returns.
        screenshotWatcher = new ScreenshotWatcher();
        screenshotWatcher.startWatching();

        //全局的用户登录监听者
        GlobalLoginListener.getInstance().initLogin(mApplication);
        PageRouteHistory.Companion.registerPageRouteObserver((Application) mApplication);
    }

    /**
     * Sets up the upload client, then the object-storage manager, the player statistics, and all
     * video codec and editor generators.
     */
    private void initWosComponent() {
        initWosUpload();

        // Each getServerHostByEnv call picks one of four values according to SERVER_ENVIRONMENT;
        // for the auth server, upload server and appId alike, the first three candidates are
        // identical, so only the last one differs.
        WosManager.init(new WosConfig.Builder()
                .authServer(WubaSetting.getServerHostByEnv(WubaSetting.SERVER_ENVIRONMENT,
                        "http://test-api.example/api/ocean/wos/tokenserver",
                        "http://test-api.example/api/ocean/wos/tokenserver",
                        "http://test-api.example/api/ocean/wos/tokenserver",
                        "https://api.example/api/ocean/wos/tokenserver"))
                .uploadServer(WubaSetting.getServerHostByEnv(WubaSetting.SERVER_ENVIRONMENT,
                        "http://test-upload.example/%s/%s/%s",
                        "http://test-upload.example/%s/%s/%s",
                        "http://test-upload.example/%s/%s/%s",
                        "http://upload.example/%s/%s/%s"))
                .appId(WubaSetting.getServerHostByEnv(WubaSetting.SERVER_ENVIRONMENT,
                        "YOUR_TEST_WOS_APP_ID",
                        "YOUR_TEST_WOS_APP_ID",
                        "YOUR_TEST_WOS_APP_ID",
                        "YOUR_WOS_APP_ID"))
                .build());

        StatisticsManager.init(mApplication, "58app");
        // The statistics user is keyed by the Android ID, not by the IMEI used elsewhere in this
        // class.
        StatisticsManager.saveUserInfo(DeviceInfoUtils.getAndroidId(mApplication));

        FFMpegCodecGeneratorRegister.register();
        MediaCodecGeneratorRegister.register();
        HardCodecGeneratorRegister.register();
        SoftCodecGeneratorRegister.register();
        SimpleRecorderGeneratorRegister.register();
        RecorderCodecManager.register();
        EditorCodecManager.register();
        TimelineGeneratorRegister.register();
        ActionGeneratorRegister.register();
        // Runs after every generator register call; both the recorder and the editor are set to
        // the FFMPEG codec type.
        WubaCodecManager.INSTANCE.setCurrentCodecType(RecorderCodecManager.CodecType.FFMPEG, EditorCodecManager.CodecType.FFMPEG);
    }

    /**
     * Like initDragBack and initAppForegroundHelper, it quietly skips registration when the
     * Context is null or is not an Application.
     */
    private void initSourceID() {
        if(null == mApplication || !(mApplication instanceof Application)) {
            return;
        }
        ((Application) mApplication).registerActivityLifecycleCallbacks(SourceIDLifeCycle.getInstance());
    }

    private void initPushChannnel(){
        // Below API 26 (Android O) this step does nothing and the push config is never built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WubaPushConfig.getInstance()
                    .setContext(mApplication)
                    .build();
        }

    }

    private void initRN() {
        WubaRNInitializer.registerAndInit(mApplication);
    }

    /**
     * Calls the static init(Context) by reflection, so builds without that class still compile and
     * run; any exception, including a missing class, is swallowed without logging.
     */
    private void initJPush() {
        try {
            Class.forName("cn.jpush.android.api.JPushInterface").getMethod("init", Context.class).invoke(null, mApplication);
        } catch (Exception ignored) {
        }
    }

    private void initDragBack() {
        if(null == mApplication || !(mApplication instanceof Application)) {
            return;
        }
        ((Application) mApplication).registerActivityLifecycleCallbacks(DragBackHelper.getInstance());

    }

    /**
     * Registers the foreground tracker as lifecycle callbacks first, then attaches its app-status
     * listeners; the process-list listener is added only when the report flag is on and this is
     * the main process.
     */
    private void initAppForegroundHelper() {
        if(null == mApplication || !(mApplication instanceof Application)) {
            return;
        }
        ((Application) mApplication).registerActivityLifecycleCallbacks(ForegroundHelper.getInstance());
        // 魔法指令添加app前后台的监听
        ForegroundHelper.getInstance().addAppStatusListener(new MagicCommandForegroundListener((Application) mApplication));
        ForegroundHelper.getInstance().addAppStatusListener(new ActivityFrontChangeListener((Application) mApplication));

        //添加进程列表上报 app前后台的监听
        if (WubaSetting.PROCESSLIST_REPORT_ENABLE && ProcessUtil.isMainProcess(mApplication)) {
            ForegroundHelper.getInstance().addAppStatusListener(new ProcessListForegroundChangeLister(mApplication));
        }
    }

    /**
     * SDKInitializer.initialize is always made on the main thread: from another thread it is
     * posted through mHandler, so the map SDK is not ready when this method returns. On the main
     * thread it runs inline.
     */
    private void initBaiduMap() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // 非主线程时切回主线程初始化
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
                        SDKInitializer.initialize(mApplication);
                    }catch (Throwable throwable){
                        // Any Throwable, errors included, is wrapped under the message
                        // "MapInitError" and sent to the crash reporter instead of being rethrown,
                        // so a map init failure does not stop the rest of the startup sequence.
                        CatchUICrashManager.getInstance().sendToBugly(new Throwable("MapInitError", throwable));
                    }
                }
            });
        } else {
            try {
                // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
                SDKInitializer.initialize(mApplication);
            }catch (Throwable throwable){
                CatchUICrashManager.getInstance().sendToBugly(new Throwable("MapInitError", throwable));
            }
        }

    }

    /**
     * Only the main process sets up the hybrid buried-point helper; other processes return at
     * once.
     */
    private void initHybridComponents() {
        if (!ProcessUtil.isMainProcess(mApplication)) {
            return;
        }
        BuriedPointUtils.init(mApplication);
    }

    /**
     * Field initializers run while the constructor executes, so this main-looper handler already
     * exists when initBaiduMap posts to it, even though it is declared lower in the file.
     */
    private WubaHandler mHandler = new WubaHandler(Looper.getMainLooper()) {
        @Override
        public boolean isFinished() {
            return false;
        }
    };

    /**
     * Bundles crash reporting, the extra crash collector, the clipboard hook and the network agent
     * into a single Rx job; completion is only logged on the main thread.
     */
    private void executeInBackground(boolean isMainThread) {
        if(isMainThread){
            Log.i("execAfterMultiDex", "executeInBackground 主线程");
        }else{
            Log.i("execAfterMultiDex", "executeInBackground 非主线程");
        }

        // On the main thread, WBSchedulers.async() moves the job off the UI thread. Otherwise
        // Schedulers.immediate() runs it inline on the current thread before this method returns.
        Scheduler scheduler = isMainThread ? WBSchedulers.async() : Schedulers.immediate();
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Crash reporting is started first in the job, so it is in place before the other
                // three steps run; the extra crash collector is set up only in the main process.
                BuglyInitializer.initBugly(mApplication);
                if (ProcessUtil.isMainProcess(mApplication)) {
                    initExtraCrashCollect();
                }
                initClipboard();
                initNBS();

                Log.i("execAfterMultiDex", "executeInBackground completed");
                // Exactly one onNext followed by onCompleted; the subscriber only logs. If a step
                // throws, it goes to the subscriber's error path and the later steps in this job
                // are skipped.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        LOGGER.i("init", "business background done");
                    }
                });
    }

    private void initExtraCrashCollect() {

        // Always enabled; only the fixed-interval debug mode depends on the
        // IS_AUTO_DUMP_HIERARCHY_ON setting.
        Tango.setup(new Tango.Config(AppHelper.getApp())
                .setDebugWithFixedInterval(WubaSetting.IS_AUTO_DUMP_HIERARCHY_ON)
                .setEnable(true));
    }

    /**
     * Main process only: the debug mode of the collector is the opposite of the release flag, and
     * whether collection is active comes from the persisted user setting.
     */
    private void initCollector() {
        if (ProcessUtil.isMainProcess(mApplication)) {
            Collector.init(mApplication, !WubaSetting.IS_RELEASE_PACKGAGE);
            final boolean collectorEnable = WubaPersistentUtils.getCollectorEnable(mApplication);
            Collector.setCollectable(collectorEnable);
        }
    }

    /**
     * The log library gets its boolean storage from synchronous shared-preference reads and
     * writes; both release questions answer with IS_RELEASE_PACKGAGE, so log files are uploaded
     * only in release packages.
     */
    private void initWLog() {
        WLog.init(new WLogInitializer() {
            @Override
            public boolean storageSave(String key, boolean save) {
                return RxDataManager.getInstance().createSPPersistent().putBooleanSync(key, save);
            }

            @Override
            public String uploadUrl() {
                // The path is appended directly to HTTP_API_DOMAIN, so the domain must end with a
                // slash for the result to be a valid path.
                return WubaSettingCommon.HTTP_API_DOMAIN + "api/log/info";
            }

            @Override
            public boolean isRelease() {
                return WubaSetting.IS_RELEASE_PACKGAGE;
            }

            @Override
            public boolean isUploadLogFiles() {
                return WubaSetting.IS_RELEASE_PACKGAGE;
            }

            @Override
            public boolean storageGet(String key) {
                return RxDataManager.getInstance().createSPPersistent().getBooleanSync(key);
            }
        });
    }

    /**
     * The network performance listener is always installed; StrictMode is turned on only when
     * isDeveloping is set.
     */
    private void addTestItem() {
        PerformanceMonitorEntity.setMonitorListener(new NetworkMonitorListener(mApplication));
        if (WubaSetting.isDeveloping) {
            // Detects every thread violation except disk reads and writes, which are explicitly
            // allowed, and reports each one both in the log and with a dialog.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll()
                    .permitDiskReads()
                    .permitDiskWrites()
                    .penaltyLog()
                    .penaltyDialog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
                    .penaltyLog()
                    .build());
        }
    }

    private void initWosUpload() {

        // Upload logging is turned off and the global API host is set before init is called on the
        // shared manager.
        WUploadManager.setOpenLog(false);
        WUploadManager.setGlobalApiHost("http://upload.example");
        WUploadManager.get().init(mApplication, true);
    }

    private void initLoginSDK() {
        // The preferences are set up in every process; the remaining login config is built only in
        // the main process.
        LoginPreferenceUtils.init(mApplication);
        // 若非主进程则不进行初始化
        if (!ProcessUtil.isMainProcess(mApplication)) {
            return;
        }

        LoginSdk.LoginConfig config = new LoginSdk.LoginConfig()
                .setLogLevel(WubaSettingCommon.COMMON_TEST_SWITCH ? 1 : 0)
                .setProductId(WubaSettingCommon.LOGIN_PRODUCT_ID)
                .setThirdLoginViewIsShow(!CheckPackageUtil.isGanjiPackage())
                .injectWxAuth(new WXAuthImpl(mApplication, WubaSettingCommon.CONSUMER_KEY_WEIXIN))//微信
                .injectQQAuth(new QQAuthImpl(mApplication, WubaSettingCommon.QQ_API_KEY))//QQ登录
                .injectWeiboAuth(new WeiboAuthImpl(mApplication, WubaSettingCommon.CONSUMER_KEY_SINA, "http://www.site.example/"))//微博登录
                .injectBioAuth(new SoterBioAuthImpl(mApplication, WubaSettingCommon.CONSUMER_KEY_WEIXIN)) // 微信生物认证
                .setLoginActionLog(new ILoginAction() {
                    @Override
                    public void writeActionLog(String key, String name, String... appendParam) {
                        ActionLogUtils.writeActionLog(mApplication, key, name, "", appendParam);
                    }
                })
                .injectFaceVerify(new FaceVerifyImpl(mApplication, AuthorizeStateActivity.APP_ID, WubaHybridApplication.getProperty("WB_CERTIFY_PID")))
                .setIsLoginRelyOnUserInfo(true)//登录环节是否依赖于个人信息完成度
                // 快捷登录appId
                .setGatewayLoginAppId(WubaSettingCommon.GATEWAY_LOGIN_ID);
        // Only when isGanjiPackage() is true does the config get a special login tip, the protocol
        // list from ProtocolConfig and a different logo, all set before register.
        if (CheckPackageUtil.isGanjiPackage()) {
            config.setLoginSpecialTip("请使用主站账号登录，子站账号请在m.portal.example上登录");
            config.setProtocols(new ProtocolConfig().getProtocol(true));
            config.setLogoResId(R.mipmap.wb_new_icon);
        }
        LoginSdk.register(mApplication, config);
    }

    /**
     * Calls a vendor clipboard manager's static getInstance(Context) by reflection; on devices
     * without that class, or on any other Throwable, the failure is only logged at debug level.
     */
    private void initClipboard() {
        try {
            Class<?> clazz = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method getInstanceMethod = clazz.getDeclaredMethod("getInstance", Context.class);
            getInstanceMethod.setAccessible(true);
            getInstanceMethod.invoke(null, mApplication);
        } catch (Throwable e) {
            LOGGER.d(TAG, "initClipboardError.", e);
        }
    }

    // 网络agent编写
    private void initNBS() {
        if (!ProcessUtil.isMainProcess(mApplication)) {
            return;
        }
        // Starts the network agent only in the main process and only when IS_OPEN_NETWORKAGENT is
        // set, with its crash, location and ANR reporting all switched off.
        if (WubaSetting.IS_OPEN_NETWORKAGENT) {
            // 初始化SDK
            NBSAppAgent.setLicenseKey(WubaSetting.NETWORKAGENT_APP_KEY)
                    .withCrashReportEnabled(false)
                    .withLocationServiceEnabled(false)
                    .withAnrEnabled(false)
                    .start(mApplication);

            // 初始化用户ID
            String afterInitIMEI = DeviceInfoUtils.getImei(mApplication);
            LOGGER.e("NBSAgent", "听云SDk id=" + afterInitIMEI);
            if (StringUtils.isEmptyNull(afterInitIMEI)) {
                LOGGER.e("NBSAgent", "异常:IMEI未初始化!");
            } else {
                LOGGER.e("NBSAgent", "IMEI正常初始化~");
                NBSAppAgent.setUserIdentifier(afterInitIMEI);
            }
        }
    }


    /**
     * The implementation class is loaded by name through its no-argument constructor, so packages
     * that do not include it fall into the catch and only log.
     */
    private void initUserAction() {
        try {
            LOGGER.d("TencentBeaconImpl","initStart");
            Class<?> clas = Class.forName("com.dortefen.launch.impl.TencentBeaconImpl");
            Object object = clas.getConstructor().newInstance();
            // The object must implement both interfaces checked here before initUserAction is
            // called; otherwise nothing happens and no error is logged.
            if(null != object && object instanceof IThirdCommon &&  object instanceof ITencentBeacon){
                ((ITencentBeacon) object).initUserAction(mApplication);
            }
        }catch (Throwable throwable){
            LOGGER.d("TencentBeaconImpl","不带腾讯灯塔sdk的包  "+throwable.toString());

        }

    }

    /**
     * Fills the analytics config from application properties, the channel ID and the build's debug
     * flag; the custom attribute provider is installed before WMDA.init, and the background
     * tracker starts after it.
     */
    private void initWMDA(@NonNull Context context) {
        WMDAConfig wmdaConfig = new WMDAConfig();
        wmdaConfig.setContext(context);
        wmdaConfig.setAppID(WubaHybridApplication.getProperty("WB_WMDA_APPID"));
        wmdaConfig.setAppKey(WubaHybridApplication.getProperty("WB_WMDA_APPKEY"));
        wmdaConfig.setChannelID(AppCommonInfo.sChannelId);
        wmdaConfig.setDebug(BuildConfig.DEBUG);

        String extraDevID = DeviceInfoUtils.getImei(context);
        if (!WubaSetting.IS_RELEASE_PACKGAGE) {
            // Non-release builds tag the device ID and log every event: an IMEI of "abc" becomes
            // "abc-dev". Because this is string concatenation, a null IMEI becomes "null-dev".
            extraDevID = extraDevID + "-dev";
            wmdaConfig.setEventLogCallBack(new EventLogCallBack() {
                @Override
                public void onEventLog(String pageID) {
                    LOGGER.d("WMDA-LOG", pageID);
                }

                @Override
                public void onEventLog(String pageID, Throwable e) {
                    LOGGER.e("WMDA-LOG", pageID, e);
                }
            });
        }
        wmdaConfig.setExtraDevID(extraDevID);
        ConfigProvider configProvider = new ConfigProvider();
        WMDA.setCustomAttributeProvider(configProvider.attributes(), configProvider);
        WMDA.init(wmdaConfig);
        WmdaBGTracker.track(context);
    }

    /**
     * Copies the persisted sound and vibration choices into the IM notification settings; nothing
     * here updates them again if the user changes those choices later.
     */
    private void initIMConfig(){
        IMMessageNotification.setSoundEnable(MorePushDataUtils.getSoundTips());
        IMMessageNotification.setVibrateEnable(MorePushDataUtils.getVibrate());
    }

    /**
     * Returns null before prepareBusinessStuff has run; after that it always returns the same
     * instance.
     */
    public AppApi getAppApi(){
        return mAppApi;
    }

    /**
     * Writes every lifecycle step of every activity to the Collector, keeps the IM notification
     * view tied to the resumed activity, and maintains homeActivityCount.
     */
    private void registerActivityLifecycleMonitor() {
        if (!(mApplication instanceof Application)) {
            return;
        }
        ((Application) mApplication).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Collector.write("[page]", activity.getClass(), "created: ", activity);
                // The class is matched by its exact name, so subclasses of that activity are not
                // counted; the count changes only here and in onActivityDestroyed.
                if ("com.dortefen.home.activity.HomeActivity".equals(activity.getClass().getName())) {
                    homeActivityCount++;
                    Collector.write("[page]", activity.getClass(), "HomeActivity created", homeActivityCount);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Collector.write("[page]", activity.getClass(), "started: ", activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Attaching on resume and detaching on pause keeps the IM notification view on the
                // activity currently in the foreground.
                IMNotificationViewManager.getInstance().attach(activity);
                Collector.write("[page]", activity.getClass(), "resumed: ", activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                IMNotificationViewManager.getInstance().detach(activity);
                Collector.write("[page]", activity.getClass(), "paused: ", activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Collector.write("[page]", activity.getClass(), "stopped: ", activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Collector.write("[page]", activity.getClass(), "destroyed: ", activity);
                // Decrements with the same exact-name check, so each counted creation is balanced
                // by its destruction.
                if ("com.dortefen.home.activity.HomeActivity".equals(activity.getClass().getName())) {
                    homeActivityCount--;
                }
            }
        });
    }

    /**
     * sd卡状态广播接收器
     */
    private class MediaCardStateBroadcastReceiver extends BroadcastReceiver {

        /**
         * An unmount event is accepted but ignored; a mount event makes the image loader check its
         * directory again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                // 卸载时不做处理
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                LOGGER.d("58", "SDCARD ACTION_MEDIA_MOUNTED");
                ImageLoaderUtils.getInstance().checkDirectory();
            }
        }

        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount broadcasts carry a file URI, and an IntentFilter without a data scheme
            // does not match intents that carry data, so without this line the receiver would
            // never fire.
            intentFilter.addDataScheme("file");
            mApplication.registerReceiver(this, intentFilter);
        }
    }
}
