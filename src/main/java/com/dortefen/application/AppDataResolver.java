/*
 * Copies build-time settings into static fields of WubaSettingCommon and WubaSetting at
 * application start. getProperty loads the property map from GlobalAppConfig.buildProps on first
 * use and caches it in a static field, so later lookups are plain map reads. initWubaSetting reads
 * each key through getProperty and assigns the result, parsing flag and number values on the way.
 */
package com.dortefen.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dortefen.WubaSetting;
import com.dortefen.commons.WubaSettingCommon;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

class AppDataResolver {

  // 通过反射从 GlobalAppConfig 读取的构建配置
  private static HashMap<String, String> BUILD_PROPS = null;

  void init(Application application) {
    initWubaSetting(application);
  }

  /**
   * A key missing from the map yields null for the string fields. A flag is true only for the
   * exact text true, so null, empty or TRUE all give false. Fields assigned in a chain, such as
   * IS_RELEASE_PACKAGE, get the same value in both classes.
   */
  void initWubaSetting(Context context) {

    // WXAppId
    WubaSettingCommon.CONSUMER_KEY_WEIXIN = getProperty("WB_WXAPPID");
    // 新浪 appid
    WubaSettingCommon.CONSUMER_KEY_SINA = getProperty("WB_SINA_APPID");
    // 腾讯 qq
    WubaSettingCommon.QQ_API_KEY = getProperty("WB_QQ_APPID");
    // 网关 appid
    WubaSettingCommon.GATEWAY_LOGIN_ID = getProperty("WB_GATEWAY_LOGIN_ID");
    // FlipChat appid
    WubaSettingCommon.FLIPCHAT_APP_ID = getProperty("WB_FLIPCHAT_APPID");

    // 内部 schema
    WubaSettingCommon.INTERNAL_SCHEME = getProperty("WB_INTERNAL_SCHEME");

    // 认证 app id
    WubaSettingCommon.CERTIFY_APP_ID = getProperty("WB_CERTIFY_APP_ID");

    // WPush app Id
    WubaSettingCommon.WPUSH_APPID = getProperty("WB_WPUSH_APPID");

    // WPush App Key
    WubaSettingCommon.WPUSH_APPKEY = getProperty("WB_WPUSH_APPKEY");

    // 包名
    WubaSettingCommon.PACKAGE_NAME = context.getPackageName();
    // 打包时间
    WubaSettingCommon.PACKAGE_TIME = getProperty("WB_PACKAGE_TIME");

    // 登录 productId
    WubaSettingCommon.LOGIN_PRODUCT_ID = getProperty("WB_LOGIN_PRODUCT_ID");

    // 是否正式发布包
    WubaSetting.IS_RELEASE_PACKGAGE = WubaSettingCommon.IS_RELEASE_PACKAGE =
        "true".equals(getProperty("WB_IS_RELEASE_PACKGAGE"));
    // 是否启用AAB
    WubaSetting.IS_AAB_ENABLE = "true".equals(getProperty("AAB_SWITCH"));

    // 是否启用Ajk的dynamic feature 动态功能模块子产品开关
    WubaSetting.IS_AJK_AAB_ENABLE = "true".equals(getProperty("HOUSE_AJK_DYNAMIC_FEATURE_SWITCH"));

    // Qigsaw host
    WubaSetting.QIGSAW_HOST = getProperty("QIGSAW_HOST");
    // Qigsaw debug host
    WubaSetting.QIGSAW_HOST_DEBUG = getProperty("QIGSAW_HOST_DEBUG");
    // AAB bugly版本后缀
    WubaSetting.AAB_BUGLY_SUFFIX = getProperty("AAB_BUGLY_SUFFIX");
    // 版本更新IO
    WubaSetting.CLIENT_UPDATE_IO = "true".equals(getProperty("WB_CLIENT_UPDATE_IO"));
    // 是否厂商内置包
    WubaSetting.IS_BUILT_IN_MANUFACTURERS =
        "true".equals(getProperty("WB_IS_BUILT_IN_MANUFACTURERS"));
    // 厂商 header 标识
    WubaSetting.MANUFACTURE_HEADER_FLAG = getProperty("WB_MANUFACTURE_HEADER_FLAG");
    // 声明开关，配置有误时为 0
    try {
      // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so a
      // missing key falls to 0 below; a value of 2 gives 2.
      WubaSetting.DECLARATION_SWITCH =
          Integer.parseInt(getProperty("WB_DECLARATION_SWITCH"));
    } catch (NumberFormatException e) {
      Log.e("WubaSetting", "WB_DECLARATION_SWITCH configure issue", e);
      WubaSetting.DECLARATION_SWITCH = 0;
    }
    // checkbox默认选中状态
    WubaSetting.CHECKBOX_CHECKEDSTATE = "true".equals(getProperty("WB_CHECKBOX_CHECKEDSTATE"));
    // 声明文案是否自定义
    WubaSetting.DECLARATION_CUSTOM = "true".equals(getProperty("WB_DECLARATION_CUSTOM"));
    // bugly 版本
    WubaSetting.QQ_BUGLY_VERSION = getProperty("WB_QQ_BUGLY_VERSION");
    // 产品id
    WubaSetting.PRODUCT_ID = WubaSettingCommon.PRODUCT_ID = getProperty("WB_PRODUCT_ID");

  }

  /**
   * Returns the value for key, null when the map has no such key, and an empty string when the map
   * could not be loaded.
   */
  String getProperty(String key) {
    prepareConfig();
    return BUILD_PROPS != null ? BUILD_PROPS.get(key) : "";
  }

  /**
   * Loads the map only while the cached field is null. On a reflection failure the stack trace is
   * printed and the field stays null, so every later getProperty call tries again.
   */
  private void prepareConfig() {
    if (BUILD_PROPS == null) {
      try {
        Class<?> clazz = Class.forName("com.dortefen.application.GlobalAppConfig");
        Method method = clazz.getDeclaredMethod("buildProps");
        method.setAccessible(true);
        // newInstance needs GlobalAppConfig's no-argument constructor; the raw HashMap cast is
        // unchecked.
        BUILD_PROPS = (HashMap) method.invoke(clazz.newInstance());
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      }
    }
  }
}
