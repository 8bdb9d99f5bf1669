/*
 * Runs the app-wide startup sequence from Application.onCreate, in a fixed order. ComManager and
 * the preferences context come first, then shared data services, global settings, the Rx and
 * network engines, and finally extra application classes named in manifest meta-data. The public
 * static helpers take any Context and can be called on their own. Module classes are created by
 * reflection. Those extending Application get the host context injected into mBase before their
 * onCreate; BusinessRegisterApplication ones get setContext and are recorded in sInitializedApp.
 */
package com.dortefen;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.activity.ActivityLifeCycleImpl;
import com.dortefen.baseui.ActivityLifeCycle;
import com.dortefen.commoncode.network.VolleyLog;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.Constant;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.htmlcache.HtmlCacheManager;
import com.dortefen.utils.TestOptionUtil;
import com.dortefen.walle.components.ComManager;
import com.dortefen.wubaplatformservice.application.BusinessRegisterApplication;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class InitApplication extends Application {

    /**
     * Names of BusinessRegisterApplication classes that initApplication created and started;
     * Application subclasses are never added. A plain HashSet, so it is not synchronized.
     */
    public static final Set<String> sInitializedApp = new HashSet<>();

    /**
     * Appended to the meta-data list only when both AAB flags in WubaSetting are true; see
     * appendArouterApplicationIfNeed.
     */
    private static final String[] AROUTER_APP_CLASS_NAMES = {
            "com.dortefen.houseajk.feature.HouseAJKApp",
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ComManager.init(this);
        InitBeforeMultidex.initSP(this);
        initCommonData(this);
        replaceSettingValues(this);
        InitBeforeMultidex.initRxDataManager(this);
        initNetWork(this);
        loadingApplication(this);
    }

    /**
     * 初始化一些公共数据与服务
     */
    public static void initCommonData(Context context) {
        // 数据环境相关
        AppCommonInfo.onCreate(context);

        // 初始化android-dataManager
        DataCore.initialize(context);

        if (HtmlCacheManager.supportCache()) {
            HtmlCacheManager.init(context);
        }

        ImageLoaderUtils.setInstance(context);
        // Image save failures are wrapped in an ImageUtilsThrowable carrying the message and
        // posted to Bugly as a caught exception, so the app does not crash.
        ImageLoaderUtils.getInstance().setFailedListener(new ImageLoaderUtils.SaveImageLFaiedListener() {
            @Override
            public void sendToBugly(String message) {
                Throwable throwable = new ImageLoaderUtils.ImageUtilsThrowable(message);
                CrashReport.postCatchedException(throwable);
            }
        });

        FrescoWubaInitializer.getInstance().init(context);
        /**
         * RN的FrescoModule也会initialize，此处标记其已初始化，与FrescoModule进行协作
         */
        try {
            Class<?> FrescoModuleClass = Class.forName("com.facebook.react.modules.fresco.FrescoModule");
            Field  fieldSHasBeenInitialized = FrescoModuleClass.getDeclaredField("sHasBeenInitialized");
            fieldSHasBeenInitialized.setAccessible(true);
            // The target is null because the field is static. Any failure, including the class
            // being absent at runtime, is caught as Throwable and only logged.
            fieldSHasBeenInitialized.set(null, true);
        }catch (Throwable e) {
            e.printStackTrace();
            LOGGER.e("InitApplication", "initCommonData(); set FrescoModule.sHasBeenInitialized=true faild.", e);
        }
    }

    /**
     * 配置一些全局设置
     */
    public static void replaceSettingValues(Context context) {
        Resources res = context.getResources();
        setupAppSettings(res);
        // 设置环境变量
        WubaSetting.initializeSeverEnv();
        // 设置SD卡路径
        StoragePathUtils.setApplicationContext(context);
        // 设置测试相关参数
        TestOptionUtil.initialize(context);
        VolleyLog.setDebug(false);

        // 设置Configuration参数 字体大小不会随着系统设置改变
        Configuration configuration = new Configuration();  
        // setToDefaults gives fontScale 1 and undefined values for the other fields before the
        // configuration is pushed into res.
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());  
    }

    /**
     * 公共包配置默认数据
     *
     */
    private static void setupAppSettings(Resources res) {
        // A null Resources skips only the library settings; the storage paths below are set
        // regardless.
        if (res != null) {
            AppCommonInfo.setupLibSettings(res);
        }
        // 相机图片存储路径
        WubaSetting.PUBLISH_CAMERA_IMAGE_STORAGE = Constant.MP3_DIRPATH + "/camera/image";

        // 日志文件输出路径
        WubaSetting.LOG_FILE_STORAGE = Constant.MP3_DIRPATH + "/log/file";

        // apk文件存储路径
        WubaSetting.APK_FILE_STORAGE = Constant.MP3_DIRPATH + "/apk/file";
    }

    /**
     * 初始化网络引擎
     */
    public static void initNetWork(Context context) {
        // 设置 Activity Life Cycle的实现类
        ActivityLifeCycle.LIFE_CYCLE_IMPL = ActivityLifeCycleImpl.class;

        // The check makes repeated calls harmless. The application context is passed so the engine
        // does not hold on to a shorter-lived context.
        if (!NetWorkFactory.isInitalized()) {

            // 初始化网络引擎
            NetWorkFactory.initialize(context.getApplicationContext());
        }

    }

    // 加载各模块在meta-data中声明的Application
    public static void loadingApplication(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String[] classNamesStr = null;
            // The value is a semicolon-separated list: for example "a.B;c.D" splits into two
            // names. A missing key or empty string leaves the list null, and an empty entry such
            // as the one in "a.B;;c.D" fails in Class.forName and is logged.
            if (appInfo.metaData != null && appInfo.metaData.containsKey("com.dortefen.application")) {
                String str = appInfo.metaData.getString("com.dortefen.application");
                if (!TextUtils.isEmpty(str)) {
                    classNamesStr = str.split(";");
                }
            }
            classNamesStr = appendArouterApplicationIfNeed(classNamesStr);
            initApplication(context, classNamesStr);
        } catch (Throwable e) {
            LOGGER.e("InitApplication", "init tradeline application error", e);
            CatchUICrashManager.getInstance().sendToBugly(new Exception("loading Tradeline Application error", e));
        }
    }

    private static void initApplication(@NonNull Context context, String[] classNamesStr) {
        if (classNamesStr == null || classNamesStr.length == 0) {
            return;
        }
        for (int i = 0, length = classNamesStr.length; i < length; i++) {
            try {
                String className = classNamesStr[i];

                // Each class needs an accessible no-argument constructor. A failure for one name
                // is caught inside the loop, so the remaining names still load.
                Class<?> applicationClass = Class.forName(className);
                Object applicationObj = applicationClass.getDeclaredConstructor().newInstance();
                if(applicationObj instanceof Application){
                    Field field = null;
                    Class cls = applicationObj.getClass();
                    // mBase is declared in ContextWrapper rather than in the module class, so each
                    // superclass is searched in turn until a match is found or the chain ends. If
                    // it is never found, onCreate still runs, but without a base context.
                    while(cls != null){
                        try {
                            field = cls.getDeclaredField("mBase");
                        } catch (NoSuchFieldException e) {
                        }
                        if(field != null){
                            break;
                        }
                        cls = cls.getSuperclass();
                    }
                    if(field != null){
                        field.setAccessible(true);
                        field.set(applicationObj, context);
                    }
                    ((Application) applicationObj).onCreate();
                } else if(applicationObj instanceof BusinessRegisterApplication) {
                    sInitializedApp.add(className);
                    BusinessRegisterApplication registerApplication = ((BusinessRegisterApplication) applicationObj);
                    registerApplication.setContext(context);
                    registerApplication.onCreate();
                }
            } catch (Throwable e) {
                LOGGER.e("58_TradeEnvironment", "Trade Application has error : " + classNamesStr[i], e);
                CatchUICrashManager.getInstance().sendToBugly(new Exception("loading Tradeline Application error", e));
            }
        }
    }

    private static String[]  appendArouterApplicationIfNeed(String[] classNamesStr) throws RuntimeException {
        // Returns the input unchanged, possibly null, unless both flags are set.
        if(!(WubaSetting.IS_AAB_ENABLE && WubaSetting.IS_AJK_AAB_ENABLE)){
            return classNamesStr;
        }
        if (classNamesStr == null || classNamesStr.length == 0) {
            // Returns the shared static array itself rather than a copy, so callers must not
            // modify it.
            return AROUTER_APP_CLASS_NAMES;
        }
        int origLen = classNamesStr.length;
        int appendLen = AROUTER_APP_CLASS_NAMES.length;
        // For example, two meta-data names plus the one fixed name give an array of three. The
        // fixed name goes last, so it starts after the listed modules.
        String[] newClassNamesStr = new String[origLen + appendLen];
        System.arraycopy(classNamesStr, 0, newClassNamesStr, 0, origLen);
        System.arraycopy(AROUTER_APP_CLASS_NAMES, 0, newClassNamesStr, origLen, appendLen);

        return newClassNamesStr;
    }
}
