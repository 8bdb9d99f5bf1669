/*
 * Pairs one bundle's info with a WubaRN instance to start an RN app inside a given root view. load
 * first lets a registered IBundlePathPointcut rewrite or reject the path. It then creates the
 * instance manager and starts the JS module in the view. The manager is kept, so
 * getReactInstanceManager returns null until a load has created one.
 */
package com.dortefen.rn.strategy.cache;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.dortefen.rn.WubaRN;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.supportor.WubaRNSupportor;
import com.dortefen.rn.supportor.pointcuts.IBundlePathPointcut;

import java.io.FileNotFoundException;

/**
 * 一个业务bundle与RN运行实例的组合：把bundle加载到页面的ReactRootView中
 */
public class ReactNative {

    private final BundleInfo mBundleInfo;
    private final WubaRN mWubaRN;
    /**
     * Replaced on each load call.
     */
    private ReactInstanceManager mReactInstanceManager;

    public ReactNative(BundleInfo bundleInfo, WubaRN wubaRN) {
        mBundleInfo = bundleInfo;
        mWubaRN = wubaRN;
    }

    public BundleInfo getBundleInfo() {
        return mBundleInfo;
    }

    /**
     * 校验bundle路径后创建实例并启动JS应用；路径不允许或文件不存在时抛出FileNotFoundException
     */
    public ReactInstanceManager load(Activity activity, ReactRootView rootView, String moduleName, Bundle props, int fragmentId)
            throws FileNotFoundException {
        String bundlePath = mBundleInfo.getBundlePath();
        // With no pointcut registered, the stored path is used unchanged.
        IBundlePathPointcut pathPointcut = WubaRNSupportor.get().getPointcut(IBundlePathPointcut.class);
        if (pathPointcut != null) {
            bundlePath = pathPointcut.checkBundlePath(mBundleInfo.getBundleID(), bundlePath);
        }
        // Also fails when the bundle info reports itself empty, even if a path is set.
        if (bundlePath == null || mBundleInfo.isEmpty()) {
            throw new FileNotFoundException("bundle " + mBundleInfo.getBundleID() + " not found");
        }
        // Stored before startReactApplication runs, so the field holds the manager even if
        // starting the app throws.
        mReactInstanceManager = mWubaRN.createReactInstanceManager(activity, bundlePath, null, fragmentId, mBundleInfo.getBundleID());
        rootView.startReactApplication(mReactInstanceManager, moduleName, props);
        return mReactInstanceManager;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }
}
