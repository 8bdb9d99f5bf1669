/*
 * Starts CaptureFragmentActivity with a given intent, hands a string to its camera fragment as a
 * successful scan, and drains the main looper to see what follows. With return_as_result set, the
 * text is returned as the result and the activity finishes. A route in the internal jump scheme
 * starts the activity it names. Other text replaces the camera fragment with
 * CaptureIllegalFragment.
 */
package com.dortefen.zxing.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortefen.jump.JumpSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the scanner reads is handed back, opened as a route, or shown as text. */
@RunWith(RobolectricTestRunner.class)
public class CaptureFragmentActivityTest {

    private static CaptureFragmentActivity scan(Intent intent, String read) {
        Application app = RuntimeEnvironment.getApplication();
        // The internal scheme is set before the activity starts, so the wbmain route in the route
        // test is recognised.
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        intent.setClass(app, CaptureFragmentActivity.class);
        CaptureFragmentActivity page = Robolectric.buildActivity(CaptureFragmentActivity.class, intent).setup().get();
        CaptureFragment camera = (CaptureFragment) page.getSupportFragmentManager().findFragmentById(
                com.dortefen.mainframe.R.id.fragment_container_front);
        // Calls the success path directly with the text; no camera frame is decoded.
        camera.onScanQRCodeSuccess(read);
        // Runs what the success handler posted to the main looper before the caller inspects the
        // activity.
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void readTextGoesBackToTheCaller() {
        CaptureFragmentActivity page = scan(new Intent().putExtra("return_as_result", true), "hello");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("hello", shadowOf(page).getResultIntent().getStringExtra("result"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void readRouteOpensItsPage() {
        // The route's params carry a list name as JSON, and the test expects the car list activity
        // to be started.
        CaptureFragmentActivity page = scan(new Intent(), "wbmain://jump/car/list?params={\"list_name\":\"ershouche\"}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.dortefen.car.activity.CarInfoListFragmentActivity", next.getComponent().getClassName());
    }

    @Test
    public void otherTextIsShown() {
        CaptureFragmentActivity page = scan(new Intent(), "just words");
        assertTrue(page.getSupportFragmentManager().findFragmentById(com.dortefen.mainframe.R.id.fragment_container_front)
                instanceof CaptureIllegalFragment);
    }
}
