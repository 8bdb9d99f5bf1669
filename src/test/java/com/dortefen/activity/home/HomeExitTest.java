/*
 * Starts HomeActivity, presses back and expects a showing confirm dialog while the page stays
 * open. It then clicks the dialog view whose text is the quit_dialog_ok string and expects the
 * page to finish. The controller is kept in a field so that tearDown can pause, stop and destroy
 * the page and drop pending action logs, whether or not the test passed.
 */
package com.dortefen.activity.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.home.activity.HomeActivity;
import com.dortefen.imsg.ActionLogDrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Back on the home tab asks before leaving; its confirm finishes the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeExitTest {

    private ActivityController<HomeActivity> mHome;

    @After
    public void tearDown() throws Exception {
        // a home page left started keeps the app in the foreground, and its logs pending, for later tests
        mHome.pause().stop().destroy();
        ActionLogDrop.dropPending();
    }

    @Test
    public void backOnTheHomeTabConfirmsThenFinishes() {
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        mHome = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        HomeActivity home = mHome.get();
        // Idling runs the main looper's queued tasks so the page has settled before back is
        // pressed. The same is done after each action, so the dialog and the finish can be
        // observed.
        shadowOf(Looper.getMainLooper()).idle();

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());

        View ok = withText(dialog.getWindow().getDecorView(), home.getString(com.dortefen.mainframe.R.string.quit_dialog_ok));
        assertNotNull(ok);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string, returning null when none matches. contentEquals compares against a CharSequence, so
     * styled or builder text still matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
