package com.dortefen.commons;

/**
 * Settings shared by the common libraries: ids, switches and the main hosts. AppDataResolver fills
 * the ids from the build properties; {@link com.dortefen.WubaSetting#initializeSeverEnv()} sets
 * the hosts. Hosts are plain fields so that a run or a test can point them at another server.
 */
public class WubaSettingCommon {
    public static boolean DEBUG = false;
    public static boolean IS_RELEASE_PACKAGE = false;

    public static boolean COMMON_TEST_SWITCH = false;
    public static boolean AUTO_TEST_SWITCH = false;
    public static boolean FPS_TEST_SWITCH = false;
    public static boolean TIME_POINT_SWITCH = false;
    public static boolean WEB_ACTION_CHECK = false;
    public static boolean DUMP_ACTIONLOG = false;
    public static boolean ACTIONLOG_IMMEDIATE_REPORT_SWITCH = false;
    public static boolean IS_WEBVIEW_CONTENT_DEBUGGABLE = false;

    public static String CONSUMER_KEY_WEIXIN = "";
    public static String CONSUMER_KEY_SINA = "";
    public static String QQ_API_KEY = "";
    public static String GATEWAY_LOGIN_ID = "";
    public static String FLIPCHAT_APP_ID = "";
    public static String CERTIFY_APP_ID = "";
    public static String WPUSH_APPID = "";
    public static String WPUSH_APPKEY = "";
    public static String LOGIN_PRODUCT_ID = "";
    public static String PRODUCT_ID = "";
    public static String PACKAGE_NAME = "";
    public static String PACKAGE_TIME = "";
    /** Scheme of the app's own links (wbmain://...). */
    public static String INTERNAL_SCHEME = "wbmain";
    /** Version of the home index data the client has loaded. */
    public static String INDEX_LOAD_VER = "";

    /** Main API host, no trailing slash. */
    public static String HOST;
    /** API domain with a trailing slash. */
    public static String HTTP_API_DOMAIN;
    public static String HYBRID_HTTP_DOMAIN;
    public static String TASK_DOMAIN;

    static {
        com.dortefen.WubaSetting.initializeSeverEnv();
    }

    public static void initHosts(String base) {
        HOST = base.substring(0, base.length() - 1);
        HTTP_API_DOMAIN = base;
        HYBRID_HTTP_DOMAIN = base + "hybrid/";
        TASK_DOMAIN = base + "task/";
    }

}
