/*
 * Builds and holds one ReactInstanceManager for an RN bundle. getPackages builds the package list
 * in a fixed order: MainReactPackage, then each WubaBaseReactPackage registered in
 * RNPackageContainer, then RNPartyModulePackage, then an inline package adding
 * RNClearTextInputManager. That list is attached to the page's fragmentId and bundleId.
 * createReactInstanceManager builds the manager from these packages and stores it, and the two
 * getters read that stored manager.
 */
package com.dortefen.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.dortefen.rn.base.WubaBaseReactPackage;
import com.dortefen.rn.common.RNPackageContainer;
import com.dortefen.rn.view.textinput.RNClearTextInputManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个RN运行实例：为bundle创建ReactInstanceManager，包含RN自带模块、各业务注册的包和项目的模块包
 */
public class WubaRN {

    /**
     * Only the application context is kept, and createReactInstanceManager casts it to
     * Application, so that cast requires the application context to be an Application.
     */
    private final Context mAppContext;
    private ReactInstanceManager mReactInstanceManager;

    WubaRN(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * 该页面（fragmentId）要用到的全部ReactPackage
     */
    public List<ReactPackage> getPackages(int fragmentId, String bundleId) {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        // Each registered package is attached to this page's ids, and whatever attach returns is
        // added.
        for (WubaBaseReactPackage pkg : RNPackageContainer.getInstance().getPackages(WubaBaseReactPackage.class)) {
            packages.add(pkg.attach(fragmentId, bundleId));
        }
        // RNPartyModulePackage comes after the container packages and so also after
        // MainReactPackage.
        packages.add(RNPartyModulePackage.getInstance().attach(fragmentId, bundleId));
        // Registered after MainReactPackage, so it replaces RN's own text input manager of the same name.
        packages.add(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                // This inline package adds no native modules, only the view manager below.
                return new ArrayList<>();
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                List<ViewManager> viewManagers = new ArrayList<>();
                viewManagers.add(new RNClearTextInputManager());
                return viewManagers;
            }
        });
        return packages;
    }

    /**
     * 用bundle文件（或调试服务上的模块路径）创建ReactInstanceManager，替换之前的实例
     */
    public ReactInstanceManager createReactInstanceManager(Activity activity, String bundleFile, String jsMainModulePath,
                                                           int fragmentId, String bundleId) {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication((Application) mAppContext)
                .setCurrentActivity(activity)
                .addPackages(getPackages(fragmentId, bundleId))
                .setUseDeveloperSupport(bundleFile == null)
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        WubaRNManager.getInstance().handleException(e);
                    }
                });
        // A file path such as "index.bundle" loads that file; null falls through to the main
        // module path.
        if (bundleFile != null) {
            builder.setJSBundleFile(bundleFile);
        } else {
            builder.setJSMainModulePath(jsMainModulePath);
        }
        // The new manager replaces the stored one; the previous manager is not destroyed here.
        mReactInstanceManager = builder.build();
        return mReactInstanceManager;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public ReactContext getReactContext() {
        // Null before the first createReactInstanceManager call, and whatever
        // getCurrentReactContext returns while the context is not yet built.
        return mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext();
    }
}
