package com.dortefen;

/**
 * App-wide settings of the frame: switches, storage paths and service hosts. The build
 * properties fill part of them at start (AppDataResolver); the debug tools change others at run
 * time. Every host is a plain field, so a run or a test can point it at another server.
 */
public class WubaSetting {
    /** "off" = online servers, "test" = test servers. */
    public static String SERVER_ENVIRONMENT = "off";
    public static boolean isDeveloping = false;

    public static boolean IS_RELEASE_PACKGAGE = false;
    public static boolean IS_BUILT_IN_MANUFACTURERS = false;
    public static String MANUFACTURE_HEADER_FLAG = "";
    public static boolean IS_AAB_ENABLE = false;
    public static boolean IS_AJK_AAB_ENABLE = false;
    public static String QIGSAW_HOST = "";
    public static String QIGSAW_HOST_DEBUG = "";
    public static String AAB_BUGLY_SUFFIX = "";
    public static boolean CLIENT_UPDATE_IO = false;
    public static int DECLARATION_SWITCH = 0;
    public static boolean CHECKBOX_CHECKEDSTATE = false;
    public static boolean DECLARATION_CUSTOM = false;
    public static String QQ_BUGLY_VERSION = "";
    public static boolean IS_OPEN_QQ_BUGLY = true;
    public static String PRODUCT_ID = "";
    public static boolean IS_WEB_PAY = false;

    // cache switches
    public static boolean ALL_CACHE_IO = true;
    public static boolean CACHE_IO = true;
    public static boolean NATIVE_CACHE_IO = true;
    public static boolean WEB_CACHE_IO = true;
    public static boolean WEB_HTML_CACHE_IO = true;

    // debug switches
    public static boolean GEO_DEBUG = false;
    public static boolean SHOW_RN_JS_FPS = false;
    public static boolean PROCESSLIST_REPORT_ENABLE = false;
    public static boolean IS_AUTO_DUMP_HIERARCHY_ON = false;
    public static boolean IS_OPEN_NETWORKAGENT = false;
    public static String NETWORKAGENT_APP_KEY = "";

    // storage paths (relative to the external storage root)
    public static String PUBLISH_CAMERA_IMAGE_STORAGE = "";
    public static String LOG_FILE_STORAGE = "";
    public static String APK_FILE_STORAGE = "";

    // hosts of the online environment
    public static final String ONLINE_HOST = "https://app.marketplace.example/";
    public static final String TEST_HOST = "https://apptest.marketplace.example/";

    public static String MOBILE_API_HOME;
    public static String WEB_APP_DOMAIN;
    public static String SEARCH_DOMAIN;
    public static String GUESSLIKE_DOMAIN;
    public static String RECUIT_DOMAIN;
    public static String RECUIT_INTERVIEW_DOMAIN;
    public static String MY_TRANS_DOMAIN;
    public static String HYBRID_DETAIL_DOMAIN;
    public static String HYBRID_COMMON_HTTP_DOMAIN;
    public static String HYBRID_SUBSCRIPTION_DOMAIN;
    public static String BANGBANG_CALLER_RECORD_DOMAIN;
    public static String DOWNLOAD_PICTURE_URL;

    static {
        initializeSeverEnv();
    }

    /**
     * Sets every host of this class and of {@link com.dortefen.commons.WubaSettingCommon} from
     * {@link #SERVER_ENVIRONMENT}: "off" picks the online hosts, any other value the test hosts.
     * A run or test that serves elsewhere sets the hosts after this call.
     */
    public static void initializeSeverEnv() {
        redirectHosts("off".equals(SERVER_ENVIRONMENT) ? ONLINE_HOST : TEST_HOST);
    }

    /**
     * Points every host of this class and of {@link com.dortefen.commons.WubaSettingCommon} at the
     * given base url (ending in "/"), e.g. a developer's own server in a debug build.
     */
    public static void redirectHosts(String base) {
        MOBILE_API_HOME = base + "api/";
        WEB_APP_DOMAIN = base + "app/";
        SEARCH_DOMAIN = base + "search/";
        GUESSLIKE_DOMAIN = base + "guesslike/";
        RECUIT_DOMAIN = base + "job/";
        RECUIT_INTERVIEW_DOMAIN = base + "job/interview/";
        MY_TRANS_DOMAIN = base + "mytrans/";
        HYBRID_DETAIL_DOMAIN = base + "detail/";
        HYBRID_COMMON_HTTP_DOMAIN = base + "common/";
        HYBRID_SUBSCRIPTION_DOMAIN = base + "subscribe/";
        BANGBANG_CALLER_RECORD_DOMAIN = base + "bangbang/";
        DOWNLOAD_PICTURE_URL = base + "pic/";
        // the split config server: SplitsUpdateService adds "/cutPackage/getSplitConfig"
        QIGSAW_HOST = QIGSAW_HOST_DEBUG = base + "qigsaw";
        com.dortefen.commons.WubaSettingCommon.initHosts(base);
        // the login SDK keeps its own copy of the passport host (LoginSdk.register)
        com.dortefen.loginsdk.login.LoginConfig.passportDomain = com.dortefen.commons.WubaSettingCommon.HTTP_API_DOMAIN + "passport/";
    }


    /**
     * The host of the given environment: "dev", "test" and "pre" pick their own, any other value
     * (the online "off") the last one.
     */
    public static String getServerHostByEnv(String environment, String dev, String test, String pre, String off) {
        if ("dev".equals(environment)) {
            return dev;
        } else if ("test".equals(environment)) {
            return test;
        } else if ("pre".equals(environment)) {
            return pre;
        }
        return off;
    }
}
