package com.dortefen.share.api;

import android.content.Context;

/**
 * 分享组件的入口：宿主在启动时把上下文和各项实现交给它，分享流程从这里取用
 */
public final class WubaShareInitializer {

    private static final WubaShareInitializer INSTANCE = new WubaShareInitializer();

    private Context context;
    private IShareStorage shareStorage;

    private WubaShareInitializer() {
    }

    public static WubaShareInitializer instance() {
        return INSTANCE;
    }

    public WubaShareInitializer init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    public Context getContext() {
        return context;
    }

    public WubaShareInitializer setShareStorage(IShareStorage shareStorage) {
        this.shareStorage = shareStorage;
        return this;
    }

    public IShareStorage getShareStorage() {
        return shareStorage;
    }
}
