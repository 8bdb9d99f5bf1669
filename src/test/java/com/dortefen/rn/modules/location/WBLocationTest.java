/*
 * Checks what WBLocation.checkLocationSetting reports to its JS callback when the app holds coarse
 * location permission but the device's location mode is off. The module is built by the project's
 * package after the handlers are registered, and the callback records each answer it gets.
 */
package com.dortefen.rn.modules.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.dortefen.rn.RNCommonModuleHandler;
import com.dortefen.rn.RNPartyModulePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** checkLocationSetting: with the location permission held but location off, JS hears "2". */
@RunWith(RobolectricTestRunner.class)
public class WBLocationTest {

    @Test
    public void permissionHeldButLocationOffAnswersTwo() {
        Application app = RuntimeEnvironment.getApplication();
        // Only coarse permission is granted; the test expects that to count as holding the
        // location permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Writing LOCATION_MODE_OFF into the secure settings is what turns location off for the
        // module.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        // Handlers are registered before attach(...) is asked to create the modules.
        RNPartyModulePackage.getInstance().registerModules(new RNCommonModuleHandler());
        WBLocation location = null;
        // The module is found by its JS name; if none matches, location stays null and the next
        // assertion fails.
        for (NativeModule module : RNPartyModulePackage.getInstance().attach(5, "101").createNativeModules(new ReactApplicationContext(app))) {
            if ("WBLocation".equals(module.getName())) {
                location = (WBLocation) module;
            }
        }
        assertNotNull(location);

        final List<Object> answers = new ArrayList<>();
        location.checkLocationSetting(new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add(args[0]);
            }
        });

        // A single entry shows the callback ran exactly once.
        assertEquals(1, answers.size());
        // The answer is the string "2", not a number.
        assertEquals("2", answers.get(0));
    }
}
