/*
 * Holds, in one process-wide instance, the application context and the implementations the host
 * supplies for the share flow to read later. The host configures it by chaining init and the
 * setters, each of which returns the same instance. Share code then calls instance() and a getter,
 * and gets null for anything that was never set. The fields are plain references with no locking,
 * so the values seen on another thread depend on when setup ran.
 */
package com.dortefen.share.api;

import android.content.Context;

import com.dortefen.wubacomponentapi.actionlog.IActionLog;
import com.dortefen.wubacomponentapi.net.INetWork;

/**
 * 分享组件的入口：宿主在启动时把上下文和各项实现交给它，分享流程从这里取用
 */
public final class WubaShareInitializer {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final WubaShareInitializer INSTANCE = new WubaShareInitializer();

    private Context context;
    private IShareStorage shareStorage;
    private IShareSettings shareSettings;
    private IShareCallback shareCallback;
    private INetWork netWork;
    private IActionLog actionLog;
    private IShareJump jump;
    private IMDataLoader imDataLoader;
    private IUIAgent uiAgent;
    private ICrashHandler crashHandler;
    private IActivityLifeCycleInstanceBuilder activityLifeCycleInstanceBuilder;

    private WubaShareInitializer() {
    }

    public static WubaShareInitializer instance() {
        return INSTANCE;
    }

    public WubaShareInitializer init(Context context) {
        // The application context is kept instead of the one passed in, so an Activity handed over
        // at startup is not held for the life of the process; null clears the stored context.
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Each setter replaces the previous value, null included, and returns this so calls can be
     * chained.
     */
    public WubaShareInitializer setShareStorage(IShareStorage shareStorage) {
        this.shareStorage = shareStorage;
        return this;
    }

    public IShareStorage getShareStorage() {
        return shareStorage;
    }

    public WubaShareInitializer setShareSettings(IShareSettings shareSettings) {
        this.shareSettings = shareSettings;
        return this;
    }

    public IShareSettings getShareSettings() {
        return shareSettings;
    }

    public WubaShareInitializer setShareCallback(IShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    public IShareCallback getShareCallback() {
        return shareCallback;
    }

    public WubaShareInitializer setNetWork(INetWork netWork) {
        this.netWork = netWork;
        return this;
    }

    public WubaShareInitializer setActionLog(IActionLog actionLog) {
        this.actionLog = actionLog;
        return this;
    }

    public IActionLog getActionLog() {
        return actionLog;
    }

    public WubaShareInitializer setJump(IShareJump jump) {
        this.jump = jump;
        return this;
    }

    public IShareJump getJump() {
        return jump;
    }

    public WubaShareInitializer setImDataLoader(IMDataLoader imDataLoader) {
        this.imDataLoader = imDataLoader;
        return this;
    }

    public IMDataLoader getImDataLoader() {
        return imDataLoader;
    }

    public WubaShareInitializer setUiAgent(IUIAgent uiAgent) {
        this.uiAgent = uiAgent;
        return this;
    }

    public IUIAgent getUiAgent() {
        return uiAgent;
    }

    public WubaShareInitializer setCrashHandler(ICrashHandler crashHandler) {
        this.crashHandler = crashHandler;
        return this;
    }

    public WubaShareInitializer setActivityLifeCycleInstanceBuilder(IActivityLifeCycleInstanceBuilder builder) {
        this.activityLifeCycleInstanceBuilder = builder;
        return this;
    }

    public IActivityLifeCycleInstanceBuilder getActivityLifeCycleInstanceBuilder() {
        return activityLifeCycleInstanceBuilder;
    }
}
