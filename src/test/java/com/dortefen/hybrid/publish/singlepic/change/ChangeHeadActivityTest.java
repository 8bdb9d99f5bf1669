/*
 * Opens the avatar page through its static start helper from a plain host activity, then builds
 * the page from the intent that helper started. It checks the title, that the change button
 * finishes with RESULT_OK, and that the left title button finishes with RESULT_CANCELED.
 */
package com.dortefen.hybrid.publish.singlepic.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.hybrid.R;
import com.dortefen.views.TitleTextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Avatar: the current avatar is shown; the change button answers RESULT_OK, back answers RESULT_CANCELED. */
@RunWith(RobolectricTestRunner.class)
public class ChangeHeadActivityTest {

    /**
     * Each case builds activities, so Fresco is set up first, with SoLoader in test mode.
     */
    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * A fresh page is opened through start(), so the extras are exactly the ones that helper puts
     * on the intent.
     */
    private ChangeHeadActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are 7, a remote avatar URL and a local path.
        ChangeHeadActivity.start(host, 7, "https://pic.example/a.jpg", "/sdcard/a.jpg");
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ChangeHeadActivity.class, started).setup().get();
    }

    @Test
    public void changeAnswersOkAndBackAnswersCanceled() {
        ChangeHeadActivity change = open();
        assertEquals("我的头像", ((TitleTextView) change.findViewById(R.id.title)).getText().toString());
        change.findViewById(R.id.btn_change_avatar).performClick();
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // A second page is opened because the first one is already finishing.
        ChangeHeadActivity back = open();
        back.findViewById(R.id.title_left_btn).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }
}
