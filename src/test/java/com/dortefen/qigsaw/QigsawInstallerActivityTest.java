/*
 * Walks the on-demand install flow: FeatureJumpMiddleActivity, given a split name in its intent,
 * starts an activity for result, and the test feeds that intent to QigsawInstallerActivity. One
 * test checks the installer's title bar. The other registers split info pointing at a
 * MockWebServer, confirms the download dialog, and waits for the installer to finish with
 * RESULT_OK. It then hands that result back to the middle page, which starts TribeDetailActivity.
 * tearDown clears process-wide singletons between tests.
 */
package com.dortefen.qigsaw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dortefen.imsg.ActionLogDrop;
import com.dortefen.jump.FeatureJumpMiddleActivity;
import com.dortefen.tribe.detail.activity.TribeDetailActivity;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.iqiyi.android.qigsaw.core.splitrequest.splitinfo.SplitInfoManagerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A jump to a feature split that is not installed opens the installer page, which installs it and replays the jump. */
@RunWith(RobolectricTestRunner.class)
public class QigsawInstallerActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // the split list and the install sessions are the process's: later tests start with none
        for (Class<?> holder : new Class<?>[]{SplitInfoManagerService.class, SplitInstallManagerFactory.class}) {
            // The static instance field is private, so reflection opens it before setting it to
            // null.
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ActionLogDrop.dropPending();
    }

    @Test
    public void middlePageOpensTheInstallerWithItsTitleBar() {
        Intent middle = new Intent(RuntimeEnvironment.getApplication(), FeatureJumpMiddleActivity.class)
                .putExtra(BaseSplitInstallTransitionActivity.MOUDLE_NAME, "WubaTribeFeature");
        FeatureJumpMiddleActivity jump = Robolectric.buildActivity(FeatureJumpMiddleActivity.class, middle).setup().get();
        // Robolectric records started activities instead of launching them, so the test takes the
        // intent the middle page started for result and builds the installer from it.
        Intent next = shadowOf(jump).getNextStartedActivityForResult().intent;

        QigsawInstallerActivity installer = Robolectric.buildActivity(QigsawInstallerActivity.class, next).setup().get();
        assertEquals("功能安装", installer.getTitlebarHolder().mTitleTextView.getText().toString());
        assertEquals(View.VISIBLE, installer.getTitlebarHolder().mLeftBtn.getVisibility());
    }

    @Test
    public void continueDownloadInstallsTheSplitAndReplaysTheJump() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.enqueue(new MockResponse().setBody("apk"));
        // Split info with one split, WubaTribeFeature, whose url is the mock server path and whose
        // size, 3, matches the three-byte body queued above.
        File info = new File(app.getFilesDir(), "1.json");
        Files.write(info.toPath(), ("{\"splits\":[{\"splitName\":\"WubaTribeFeature\",\"url\":\""
                + server.url("/qigsaw/WubaTribeFeature.apk") + "\",\"size\":3}]}").getBytes(StandardCharsets.UTF_8));
        // Registers that file as split info version 1, so the installer can find the split's url.
        Qigsaw.updateSplits(app, "1", info.getPath());
        Intent middle = new Intent(app, FeatureJumpMiddleActivity.class)
                .putExtra(BaseSplitInstallTransitionActivity.MOUDLE_NAME, "WubaTribeFeature")
                .putExtra("tradeline", "core").putExtra("pagetype", "tribeDetail").putExtra("protocol", "{\"aid\":\"10001\"}");
        FeatureJumpMiddleActivity jump = Robolectric.buildActivity(FeatureJumpMiddleActivity.class, middle).setup().get();
        Intent next = shadowOf(jump).getNextStartedActivityForResult().intent;
        ActivityController<QigsawInstallerActivity> installer = Robolectric.buildActivity(QigsawInstallerActivity.class, next).setup();

        // on mobile data the page asks first; 继续下载 fetches the apk
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Polls for up to about five seconds, running main-looper tasks each round, until the
        // installer is finishing.
        for (int i = 0; i < 500 && !installer.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // takeRequest returns the first request the server recorded, which must be the apk path
        // from the info file.
        assertEquals("/qigsaw/WubaTribeFeature.apk", server.takeRequest().getPath());
        assertEquals(Activity.RESULT_OK, shadowOf(installer.get()).getResultCode());
        // Hands the installer's result back to the middle page, as Android does when the started
        // activity returns.
        shadowOf(jump).receiveResult(next, Activity.RESULT_OK, shadowOf(installer.get()).getResultIntent());
        assertEquals(TribeDetailActivity.class.getName(), shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
        // Runs the rest of the installer's lifecycle so it is torn down before tearDown resets the
        // singletons.
        installer.pause().stop().destroy();
    }
}
