/*
 * Wraps a ReactApplicationContext so that native modules can also read the Fragment id and bundle
 * id they were created for. Every bridge call is passed straight to the wrapped context: JS and
 * native module lookup, the catalyst instance, listeners, thread queues, activity starts and
 * exception handling.
 */
package com.dortefen.rn.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * RN上下文包装：持有真正的ReactApplicationContext，并带上承载该RN页面的Fragment id和bundle id，
 * 模块通过它找到自己所在的页面。
 */
public class ReactApplicationContextWrapper extends ReactApplicationContext {

    private final ReactApplicationContext mReactApplicationContext;
    private final int mFragmentId;
    private final String mBundleId;

    public ReactApplicationContextWrapper(ReactApplicationContext reactApplicationContext, int fragmentId, String bundleId) {
        // The superclass is built on the wrapped context's base context, so plain Context calls
        // that are not overridden here go to that base context.
        super(reactApplicationContext.getBaseContext());
        mReactApplicationContext = reactApplicationContext;
        mFragmentId = fragmentId;
        mBundleId = bundleId;
    }

    /**
     * Returns the wrapped context for code that needs the instance React Native created.
     */
    public ReactApplicationContext real() {
        return mReactApplicationContext;
    }

    /**
     * The Fragment id given to WubaBaseReactPackage.attach when the package built this wrapper.
     */
    public int getFragmentId() {
        return mFragmentId;
    }

    public String getBundleId() {
        return mBundleId;
    }

    /**
     * Delegating keeps JS module lookups on the context that holds the running catalyst instance.
     */
    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return mReactApplicationContext.getJSModule(jsInterface);
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mReactApplicationContext.getNativeModule(nativeModuleInterface);
    }

    @Override
    public CatalystInstance getCatalystInstance() {
        return mReactApplicationContext.getCatalystInstance();
    }

    @Override
    public boolean hasActiveCatalystInstance() {
        return mReactApplicationContext.hasActiveCatalystInstance();
    }

    @Override
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        // Listeners registered through the wrapper land on the wrapped context, so they receive
        // its lifecycle and activity events.
        mReactApplicationContext.addLifecycleEventListener(listener);
    }

    @Override
    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mReactApplicationContext.removeLifecycleEventListener(listener);
    }

    @Override
    public void addActivityEventListener(ActivityEventListener listener) {
        mReactApplicationContext.addActivityEventListener(listener);
    }

    @Override
    public void removeActivityEventListener(ActivityEventListener listener) {
        mReactApplicationContext.removeActivityEventListener(listener);
    }

    @Override
    public boolean hasCurrentActivity() {
        return mReactApplicationContext.hasCurrentActivity();
    }

    @Override
    public Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }

    @Override
    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        return mReactApplicationContext.startActivityForResult(intent, code, bundle);
    }

    @Override
    public void runOnUiQueueThread(Runnable runnable) {
        // Queue work runs on the wrapped context's threads; for example, runOnJSQueueThread posts
        // to its JS queue.
        mReactApplicationContext.runOnUiQueueThread(runnable);
    }

    @Override
    public void runOnNativeModulesQueueThread(Runnable runnable) {
        mReactApplicationContext.runOnNativeModulesQueueThread(runnable);
    }

    @Override
    public void runOnJSQueueThread(Runnable runnable) {
        mReactApplicationContext.runOnJSQueueThread(runnable);
    }

    @Override
    public void handleException(Exception e) {
        // Exceptions from modules reach the wrapped context's handler, just as they would without
        // the wrapper.
        mReactApplicationContext.handleException(e);
    }
}
