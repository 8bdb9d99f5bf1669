/*
 * Drives WBAcountBindManager.bindSocialAccount with a phone-bind request and checks the single
 * answer its JS callback gets. Arguments.createMap is shadowed to return a JavaOnlyMap, and the
 * React bridge package is instrumented so that shadow applies, which lets the answer be read back
 * as a plain map. The main looper is drained before asserting because the answer may be posted
 * there.
 */
package com.dortefen.rn.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.dortefen.rn.RNCommonModuleHandler;
import com.dortefen.rn.RNPartyModulePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** bindSocialAccount: the module comes from the project's package; the login SDK's bind answer reaches the JS callback once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class WBAcountBindManagerTest {

    @Test
    public void bindPhoneAnswerGoesToTheJsCallbackOnce() {
        // Registration comes before attach, which builds the modules.
        RNPartyModulePackage.getInstance().registerModules(new RNCommonModuleHandler());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        WBAcountBindManager manager = null;
        // The manager is picked out by its JS name; no match leaves it null and fails the next
        // assertion.
        for (NativeModule module : RNPartyModulePackage.getInstance().attach(3, "190").createNativeModules(context)) {
            if ("WBAcountBindManager".equals(module.getName())) {
                manager = (WBAcountBindManager) module;
            }
        }
        assertNotNull(manager);

        final List<ReadableMap> answers = new ArrayList<>();
        // Only bindType is given, set to "bindPhone".
        manager.bindSocialAccount(JavaOnlyMap.of("bindType", "bindPhone"), new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add((ReadableMap) args[0]);
            }
        });
        // Runs work posted to the main looper; without this the list could still be empty when
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        // In this environment the bind is expected to fail, with isSuccess false and the message
        // checked below.
        assertFalse(answers.get(0).getBoolean("isSuccess"));
        assertEquals("登录服务不可用", answers.get(0).getString("msg"));
    }
}
