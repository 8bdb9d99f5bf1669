package com.dortefen;

import java.util.HashMap;

/**
 * Build configuration of the app frame. {@link #BUILD_PROPS} holds the build properties that
 * {@code AppDataResolver} copies into {@link WubaSetting} and
 * {@link com.dortefen.commons.WubaSettingCommon} at start (read through GlobalAppConfig).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.norsafen";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";

    public static final HashMap<String, String> BUILD_PROPS = new HashMap<>();

    static {
        BUILD_PROPS.put("WB_INTERNAL_SCHEME", "wbmain");
        BUILD_PROPS.put("WB_IS_RELEASE_PACKGAGE", "false");
        BUILD_PROPS.put("WB_PRODUCT_ID", "1");
        BUILD_PROPS.put("WB_LOGIN_PRODUCT_ID", "1");
        BUILD_PROPS.put("WB_PACKAGE_TIME", "");
        BUILD_PROPS.put("WB_DECLARATION_SWITCH", "0");
        BUILD_PROPS.put("WB_DECLARATION_CUSTOM", "false");
        BUILD_PROPS.put("WB_CHECKBOX_CHECKEDSTATE", "false");
        BUILD_PROPS.put("WB_CLIENT_UPDATE_IO", "true");
        BUILD_PROPS.put("WB_IS_BUILT_IN_MANUFACTURERS", "false");
        BUILD_PROPS.put("WB_MANUFACTURE_HEADER_FLAG", "");
        BUILD_PROPS.put("WB_LEADING_ENABLE", "false");
        BUILD_PROPS.put("WB_CITY_TAB_STYLE", "");
        BUILD_PROPS.put("AAB_SWITCH", "false");
        BUILD_PROPS.put("HOUSE_AJK_DYNAMIC_FEATURE_SWITCH", "false");
        BUILD_PROPS.put("AAB_BUGLY_SUFFIX", "");
        // the split config server of the online and the test environment (WubaSetting.redirectHosts points both elsewhere)
        BUILD_PROPS.put("QIGSAW_HOST", WubaSetting.ONLINE_HOST + "qigsaw");
        BUILD_PROPS.put("QIGSAW_HOST_DEBUG", WubaSetting.TEST_HOST + "qigsaw");
        // Ids of outside services: left empty, nothing here signs in anywhere.
        BUILD_PROPS.put("WB_WXAPPID", "");
        BUILD_PROPS.put("WB_SINA_APPID", "");
        BUILD_PROPS.put("WB_QQ_APPID", "");
        BUILD_PROPS.put("WB_GATEWAY_LOGIN_ID", "");
        BUILD_PROPS.put("WB_FLIPCHAT_APPID", "");
        BUILD_PROPS.put("WB_CERTIFY_APP_ID", "");
        BUILD_PROPS.put("WB_CERTIFY_PID", "");
        BUILD_PROPS.put("WB_WPUSH_APPID", "");
        BUILD_PROPS.put("WB_WPUSH_APPKEY", "");
        BUILD_PROPS.put("WB_WMDA_APPID", "");
        BUILD_PROPS.put("WB_WMDA_APPKEY", "");
        BUILD_PROPS.put("WB_QQ_BUGLY_APPKEY", "");
        BUILD_PROPS.put("WB_QQ_BUGLY_VERSION", VERSION_NAME);
        BUILD_PROPS.put("WB_IM_APP_ID", "");
        BUILD_PROPS.put("WB_IM_CLIENT_TYPE", "");
        BUILD_PROPS.put("WB_IM_TRIBE_APP_ID", "");
        BUILD_PROPS.put("WB_IM_TRIBE_CLIENT_TYPE", "");
    }
}
