/*
 * Supplies native modules and view managers to RNPartyModulePackage for each RN instance. Native
 * modules are given as ModuleSpec entries whose Provider builds the module only when it is
 * requested. View managers are built at once on each call, and no JavaScript modules are declared.
 */
package com.dortefen.rn;

import com.dortefen.rn.modules.photo.RCTWBPhotoSelector;
import com.dortefen.rn.modules.publish.RCTWBShowCommunitySearch;
import com.dortefen.rn.modules.pay.WBPay;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaJavaScriptModule;
import com.dortefen.rn.base.WubaViewManager;
import com.dortefen.rn.modules.bugly.WBBuglyManager;
import com.dortefen.rn.modules.certify.WBOpenAuthSdk;
import com.dortefen.rn.modules.debug.WBDEBUG;
import com.dortefen.rn.modules.dev.DevPostman;
import com.dortefen.rn.modules.common.WBStatusBarManager;
import com.dortefen.rn.modules.dialog.RCTWBCustomDialogManager;
import com.dortefen.rn.modules.ext.ExtServiceModule;
import com.dortefen.rn.modules.jump.WBPageTransferDispatcher;
import com.dortefen.rn.modules.location.WBLocation;
import com.dortefen.rn.modules.login.WBAcountBindManager;
import com.dortefen.rn.modules.message.WBMessage;
import com.dortefen.rn.modules.net.WBNetwork;
import com.dortefen.rn.modules.publish.functionmenu.WBResourceCheckModule;
import com.dortefen.rn.modules.loading.WBLoadingBar;
import com.dortefen.rn.modules.log.RCTWBUserLog;
import com.dortefen.rn.modules.rxmodel.storage.Storage;
import com.dortefen.rn.modules.inputbox.WBCommentInputBox;
import com.dortefen.rn.modules.publish.PhoneVerifyModule;
import com.dortefen.rn.modules.publish.WBDigitKeyboard;
import com.dortefen.rn.modules.dialog.WBTitleImageDialog;
import com.dortefen.rn.modules.ad.BaiduAdSdk;
import com.dortefen.rn.modules.industry.WBIndustryManager;
import com.dortefen.rn.modules.area.WBAreaManager;
import com.dortefen.rn.modules.common.WBLoadData;
import com.dortefen.rn.modules.common.WBStatusBar;
import com.dortefen.rn.modules.common.WBRCTCarrierViewController;
import com.dortefen.rn.modules.discover.WBDiscoverExternButton;
import com.dortefen.rn.modules.login.WBLoginServiceManager;
import com.dortefen.rn.modules.login.WBLoginAccountServiceManager;
import com.dortefen.rn.modules.personal.WBHometownSelector;
import com.dortefen.rn.view.error.WBErrorView;
import com.dortefen.rn.view.circlemap.RNCircleMapViewManager;
import com.dortefen.rn.view.video.WBUIVideoViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

/**
 * 项目自带的RN原生模块和视图管理器，注册到RNPartyModulePackage后随每个RN实例创建
 */
public class RNCommonModuleHandler implements RNPartyModulePackage.ModuleHandler {

    /**
     * All providers capture the same final context wrapper, so every module built from this list
     * shares the context passed to this call.
     */
    @Override
    public List<ModuleSpec> handleNativeModules(final ReactApplicationContextWrapper context) {
        // A new list is built on every call, so no spec or module instance is shared between RN
        // instances.
        List<ModuleSpec> specs = new ArrayList<>();
        // Each spec passes the class its provider constructs, so the class given and the object
        // returned always match.
        specs.add(ModuleSpec.nativeModuleSpec(WBBuglyManager.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBBuglyManager(context);
            }
        }));
        // WBStatusBarManager and the later WBStatusBar are distinct classes, each with its own
        // spec.
        specs.add(ModuleSpec.nativeModuleSpec(WBStatusBarManager.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBStatusBarManager(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(RCTWBCustomDialogManager.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new RCTWBCustomDialogManager(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(ExtServiceModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new ExtServiceModule(context);
            }
        }));
        // Providers only call a constructor; nothing here runs until the module is requested.
        specs.add(ModuleSpec.nativeModuleSpec(WBPageTransferDispatcher.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBPageTransferDispatcher(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBMessage.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBMessage(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBNetwork.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBNetwork(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBResourceCheckModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBResourceCheckModule(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBLoadingBar.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBLoadingBar(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(RCTWBUserLog.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new RCTWBUserLog(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(Storage.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new Storage(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBCommentInputBox.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBCommentInputBox(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(PhoneVerifyModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new PhoneVerifyModule(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBDigitKeyboard.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBDigitKeyboard(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBTitleImageDialog.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBTitleImageDialog(context);
            }
        }));
        // Like every entry here, this is added unconditionally.
        specs.add(ModuleSpec.nativeModuleSpec(WBPay.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBPay(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBAcountBindManager.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBAcountBindManager(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBLocation.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBLocation(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(RCTWBPhotoSelector.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new RCTWBPhotoSelector(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(RCTWBShowCommunitySearch.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new RCTWBShowCommunitySearch(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBOpenAuthSdk.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBOpenAuthSdk(context);
            }
        }));
        // DevPostman and WBDEBUG are registered here with no condition, the same as the other
        // modules.
        specs.add(ModuleSpec.nativeModuleSpec(DevPostman.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new DevPostman(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBDEBUG.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBDEBUG(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(BaiduAdSdk.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new BaiduAdSdk(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBIndustryManager.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBIndustryManager(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBAreaManager.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBAreaManager(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBLoadData.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBLoadData(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBStatusBar.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBStatusBar(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBRCTCarrierViewController.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBRCTCarrierViewController(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBDiscoverExternButton.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBDiscoverExternButton(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBLoginServiceManager.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBLoginServiceManager(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBLoginAccountServiceManager.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBLoginAccountServiceManager(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBHometownSelector.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBHometownSelector(context);
            }
        }));
        // Specs stay in the order added; nothing in this method reorders or removes them.
        return specs;
    }

    /**
     * Declares no JavaScript modules; the caller gets an empty, modifiable list.
     */
    @Override
    public List<Class<? extends WubaJavaScriptModule>> handleJavaScriptModules() {
        return new ArrayList<>();
    }

    @Override
    public List<WubaViewManager> handleViewModules(ReactApplicationContextWrapper context) {
        // Unlike the native modules, these are constructed right away, with one new instance of
        // each per call; the context parameter is not used.
        List<WubaViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new WBErrorView());
        viewManagers.add(new WBUIVideoViewManager());
        viewManagers.add(new RNCircleMapViewManager());
        return viewManagers;
    }
}
