package com.dortefen.activity.more;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.activity.more.utils.UploadLogActivity;
import com.dortefen.application.AppHelper;
import com.dortefen.mainframe.R;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Debug log upload page: it opens on today with the device id shown, and "upload" writes the log
 * header off the main thread, uploads the day's log and then tells the user to send the id.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLogActivityTest {

    @Test
    public void uploadEndsWithTheSendIdPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        UploadLogActivity activity = Robolectric.buildActivity(UploadLogActivity.class).setup().get();
        TextView day = activity.findViewById(R.id.select_time_tv);
        assertTrue(day.getText().length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.uuid_tv)).getText().toString().startsWith("设备唯一标识"));

        activity.findViewById(R.id.upload_btn).performClick();
        long end = System.currentTimeMillis() + 5000;
        Dialog dialog = null;
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
