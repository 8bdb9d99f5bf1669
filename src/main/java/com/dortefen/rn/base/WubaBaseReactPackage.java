/*
 * A base ReactPackage whose subclasses build native modules and view managers from a
 * ReactApplicationContextWrapper. The wrapper carries the Fragment id and bundle id set by attach.
 * This class wraps the context, turns module specs into modules, and replaces null lists from
 * subclasses with empty ones.
 */
package com.dortefen.rn.base;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目内ReactPackage的基类：子类用包装后的上下文声明原生模块、JS模块和视图管理器，
 * 本类把它们交给React Native。
 */
public abstract class WubaBaseReactPackage implements ReactPackage {

    /**
     * These hold 0 and null until attach runs, and wrappers made before then carry those defaults.
     */
    private int mFragmentId;
    private String mBundleId;

    /**
     * 绑定承载RN页面的Fragment id和bundle id，创建模块时带入上下文包装
     */
    public WubaBaseReactPackage attach(int fragmentId, String bundleId) {
        mFragmentId = fragmentId;
        mBundleId = bundleId;
        return this;
    }

    protected abstract List<ModuleSpec> createWubaNativeModules(ReactApplicationContextWrapper reactContextWrapper);

    protected abstract List<Class<? extends WubaJavaScriptModule>> createWubaJSModules();

    protected abstract List<WubaViewManager> createWubaViewManagers(ReactApplicationContextWrapper reactContextWrapper);

    private ReactApplicationContextWrapper wrap(ReactApplicationContext reactContext) {
        // A context that is already wrapped is kept, so its own ids win over the ones attached
        // here.
        if (reactContext instanceof ReactApplicationContextWrapper) {
            return (ReactApplicationContextWrapper) reactContext;
        }
        // Each call makes a new wrapper, so native modules and view managers get separate wrapper
        // objects with the same ids.
        return new ReactApplicationContextWrapper(reactContext, mFragmentId, mBundleId);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        List<ModuleSpec> specs = createWubaNativeModules(wrap(reactContext));
        if (specs != null) {
            for (ModuleSpec spec : specs) {
                // Each provider is called right away, so every module is created here rather than
                // on first use.
                modules.add(spec.getProvider().get());
            }
        }
        return modules;
    }

    /**
     * 本包声明的JS模块
     */
    public List<Class<? extends WubaJavaScriptModule>> getJSModules() {
        List<Class<? extends WubaJavaScriptModule>> jsModules = createWubaJSModules();
        return jsModules == null ? new ArrayList<Class<? extends WubaJavaScriptModule>>() : jsModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        List<WubaViewManager> wubaViewManagers = createWubaViewManagers(wrap(reactContext));
        if (wubaViewManagers != null) {
            viewManagers.addAll(wubaViewManagers);
        }
        return viewManagers;
    }
}
