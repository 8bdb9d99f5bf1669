package com.dortefen.rn;

import android.content.Context;

/**
 * 创建并持有RN运行实例
 */
public class WubaRNFactory {

    private String mMainComponentName = "";
    private WubaRN mWubaRN;

    private WubaRNFactory() {
    }

    private static class Holder {
        private static final WubaRNFactory INSTANCE = new WubaRNFactory();
    }

    public static WubaRNFactory getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context appContext, String mainComponentName) {
        mMainComponentName = mainComponentName == null ? "" : mainComponentName;
        getWubaRN(appContext);
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    public synchronized WubaRN getWubaRN(Context context) {
        if (mWubaRN == null) {
            mWubaRN = new WubaRN(context);
        }
        return mWubaRN;
    }
}
