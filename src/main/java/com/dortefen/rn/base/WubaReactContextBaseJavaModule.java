package com.dortefen.rn.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.RNCommonFragmentDelegate;

/**
 * 项目内RN原生模块的基类：以类名作为JS侧的模块名，监听宿主生命周期和页面回调，
 * 并能找到承载当前bundle的Fragment。
 */
public abstract class WubaReactContextBaseJavaModule extends ReactContextBaseJavaModule
        implements LifecycleEventListener, ActivityEventListener {

    private final ReactApplicationContextWrapper mContextWrapper;

    public WubaReactContextBaseJavaModule(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
        mContextWrapper = reactContext;
        reactContext.addLifecycleEventListener(this);
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean canOverrideExistingModule() {
        return WubaRNManager.getInstance().canOverrideExistingModule();
    }

    public ReactApplicationContextWrapper getContext() {
        return mContextWrapper;
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    public int getFragmentId() {
        return mContextWrapper.getFragmentId();
    }

    public String getBundleId() {
        return mContextWrapper.getBundleId();
    }

    /**
     * 承载本模块所在bundle的页面
     */
    public Fragment getFragment() {
        return WubaRNManager.getInstance().getFragmentByFragmentID(getFragmentId());
    }

    public RNCommonFragmentDelegate getFragmentDelegate() {
        return WubaRNManager.getInstance().getRNCommonFragmentDelegateByFragmentId(getFragmentId());
    }

    /**
     * 向JS发送事件（DeviceEventEmitter），RN实例不可用时不发送
     */
    public void sendEvent(String eventName, WritableMap params) {
        if (!getReactApplicationContext().hasActiveCatalystInstance()) {
            return;
        }
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        mContextWrapper.removeLifecycleEventListener(this);
        mContextWrapper.removeActivityEventListener(this);
    }
}
