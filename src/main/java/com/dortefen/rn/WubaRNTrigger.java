/*
 * Binds one React Native page, a Fragment marked @WubaRNVector that implements IWubaRNVector, to
 * its bundle, and get returns the single trigger for each Fragment. loadRelease or loadDebug
 * mounts a ReactRootView into the container named by the @ReactRootViewContainer method and starts
 * the main module with the page protocol as props. The host then forwards onResume, onPause,
 * onBackPressed and release. doHotUpdate fetches a newer bundle off the main thread and can reload
 * the page. Load failures clear the loaded flag, go to an exception pointcut or to WubaRNManager,
 * and reach the page through IWubaRNVector.exception.
 */
package com.dortefen.rn;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.dortefen.rn.annotation.ReactRootViewContainer;
import com.dortefen.rn.annotation.WubaRNVector;
import com.dortefen.rn.base.WubaRNActivity;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.bean.RNCommonBean;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.rn.net.WubaRNNetCenter;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rn.strategy.cache.ReactNative;
import com.dortefen.rn.strategy.statistics.WubaRNStatistics;
import com.dortefen.rn.supportor.WubaRNSupportor;
import com.dortefen.rn.supportor.pointcuts.IRNExceptionInvokePointcut;
import com.dortefen.rn.switcher.RNDebugSwitcher;
import com.dortefen.rn.utils.WubaRNFileUtils;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 一个RN页面（@WubaRNVector标注、实现IWubaRNVector的Fragment）的bundle加载器：
 * 解析页面协议，把bundle加载到@ReactRootViewContainer指定的容器里，转发生命周期，做热更新和统计。
 * 加载失败时把异常交给WubaRNManager，并通过IWubaRNVector.exception通知页面。
 */
public class WubaRNTrigger {

    /**
     * Holds one trigger per Fragment, guarded by the class lock: get is static synchronized and
     * release locks WubaRNTrigger.class.
     */
    private static final Map<Fragment, WubaRNTrigger> TRIGGERS = new WeakHashMap<>();
    /**
     * This is the last fallback of getMainModuleName, used when neither the protocol nor
     * WubaRNFactory names a module.
     */
    private static final String DEFAULT_MAIN_MODULE = "index.android";

    private final Fragment mFragment;
    private final IWubaRNVector mVector;
    /**
     * The identity hash of the Fragment; WubaRNManager registers the page under it, and it is
     * passed to load, createReactInstanceManager and removeWubaRNTrigger.
     */
    private final int mFragmentID;
    private RNCommonBean mProtocolData;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * This is true only between a successful load and onDestroy or a failed load, and
     * onBackPressed forwards to JS only while it is set.
     */
    private boolean mBundleHadLoaded;
    private Subscription mHotUpdateSubscription;
    /**
     * Set only while invokeDefaultOnBackPressed calls the activity's onBackPressed.
     */
    private boolean mDefaultBackPressing;
    /**
     * JS未处理返回键时由RN调用：宿主是WubaRNActivity（返回键经本页面交给JS）时，按页面未处理再交给它的onBackPressed
     */
    private final DefaultHardwareBackBtnHandler mDefaultBackBtnHandler = new DefaultHardwareBackBtnHandler() {
        @Override
        public void invokeDefaultOnBackPressed() {
            // Only a WubaRNActivity host gets the key back; for any other host, the key that JS
            // did not handle ends here.
            if (mFragment.getActivity() instanceof WubaRNActivity) {
                // The flag makes the nested onBackPressed below return false, so the activity runs
                // its own handling instead of sending the key to JS again in a loop.
                mDefaultBackPressing = true;
                mFragment.getActivity().onBackPressed();
                mDefaultBackPressing = false;
            }
        }
    };

    private WubaRNTrigger(Fragment fragment) {
        // A Fragment must have both the interface and the class annotation, or get fails here with
        // IllegalArgumentException.
        if (!(fragment instanceof IWubaRNVector) || fragment.getClass().getAnnotation(WubaRNVector.class) == null) {
            throw new IllegalArgumentException(fragment.getClass().getName() + " must be a @WubaRNVector IWubaRNVector");
        }
        mFragment = fragment;
        mVector = (IWubaRNVector) fragment;
        mFragmentID = System.identityHashCode(fragment);
        WubaRNManager.getInstance().registFragmentByFragmentID(mFragmentID, fragment);
    }

    public static synchronized WubaRNTrigger get(Fragment fragment) {
        // Lookup and insert happen under the class lock, so two callers for the same Fragment
        // share one trigger.
        WubaRNTrigger trigger = TRIGGERS.get(fragment);
        if (trigger == null) {
            trigger = new WubaRNTrigger(fragment);
            TRIGGERS.put(fragment, trigger);
        }
        return trigger;
    }

    public int getFragmentID() {
        return mFragmentID;
    }

    /**
     * 页面协议，解析失败时为空协议
     */
    public RNCommonBean getProtocolData() {
        if (mProtocolData == null) {
            // The protocol is parsed once and cached. Malformed JSON, or a null protocol for which
            // Gson returns null, leaves a blank RNCommonBean. Callers therefore never see null
            // here, but fields such as the bundle id may be empty.
            try {
                mProtocolData = new Gson().fromJson(mVector.getProtocol(), RNCommonBean.class);
            } catch (Exception e) {
                WubaRNLogger.e(e);
            }
            if (mProtocolData == null) {
                mProtocolData = new RNCommonBean();
            }
        }
        return mProtocolData;
    }

    public boolean isBundleHadLoaded() {
        return mBundleHadLoaded;
    }

    public boolean isDebug() {
        return RNDebugSwitcher.getInstance().isDebug();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    private String getMainModuleName() {
        // The name comes first from the protocol, then from WubaRNFactory.init, then defaults to
        // index.android. For example, an empty protocol name and an init name of "app" give "app".
        String name = getProtocolData().getmMainModuleName();
        if (TextUtils.isEmpty(name)) {
            name = WubaRNFactory.getInstance().getMainComponentName();
        }
        return TextUtils.isEmpty(name) ? DEFAULT_MAIN_MODULE : name;
    }

    private ReactRootView prepareRootView() throws Exception {
        View root = mFragment.getView();
        if (root == null) {
            throw new IllegalStateException("RN vector has no view yet");
        }
        // The first public method, inherited ones included, that carries @ReactRootViewContainer
        // is invoked with no arguments and must return the container id. Without such a method the
        // id stays 0.
        int containerId = 0;
        for (Method method : mFragment.getClass().getMethods()) {
            if (method.getAnnotation(ReactRootViewContainer.class) != null) {
                // A method that returns anything but an Integer makes this cast throw, and
                // reflective failures propagate too; both load methods catch these as load
                // failures.
                containerId = (Integer) method.invoke(mFragment);
                break;
            }
        }
        ViewGroup container = root.findViewById(containerId);
        if (container == null) {
            throw new IllegalStateException("no @ReactRootViewContainer in " + mFragment.getClass().getName());
        }
        // The root view is reused across loads until onDestroy clears it. It is attached only when
        // it has no parent, so calling prepare again does not add it twice.
        if (mReactRootView == null) {
            mReactRootView = new ReactRootView(mFragment.getActivity());
        }
        if (mReactRootView.getParent() == null) {
            container.addView(mReactRootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mReactRootView;
    }

    private Bundle buildProps() {
        Bundle props = new Bundle();
        // JS receives the raw protocol string under the prop "protocol", not the parsed bean.
        props.putString("protocol", mVector.getProtocol());
        return props;
    }

    /**
     * 加载本地（内置或已更新）的bundle
     */
    public void loadRelease() {
        // startLoadBundle is always followed by completeLoadBundle on success or by exception on
        // failure.
        mVector.startLoadBundle();
        long start = System.currentTimeMillis();
        try {
            Activity activity = mFragment.getActivity();
            String bundleID = getProtocolData().getBundleid();
            // A null result means no local bundle exists for this id, and the id itself may be
            // null when the protocol is blank. The code throws so that this case takes the common
            // failure path.
            ReactNative reactNative = WubaRNManager.getInstance().getReactNative(activity, bundleID);
            if (reactNative == null) {
                throw new IllegalStateException("bundle " + bundleID + " is not available");
            }
            // prepareRootView throws when the Fragment has no view yet, so loading must happen
            // after the Fragment's view exists.
            mReactInstanceManager = reactNative.load(activity, prepareRootView(), getMainModuleName(), buildProps(), mFragmentID);
            // The host is resumed at once with the back handler, so the instance is active without
            // waiting for the next onResume.
            mReactInstanceManager.onHostResume(activity, mDefaultBackBtnHandler);
            mBundleHadLoaded = true;
            // The duration is in milliseconds and runs from before the bundle lookup to after the
            // host resume. For example, a start at 1000 and an end at 1350 record 350 under
            // load_bundle.
            statistics("load_bundle", System.currentTimeMillis() - start);
            mVector.completeLoadBundle();
        } catch (Throwable e) {
            onLoadFailed(e);
        }
    }

    /**
     * 从调试服务加载bundle
     */
    public void loadDebug() {
        mVector.startLoadBundle();
        try {
            Activity activity = mFragment.getActivity();
            // Unlike loadRelease, this builds the instance from the shared WubaRN with null as its
            // second argument, starts the application on the root view here, and records no
            // statistics.
            WubaRN wubaRN = WubaRNFactory.getInstance().getWubaRN(activity);
            mReactInstanceManager = wubaRN.createReactInstanceManager(activity, null, getMainModuleName(),
                    mFragmentID, getProtocolData().getBundleid());
            prepareRootView().startReactApplication(mReactInstanceManager, getMainModuleName(), buildProps());
            mReactInstanceManager.onHostResume(activity, mDefaultBackBtnHandler);
            mBundleHadLoaded = true;
            mVector.completeLoadBundle();
        } catch (Throwable e) {
            onLoadFailed(e);
        }
    }

    private void onLoadFailed(Throwable e) {
        mBundleHadLoaded = false;
        // A registered IRNExceptionInvokePointcut replaces WubaRNManager's handling; either way,
        // the page is told afterwards.
        IRNExceptionInvokePointcut pointcut = WubaRNSupportor.get().getPointcut(IRNExceptionInvokePointcut.class);
        if (pointcut != null) {
            pointcut.pointcut(null, e);
        } else {
            WubaRNManager.getInstance().handleException(e);
        }
        // Non-Exception throwables are wrapped, so the page always receives an Exception.
        mVector.exception(e instanceof Exception ? (Exception) e : new Exception(e));
    }

    /**
     * 检查并下载bundle的新版本；下载成功且reload为true时重新加载页面
     */
    public void doHotUpdate(final boolean reload) {
        final String bundleID = getProtocolData().getBundleid();
        // A blank or unparsable protocol yields no bundle id, and then nothing happens: neither
        // startHotUpdate nor completeHotUpdate is called.
        if (TextUtils.isEmpty(bundleID)) {
            return;
        }
        mVector.startHotUpdate();
        // defer runs updateBundle only on subscription, on an io thread. The result or error comes
        // back on the main thread, where the page and views are touched.
        mHotUpdateSubscription = Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                try {
                    return Observable.just(updateBundle(bundleID));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                WubaRNManager.getInstance().handleException(e);
                // A failed check still completes the hot update for the page, so the page's update
                // state is closed either way.
                mVector.completeHotUpdate();
            }

            @Override
            public void onNext(Boolean updated) {
                mVector.completeHotUpdate();
                // A reload tears down the current instance and root view first, then loads again
                // through WubaRNManager.
                if (updated && reload) {
                    onDestroy();
                    loadRelease();
                }
            }
        });
    }

    /**
     * 有新版本时下载并记录，返回是否更新了本地bundle
     */
    public static boolean updateBundle(String bundleID) throws Exception {
        // This does blocking network and file work, so it must run off the main thread, as
        // doHotUpdate does.
        BundleInfo local = WubaRNManager.getInstance().getBundleInfo(bundleID);
        JSONObject latest = WubaRNNetCenter.getInstance().requestHotUpdate(local);
        if (latest == null) {
            return false;
        }
        String version = latest.optString("version");
        String url = latest.optString("url");
        // Nothing is updated when the server answer is null, lacks a version or url, or repeats
        // the local version. For example, a local "1.2" and an answer of "1.2" return false, while
        // an answer of "1.3" with a url downloads.
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(url) || version.equals(local.getVersion())) {
            return false;
        }
        // The whole bundle is held in memory, then copied to BUNDLE_FILE inside this bundle's
        // directory.
        byte[] bundle = WubaRNNetCenter.getInstance().download(url);
        BundleFileManager manager = WubaRNManager.getInstance().getBundleFileManager(WubaRNManager.getInstance().getAppContext());
        File bundleFile = new File(manager.getBundleDir(bundleID), BundleFileManager.BUNDLE_FILE);
        WubaRNFileUtils.copy(new ByteArrayInputStream(bundle), bundleFile);
        BundleInfo updated = new BundleInfo();
        updated.setBundleID(bundleID);
        updated.setVersion(version);
        // commonver falls back to the local value when the answer omits it.
        updated.setCommonVer(latest.optInt("commonver", local.getCommonVer()));
        updated.setBundlePath(bundleFile.getAbsolutePath());
        // The record changes only after the file is written, so a failed download or copy throws
        // before the stored bundle info is touched.
        WubaRNManager.getInstance().updateBundleInfo(WubaRNManager.getInstance().getAppContext(), updated);
        return true;
    }

    public void statistics(String eventName, long duration) {
        // A new statistics object is made for each event and tagged with the current bundle id.
        new WubaRNStatistics(getProtocolData().getBundleid()).statistics(eventName, duration);
    }

    /**
     * 向JS发送事件，data可为String、数字、布尔或Map
     */
    @SuppressWarnings("unchecked")
    public void emitEvent2JS(String type, Object data) {
        ReactContext context = mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext();
        // Events are dropped silently before a load, after onDestroy, or while the JS instance is
        // inactive.
        if (context == null || !context.hasActiveCatalystInstance()) {
            return;
        }
        // Only a Map is converted to a native map. For example, {count=2} becomes a native map,
        // while a String is passed through unchanged.
        Object payload = data instanceof Map ? Arguments.makeNativeMap((Map<String, Object>) data) : data;
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(type, payload);
    }

    public void onResume() {
        // The activity check skips forwarding once the Fragment is detached.
        if (mReactInstanceManager != null && mFragment.getActivity() != null) {
            mReactInstanceManager.onHostResume(mFragment.getActivity(), mDefaultBackBtnHandler);
        }
    }

    public void onPause() {
        if (mReactInstanceManager != null && mFragment.getActivity() != null) {
            mReactInstanceManager.onHostPause(mFragment.getActivity());
        }
    }

    /**
     * 返回键交给JS时返回true；JS未处理时RN再经mDefaultBackBtnHandler交回，此时返回false
     */
    public boolean onBackPressed() {
        // Returns true whenever the key goes to JS, even if JS later hands it back. Returns false
        // before a load, after destroy, or during the nested default call.
        if (mReactInstanceManager != null && mBundleHadLoaded && !mDefaultBackPressing) {
            mReactInstanceManager.onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * 卸载bundle并释放实例，之后可重新加载
     */
    public void onDestroy() {
        if (mReactRootView != null) {
            // Unmounting and clearing the field let prepareRootView create a fresh root view on
            // the next load.
            mReactRootView.unmountReactApplication();
            if (mReactRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mReactRootView.getParent()).removeView(mReactRootView);
            }
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            // onHostDestroy needs an activity; when the Fragment is detached, only destroy runs.
            if (mFragment.getActivity() != null) {
                mReactInstanceManager.onHostDestroy(mFragment.getActivity());
            }
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
        mBundleHadLoaded = false;
    }

    /**
     * 页面销毁时释放实例并解除注册
     */
    public void release() {
        // The pending hot update is cancelled first, so its onNext cannot reload into a page being
        // released.
        if (mHotUpdateSubscription != null) {
            mHotUpdateSubscription.unsubscribe();
            mHotUpdateSubscription = null;
        }
        onDestroy();
        WubaRNManager.getInstance().removeWubaRNTrigger(mFragmentID);
        synchronized (WubaRNTrigger.class) {
            // Removal happens under the same class lock as get, so a later get for this Fragment
            // builds a new trigger.
            TRIGGERS.remove(mFragment);
        }
    }
}
