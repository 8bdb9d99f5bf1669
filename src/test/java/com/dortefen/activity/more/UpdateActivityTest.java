package com.dortefen.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.mainframe.R;
import com.dortefen.service.UpgradeApkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * UPD update prompt: shows the new version's text, "update" hands the apk path to the upgrade
 * service (work style 2) and the prompt closes after its slide-out.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Test
    public void updateStartsTheDownloadAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class);
        intent.putExtra("update_prompt_text", "修复问题");
        intent.putExtra("new_version_number", "9.1");
        intent.putExtra("apk_down_path", "https://download.example/app.apk");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals("修复问题", ((TextView) activity.findViewById(R.id.UpdateDialogInfo)).getText().toString());

        // run first in the process, the app's one-time start has started its own services by now
        shadowOf(activity).clearStartedServices();
        activity.findViewById(R.id.UpdateDialogUpdate).performClick();

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpgradeApkService.class.getName(), service.getComponent().getClassName());
        assertEquals(2, service.getIntExtra("work_style", 0));
        assertEquals("https://download.example/app.apk", service.getStringExtra("apk_down_path"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
