package com.norsafen.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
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
