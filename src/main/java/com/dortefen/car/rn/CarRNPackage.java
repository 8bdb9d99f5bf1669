/*
 * Registers CarVoiceRecognizeModule as the single native module of the car React Native pages,
 * with no JavaScript modules and no view managers. The module is built through a Provider, so it
 * is created only when React asks for it, using the context wrapper given to
 * createWubaNativeModules.
 */
package com.dortefen.car.rn;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaBaseReactPackage;
import com.dortefen.rn.base.WubaJavaScriptModule;
import com.dortefen.rn.base.WubaViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

/**
 * The car trade line's React Native package: the voice input module of the car RN pages.
 */
public class CarRNPackage extends WubaBaseReactPackage {

    @Override
    protected List<ModuleSpec> createWubaNativeModules(final ReactApplicationContextWrapper reactContextWrapper) {
        List<ModuleSpec> specs = new ArrayList<>();
        // reactContextWrapper is final so that the anonymous Provider can capture it.
        specs.add(ModuleSpec.nativeModuleSpec(CarVoiceRecognizeModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new CarVoiceRecognizeModule(reactContextWrapper);
            }
        }));
        return specs;
    }

    @Override
    protected List<Class<? extends WubaJavaScriptModule>> createWubaJSModules() {
        // Collections.emptyList is immutable, so adding to the returned list throws.
        return Collections.emptyList();
    }

    @Override
    protected List<WubaViewManager> createWubaViewManagers(ReactApplicationContextWrapper reactContextWrapper) {
        return Collections.emptyList();
    }
}
