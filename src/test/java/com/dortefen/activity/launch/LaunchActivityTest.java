package com.dortefen.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.RedirectActivity;
import com.dortefen.home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host-app start (jobs §2 B): RedirectActivity hands an outside link on to LaunchActivity as a
 * wbmain link; the launch steps open the city page on the first start and HomeActivity on the next.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void outsideLinkLaunchesAndTheNextStartOpensHome() throws Exception {
        // the user allows the phone-state permission that a first start asks for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity redirect = Robolectric.buildActivity(RedirectActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example/car/list?x=1"))).setup().get();
        Intent launch = Shadows.shadowOf(redirect).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("wbmain://m.example/car/list?x=1", launch.getDataString());
        assertTrue(redirect.isFinishing());

        Intent first = awaitStarted(Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        assertNotNull("the launch steps opened nothing", first);
        assertEquals("changeCity", first.getStringExtra("pagetype"));

        Intent next = awaitStarted(Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get());
        assertNotNull("the second start opened nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The steps run partly on io threads: idles the main looper until the activity starts something. */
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
