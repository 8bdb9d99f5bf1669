/*
 * Checks how PermissionGrantFragment answers a refused camera permission. It shows a dialog
 * pointing at settings, and the dialog's cancel button reports the denial to the host activity
 * through OnPermissionReplyListener. HostActivity records the last reply in a field, and ask()
 * attaches the fragment without a view, carrying the permission style in its arguments.
 */
package com.dortefen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.grant.PermissionsDialog;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionGrantFragmentTest {

    public static class HostActivity extends FragmentActivity implements PermissionGrantFragment.OnPermissionReplyListener {
        /**
         * Null until a reply arrives; holds "granted" or "denied" after that.
         */
        String reply;

        @Override
        public void onGranted() {
            reply = "granted";
        }

        @Override
        public void onDenied() {
            reply = "denied";
        }
    }

    private static PermissionGrantFragment ask(HostActivity host, PermissionsDialog.PermissionsStyle style) {
        PermissionGrantFragment fragment = new PermissionGrantFragment();
        Bundle args = new Bundle();
        args.putSerializable(PermissionGrantFragment.PERMISSION_TYPE, style);
        fragment.setArguments(args);
        // Added by tag with no container and committed at once, so it is attached before the
        // result is delivered.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "grant").commitNow();
        return fragment;
    }

    @Test
    public void refusalOffersSettingsAndCancelTellsTheHost() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        PermissionGrantFragment fragment = ask(host, PermissionsDialog.PermissionsStyle.CAMERA);

        // Calls the result callback directly, as the system would after the user refused; no real
        // prompt is shown.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Lets the dialog posted by the fragment be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        // The message is the failure text, so wrong wording is visible in the report.
        assertTrue(message, message.contains("相机权限"));

        dialog.findViewById(R.id.negativeButton).performClick();
        // Advances the clock 400 ms so work delayed after the dialog closes has run before the
        // reply is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("denied", host.reply);
    }
}
