/*
 * Starts ContactPickerActivity with an SMS body in the smsData extra and no contacts set up. It
 * then polls for the started intent, expects an SMSTO intent with no recipient, and checks that
 * the picker finishes.
 */
package com.dortefen.activity.components.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With no contacts on the phone the picker goes straight to the SMS app (no recipient
 * to pick) and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerActivityTest {

    @Test
    public void withoutContactsTheInvitationGoesToTheSmsApp() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ContactPickerActivity.class);
        start.putExtra("smsData", "{\"smsBody\":\"来试试这个应用\"}");
        ContactPickerActivity activity = Robolectric.buildActivity(ContactPickerActivity.class, start).setup().get();

        Intent sms = null;
        // Polls for up to five seconds. Each pass runs the main looper's queued tasks and checks
        // for a started activity, and the 20 ms sleep gives work on other threads time to post
        // back.
        long end = System.currentTimeMillis() + 5000;
        while (sms == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sms = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(activity.isFinishing());
    }
}
