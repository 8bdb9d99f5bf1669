/*
 * Registers the tribe module's React Native pieces with the package base class. That is one native
 * module built lazily through a Provider, one view manager, and no JavaScript modules.
 */
package com.dortefen.tribe.rn;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaBaseReactPackage;
import com.dortefen.rn.base.WubaJavaScriptModule;
import com.dortefen.rn.base.WubaViewManager;
import com.dortefen.tribe.publish.rn.modules.WBMediaImageView;
import com.dortefen.tribe.publish.rn.modules.WBPublishFunctionMenuModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

/**
 * The tribe module's React Native package: the publish function menu module and the media image
 * view of the RN publish page.
 */
public class TribeRNPackage extends WubaBaseReactPackage {

    @Override
    protected List<ModuleSpec> createWubaNativeModules(final ReactApplicationContextWrapper reactContextWrapper) {
        List<ModuleSpec> specs = new ArrayList<>();
        // The Provider defers construction: a WBPublishFunctionMenuModule is created with the
        // captured context wrapper only when its get is called.
        specs.add(ModuleSpec.nativeModuleSpec(WBPublishFunctionMenuModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBPublishFunctionMenuModule(reactContextWrapper);
            }
        }));
        return specs;
    }

    @Override
    protected List<Class<? extends WubaJavaScriptModule>> createWubaJSModules() {
        // An empty list tells the base package this module exposes no JavaScript modules.
        return Collections.emptyList();
    }

    @Override
    protected List<WubaViewManager> createWubaViewManagers(ReactApplicationContextWrapper reactContextWrapper) {
        // Each call creates a new WBMediaImageView instance.
        List<WubaViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new WBMediaImageView());
        return viewManagers;
    }
}
