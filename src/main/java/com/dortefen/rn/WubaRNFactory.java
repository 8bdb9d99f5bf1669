/*
 * A process-wide singleton that holds one WubaRN and the default main component name. init stores
 * the name, registers the common module handler once, then creates the WubaRN. WubaRNTrigger later
 * reads both when a page loads.
 */
package com.dortefen.rn;

import android.content.Context;

/**
 * 创建并持有RN运行实例
 */
public class WubaRNFactory {

    private String mMainComponentName = "";
    private WubaRN mWubaRN;
    private boolean mModulesRegistered;

    private WubaRNFactory() {
    }

    private static class Holder {
        private static final WubaRNFactory INSTANCE = new WubaRNFactory();
    }

    public static WubaRNFactory getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void init(Context appContext, String mainComponentName) {
        // A null name becomes empty, which WubaRNTrigger treats as unset before falling back
        // further.
        mMainComponentName = mainComponentName == null ? "" : mainComponentName;
        // 项目自带的模块只注册一次
        if (!mModulesRegistered) {
            RNPartyModulePackage.getInstance().registerModules(new RNCommonModuleHandler());
            mModulesRegistered = true;
        }
        getWubaRN(appContext);
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    public synchronized WubaRN getWubaRN(Context context) {
        // The WubaRN is created on the first call and keeps that call's context; contexts passed
        // later are ignored.
        if (mWubaRN == null) {
            mWubaRN = new WubaRN(context);
        }
        return mWubaRN;
    }
}
