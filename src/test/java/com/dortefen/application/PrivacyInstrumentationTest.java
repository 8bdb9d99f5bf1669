/*
 * Drives PrivacyInstrumentation directly. After callApplicationOnCreate, newActivity substitutes
 * PrivacyActivity for LaunchActivity while consent is missing. The test then runs PrivacyActivity
 * with the launch intent and clicks the dialog's OK button. It checks that the activity finishes,
 * restarts LaunchActivity flagged as coming from the privacy page and stores consent. Finally the
 * hook must create LaunchActivity itself.
 */
package com.dortefen.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.activity.launch.LaunchActivity;
import com.dortefen.activity.privacy.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The privacy gate (jobs §2 B): until the user agrees, the hook hands out PrivacyActivity for
 * LaunchActivity; agreeing saves the consent and starts the held launch intent, after which
 * LaunchActivity itself is made.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyInstrumentationTest {

    @Test
    public void launchWaitsBehindThePrivacyPageUntilConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyInstrumentation hook = new PrivacyInstrumentation(new InstrumentationReflect());
        // The hook is given the application before any newActivity call.
        hook.callApplicationOnCreate(app);
        Intent launch = new Intent(app, LaunchActivity.class);
        ClassLoader cl = getClass().getClassLoader();

        Activity first = hook.newActivity(cl, LaunchActivity.class.getName(), launch);
        assertEquals(PrivacyActivity.class, first.getClass());

        // On a device the activity keeps the launching intent: PrivacyActivity gets LaunchActivity's.
        FragmentActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, launch).setup().get();
        // The consent dialog fragment appears through the main looper, so the looper is idled
        // before the fragment is looked up by its privacyDialogFragment tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) privacy.getSupportFragmentManager().findFragmentByTag("privacyDialogFragment");
        // The click is followed by idling, so the consent save and the restart run before the
        // checks.
        dialog.getView().findViewById(com.dortefen.mainframe.R.id.launch_op_bt_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(privacy.isFinishing());
        Intent started = Shadows.shadowOf(privacy).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(PrivacyActivity.KEY_LAUNCH_FROM_PRIVACY, false));
        assertTrue(PrivacyInstrumentation.hasConfirmPrivacy(app));
        // The same request, made again now that consent is recorded, yields LaunchActivity.
        assertEquals(LaunchActivity.class, hook.newActivity(cl, LaunchActivity.class.getName(), launch).getClass());
    }
}
