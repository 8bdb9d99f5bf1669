/*
 * Collects native modules, JS module classes and view managers from handlers registered on one
 * shared instance and exposes them as a React package. Each create method asks every registered
 * handler in registration order and concatenates the non-null lists it returns. With no handlers,
 * each create method returns an immutable empty list. Only handlers registered before the package
 * builds its lists contribute.
 */
package com.dortefen.rn;

import com.facebook.react.bridge.ModuleSpec;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaBaseReactPackage;
import com.dortefen.rn.base.WubaJavaScriptModule;
import com.dortefen.rn.base.WubaViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * rn 的module和view统一接口类
 */
@Deprecated
public class RNPartyModulePackage extends WubaBaseReactPackage {

    /**
     * Handlers in registration order. Duplicates are kept, so a handler registered twice
     * contributes its lists twice.
     */
    private List<ModuleHandler> mModuleHandlers = new ArrayList<>();

    /**
     * Private so the holder's instance is the only one.
     */
    private RNPartyModulePackage(){}

    @Override
    protected List<ModuleSpec> createWubaNativeModules(ReactApplicationContextWrapper reactContextWrapper) {
        if (mModuleHandlers.isEmpty()) {
            return Collections.emptyList();
        }
        
        List<ModuleSpec> moduleSpecs = new ArrayList<>();

        for (ModuleHandler moduleHandler : mModuleHandlers) {
            List<ModuleSpec> moduleSpecList = moduleHandler.handleNativeModules(reactContextWrapper);
            // A handler returning null contributes nothing, and the loop moves on to the next
            // handler.
            if (moduleSpecList != null) {
                moduleSpecs.addAll(moduleSpecList);
            }
        }

        return moduleSpecs;
    }

    @Override
    protected List<Class<? extends WubaJavaScriptModule>> createWubaJSModules() {
        if (mModuleHandlers.isEmpty()) {
            return Collections.emptyList();
        }

        List<Class<? extends WubaJavaScriptModule>> wubaJavaScriptModules = new ArrayList<>();

        for (ModuleHandler moduleHandler : mModuleHandlers) {
            List<Class<? extends WubaJavaScriptModule>> jsModules = moduleHandler.handleJavaScriptModules();

            if (jsModules != null) {
                wubaJavaScriptModules.addAll(jsModules);
            }
        }

        return wubaJavaScriptModules;
    }

    @Override
    protected List<WubaViewManager> createWubaViewManagers(ReactApplicationContextWrapper reactContextWrapper) {
        if (mModuleHandlers.isEmpty()) {
            return Collections.emptyList();
        }

        List<WubaViewManager> wubaViewManagers = new ArrayList<>();

        for (ModuleHandler moduleHandler : mModuleHandlers) {
            List<WubaViewManager> viewManagers = moduleHandler.handleViewModules(reactContextWrapper);

            if (viewManagers != null) {
                wubaViewManagers.addAll(viewManagers);
            }
        }

        return wubaViewManagers;
    }

    public void registerModules(ModuleHandler moduleHandler) {
        if (moduleHandler == null) {
            return;
        }

        mModuleHandlers.add(moduleHandler);
    }

    /**
     * Each method may return null or an empty list to add nothing for that category.
     */
    public interface ModuleHandler {
        List<ModuleSpec> handleNativeModules(ReactApplicationContextWrapper reactContextWrapper);

        List<Class<? extends WubaJavaScriptModule>> handleJavaScriptModules();

        List<WubaViewManager> handleViewModules(ReactApplicationContextWrapper reactContextWrapper);
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call, and the JVM runs that initialization once.
     */
    private static class RNPartyModulePackageHolder {
        private static RNPartyModulePackage INSTANCE = new RNPartyModulePackage();
    }

    public static RNPartyModulePackage getInstance() {
        return RNPartyModulePackageHolder.INSTANCE;
    }
}
