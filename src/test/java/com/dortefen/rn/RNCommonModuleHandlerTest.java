/*
 * Checks RNPartyModulePackage after RNCommonModuleHandler registers its modules: every created
 * module carries the fragment id and bundle id given to attach, and its context is a
 * ReactApplicationContextWrapper. One test follows WBMessage.sendMessage to an event on the
 * RxDataManager bus. The other creates the full module set, looks up ten modules by name and calls
 * three of them with one shared callback.
 */
package com.dortefen.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.modules.message.WBMessage;
import com.dortefen.rx.RxDataManager;

import com.dortefen.rn.modules.common.WBLoadData;
import com.dortefen.rn.modules.login.ShadowArguments;
import com.dortefen.rn.modules.login.WBLoginAccountServiceManager;
import com.dortefen.rn.modules.login.WBLoginServiceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/** The project's modules come out of the package with the page's context, and JS calls reach them. */
@RunWith(RobolectricTestRunner.class)
public class RNCommonModuleHandlerTest {

    @Test
    public void packageCreatesModulesForThePageAndMessageReachesBus() {
        RNPartyModulePackage.getInstance().registerModules(new RNCommonModuleHandler());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

        // attach(7, "170") picks fragment id 7 and bundle id "170", which the loop below expects
        // on each module.
        List<NativeModule> modules = RNPartyModulePackage.getInstance().attach(7, "170").createNativeModules(context);

        WBMessage message = null;
        for (NativeModule module : modules) {
            assertEquals("170", ((WubaReactContextBaseJavaModule) module).getBundleId());
            assertEquals(7, ((WubaReactContextBaseJavaModule) module).getFragmentId());
            assertTrue(((WubaReactContextBaseJavaModule) module).getContext() instanceof ReactApplicationContextWrapper);
            if ("WBMessage".equals(module.getName())) {
                message = (WBMessage) module;
            }
        }
        assertNotNull(message);

        final List<String> received = new ArrayList<>();
        // Subscribed before sending, so the event published by sendMessage is seen; the size check
        // right after the call needs it delivered on this thread.
        RxDataManager.getBus().observeEvents(WBMessage.RNMessageEvent.class).subscribe(new Action1<WBMessage.RNMessageEvent>() {
            @Override
            public void call(WBMessage.RNMessageEvent event) {
                received.add(event.action);
            }
        });
        message.sendMessage(WBMessage.ACTION_SWITCH_TO_NATIVE);

        assertEquals(1, received.size());
        // ACTION_SWITCH_TO_NATIVE arrives on the bus as the action person_to_user.
        assertEquals("person_to_user", received.get(0));
    }

    /**
     * Instrumenting the React bridge package lets Robolectric apply the ShadowArguments shadow to
     * its classes.
     */
    @Test
    @Config(shadows = ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
    public void everyModuleOfTheAppIsCreatedAndAnswersWithoutAPage() {
        RNPartyModulePackage.getInstance().registerModules(new RNCommonModuleHandler());
        // Keyed by getName; a later module with the same name would replace an earlier one.
        Map<String, NativeModule> byName = new HashMap<>();
        for (NativeModule module : RNPartyModulePackage.getInstance().attach(8, "171")
                .createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication()))) {
            byName.put(module.getName(), module);
        }
        for (String name : Arrays.asList("BaiduAdSdk", "WBIndustryManager", "WBAreaManager", "WBLoadData", "WBStatusBar",
                "WBRCTCarrierViewController", "WBDiscoverExternButton", "WBLoginServiceManager",
                "WBLoginAccountServiceManager", "WBHometownSelector")) {
            // The name is the failure message, so a missing module is named in the report.
            assertNotNull(name, byName.get(name));
        }

        final List<Object> answers = new ArrayList<>();
        // Keeps only each call's first argument; the three calls below share it, so answers line
        // up with call order only because each answers before returning.
        Callback callback = new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add(args[0]);
            }
        };
        ((WBLoadData) byName.get("WBLoadData")).loadNativeData("any", callback);
        ((WBLoginServiceManager) byName.get("WBLoginServiceManager")).show(callback);
        ((WBLoginAccountServiceManager) byName.get("WBLoginAccountServiceManager")).loginUseCode("13800000000", "1234", "", callback);

        assertEquals(3, answers.size());
        // loadNativeData answers an empty string for the key any, WBLoginServiceManager.show a map
        // with code 2, and loginUseCode the string 1.
        assertEquals("", answers.get(0));
        assertEquals(2, ((ReadableMap) answers.get(1)).getInt("code"));
        assertEquals("1", answers.get(2));
    }
}
