package com.norsafen.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.dortefen.Constant;
import com.dortefen.WubaSetting;
import com.dortefen.application.VendorController;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.mainframe.R;
import com.networkbench.agent.impl.NBSAppAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher (jobs §2 A): its steps (permission, data init, business) run through on the booted
 * Application and open the majia home; on a first start with no city the city page comes over it.
 */
@RunWith(RobolectricTestRunner.class)
public class EscMajiaLaunchActivityTest {

    @Test
    public void firstStartOpensTheMajiaHomeWithTheCityPageOverIt() throws Exception {
        // the user allows the phone-state permission that a first start asks for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity launcher = Robolectric.buildActivity(EscMajiaLaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        Intent city = awaitStarted(launcher);
        assertNotNull("the launch steps opened nothing", city);
        assertEquals("com.dortefen.activity.city.CityHotActivity", city.getComponent().getClassName());
        assertEquals("changeCity", city.getStringExtra("pagetype"));
        Intent home = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.dortefen.car.majia.CarMajiaCategoryFragmentActivity", home.getComponent().getClassName());
    }

    /** A desktop shortcut that names no shortcut page (an older version's page) opens the majia home. */
    @Test
    public void shortcutNamingNoShortcutPageOpensHome() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity launcher = Robolectric.buildActivity(EscMajiaLaunchActivity.class, new Intent(Intent.ACTION_MAIN)
                .putExtra("shortcut_intent", true).putExtra("shortcut_intent_class", "com.dortefen.activity.InfoListActivity")).setup().get();
        Intent next = awaitStarted(launcher);
        assertNotNull("the shortcut opened nothing", next);
        assertEquals("com.dortefen.car.majia.CarMajiaCategoryFragmentActivity", next.getComponent().getClassName());
    }

    /** On a preinstalled build the device id goes to the monitoring agent only once the disclaimer is accepted. */
    @Test
    public void deviceIdWaitsForTheDisclaimer() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WubaSetting.DECLARATION_SWITCH = VendorController.DECLARATION_JINLI;
        WubaSetting.IS_BUILT_IN_MANUFACTURERS = true;
        NBSAppAgent.setUserIdentifier(null);
        try {
            Activity launcher = Robolectric.buildActivity(EscMajiaLaunchActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            AlertDialog notice = null;
            for (int i = 0; i < 400 && notice == null; i++) {
                ShadowLooper.idleMainLooper();
                notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                Thread.sleep(25);
            }
            assertNotNull("the disclaimer did not show", notice);
            assertNull(NBSAppAgent.getUserIdentifier());

            notice.findViewById(R.id.DeclarationAccept).performClick();
            assertEquals(DeviceInfoUtils.getImei(launcher), NBSAppAgent.getUserIdentifier());
            assertNotNull("the launch steps opened nothing", awaitStarted(launcher));
        } finally {
            WubaSetting.DECLARATION_SWITCH = VendorController.DECLARATION_NONE;
            WubaSetting.IS_BUILT_IN_MANUFACTURERS = false;
            Constant.isDeclaration = false;
        }
    }

    /** The steps run partly on io threads: idles the main looper until the launcher starts something. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }
}
