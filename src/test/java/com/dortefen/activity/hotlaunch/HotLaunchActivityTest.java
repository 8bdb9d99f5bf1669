package com.dortefen.activity.hotlaunch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The warm-start splash shows only an ad that is ready; with none cached (and no
 * network to fetch one) it closes at once and the page the user came back to is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HotLaunchActivityTest {

    @Test
    public void closesAtOnceWithoutACachedAd() throws Exception {
        // Off line: no ad is fetched on the spot either.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HotLaunchActivity activity = Robolectric.buildActivity(HotLaunchActivity.class).setup().get();
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
    }
}
