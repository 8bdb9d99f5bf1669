/*
 * Checks that the video player hands the played clip back as its result when the title bar's right
 * button is pressed. The test puts a VideoItem in the starting intent under "VIDEO_PLAY" and
 * starts the activity. It clicks the button, then checks that the activity is finishing with
 * RESULT_OK and that the result intent carries the same clip under the same key.
 */
package com.dortefen.imsg.chatbase.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.hybrid.publish.activity.videoselect.VideoItem;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.LoggerServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMVideoPlayActivityTest {

    @Test
    public void sendReturnsThePlayedVideoAsVideoPlayResultOk() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        // The player logs through the platform logger, which the app initializer registers.
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        VideoItem item = new VideoItem();
        // Only the path is set; no file is written there before the player starts.
        item.videoPath = app.getCacheDir().getAbsolutePath() + "/clip.mp4";
        item.title = "clip";
        // The duration of 12000 is passed along but not asserted.
        item.duration = 12000;
        Intent intent = new Intent(app, IMVideoPlayActivity.class);
        // This is the same key the result is read back under below.
        intent.putExtra("VIDEO_PLAY", item);

        IMVideoPlayActivity activity = Robolectric.buildActivity(IMVideoPlayActivity.class, intent).setup().get();
        // The class is named in full because the im module's R is not imported here.
        activity.findViewById(com.dortefen.im.R.id.title_right_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The item comes back as a Serializable extra, so its fields are compared rather than its
        // identity.
        VideoItem sent = (VideoItem) shadowOf(activity).getResultIntent().getSerializableExtra("VIDEO_PLAY");
        assertEquals(item.videoPath, sent.videoPath);
        assertEquals("clip", sent.title);
    }
}
