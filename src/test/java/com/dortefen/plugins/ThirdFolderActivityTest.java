/*
 * Runs the launch flow once so a first start is recorded, saves a city, then starts the desktop
 * shortcut's target by class name. The folder activity must be declared and exported. It must
 * start the launch activity with the shortcut flag and the saved city, and it must finish. That
 * launch intent is fed to a new launch activity, which must open home. awaitStarted polls for the
 * next started page, as the launch flow may start it some time after setup.
 */
package com.dortefen.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dortefen.activity.launch.LaunchActivity;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The 生活工具 desktop shortcut (the intent HomeActivity pins) opens ThirdFolderActivity,
 * which hands on to the launch flow with the third-folder mark and the city; the launch opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdFolderActivityTest {

    @Test
    public void shortcutGoesThroughTheLaunchToHome() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // a first start has run (it opens the city page)
        assertNotNull(awaitStarted(Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get()));
        PublicPreferencesUtils.saveCityName("北京");

        Intent shortcut = new Intent(Intent.ACTION_MAIN)
                .setClassName(RuntimeEnvironment.getApplication(), "com.dortefen.plugins.ThirdFolderActivity");
        // Resolving the intent by class name checks that the manifest declares the shortcut's
        // target.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(shortcut, 0);
        assertNotNull("the shortcut target is not declared", info);
        // The target must be exported because the shortcut is started from outside the app.
        assertTrue(info.activityInfo.exported);
        Activity folder = Robolectric.buildActivity(ThirdFolderActivity.class, shortcut).setup().get();
        Intent launch = Shadows.shadowOf(folder).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getBooleanExtra("third_folder_shortcut_intent", false));
        assertEquals("北京", launch.getStringExtra("pre_key_third_folder_city_name"));
        assertTrue(folder.isFinishing());

        // The launch intent built by the folder page is fed unchanged to a fresh launch activity.
        Intent home = awaitStarted(Robolectric.buildActivity(LaunchActivity.class, launch).setup().get());
        assertNotNull("the launch opened nothing", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    /**
     * Waits up to 400 rounds of 25 ms, about ten seconds in all. It runs the main looper each
     * round and returns the first activity started; the sleep gives other threads time to post
     * work.
     */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        // Null means nothing was started in time, and callers assert on it.
        return null;
    }
}
