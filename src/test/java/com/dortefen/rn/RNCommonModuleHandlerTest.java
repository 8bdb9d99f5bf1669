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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/** RN-2: the project's modules come out of the package with the page's context, and JS calls reach them. */
@RunWith(RobolectricTestRunner.class)
public class RNCommonModuleHandlerTest {

    @Test
    public void packageCreatesModulesForThePageAndMessageReachesBus() {
        RNPartyModulePackage.getInstance().registerModules(new RNCommonModuleHandler());
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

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
        RxDataManager.getBus().observeEvents(WBMessage.RNMessageEvent.class).subscribe(new Action1<WBMessage.RNMessageEvent>() {
            @Override
            public void call(WBMessage.RNMessageEvent event) {
                received.add(event.action);
            }
        });
        message.sendMessage(WBMessage.ACTION_SWITCH_TO_NATIVE);

        assertEquals(1, received.size());
        assertEquals("person_to_user", received.get(0));
    }
}
