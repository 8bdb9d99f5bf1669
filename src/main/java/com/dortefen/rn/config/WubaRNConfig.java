/*
 * Host-supplied configuration for the RN module: the application context, four handler callbacks
 * and the verify and hot-update endpoint URLs. Each setter returns this so a configuration can be
 * chained in one expression. Each getter returns null until its setter is called, and
 * WubaRNNetCenter skips any request whose URL is empty. init keeps the application context, so an
 * activity passed to it is not held.
 */
package com.dortefen.rn.config;

import android.content.Context;

import java.util.HashMap;

/**
 * 宿主提供给RN模块的配置：公共请求头、应用信息、埋点和日志的处理器，以及bundle校验/热更新的接口地址
 */
public class WubaRNConfig {

    private Context mContext;
    private WubaRNHeaderHandler mWubaRNHeaderHandler;
    private WubaRNCommonInfoHandler mWubaRNCommonInfoHandler;
    private WubaActionLogHandler mWubaActionLogHandler;
    private WubaRNLogHandler mWubaRNLogHandler;
    private String mVerifyUrl;
    private String mHotUpdateUrl;

    public void init(Context context) {
        // A null context throws NullPointerException here.
        mContext = context.getApplicationContext();
    }

    public WubaRNConfig setWubaRNHeaderHandler(WubaRNHeaderHandler handler) {
        mWubaRNHeaderHandler = handler;
        return this;
    }

    public WubaRNHeaderHandler getWubaRNHeaderHandler() {
        return mWubaRNHeaderHandler;
    }

    public WubaRNConfig setWubaRNCommonInfoHandler(WubaRNCommonInfoHandler handler) {
        mWubaRNCommonInfoHandler = handler;
        return this;
    }

    public WubaRNCommonInfoHandler getWubaRNCommonInfoHandler() {
        return mWubaRNCommonInfoHandler;
    }

    public WubaRNConfig setWubaActionLogHandler(WubaActionLogHandler handler) {
        mWubaActionLogHandler = handler;
        return this;
    }

    public WubaActionLogHandler getWubaActionLogHandler() {
        return mWubaActionLogHandler;
    }

    public WubaRNConfig setWubaRNLogHandler(WubaRNLogHandler handler) {
        mWubaRNLogHandler = handler;
        return this;
    }

    public WubaRNLogHandler getWubaRNLogHandler() {
        return mWubaRNLogHandler;
    }

    /**
     * 校验接口地址，返回json {"verify":true|false}
     */
    public WubaRNConfig setVerifyUrl(String verifyUrl) {
        mVerifyUrl = verifyUrl;
        return this;
    }

    public String getVerifyUrl() {
        return mVerifyUrl;
    }

    /**
     * 热更新接口地址，参数bundleid、version、commonver，返回json {"version":"..","url":".."}
     */
    public WubaRNConfig setHotUpdateUrl(String hotUpdateUrl) {
        mHotUpdateUrl = hotUpdateUrl;
        return this;
    }

    public String getHotUpdateUrl() {
        return mHotUpdateUrl;
    }

    public interface WubaRNHeaderHandler {
        /**
         * Supplies common request headers for a given access token.
         */
        HashMap<String, String> getCommonHeaders(String accessToken);
    }

    public interface WubaRNCommonInfoHandler {
        String getAppVersionCodeStr();
    }

    public interface WubaActionLogHandler {
        /**
         * Action-log sink taking type, page, click position, an extra map and trailing params.
         */
        void writeActionLog(String actionType, String page, String clickPosition, HashMap<String, Object> objectHashMap, String... params);
    }

    public interface WubaRNLogHandler {
        /**
         * Free-form log sink taking the calling class and any values.
         */
        void writeLog(Class<?> c, Object... obj);
    }
}
