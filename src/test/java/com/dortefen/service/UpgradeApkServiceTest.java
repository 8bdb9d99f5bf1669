/*
 * Covers two work styles of the upgrade service. Style 1 with the flag set runs a version check
 * against a local server; the test waits for the UPDATE_DIALOG_SHOW broadcast and reads the update
 * bean carried in it. Style 3 with a download path, under the test's network state, posts one
 * notification and stops the service. Setup swaps the static API home for the server address, and
 * tearDown restores it.
 */
package com.dortefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.WubaSetting;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.model.ApkUpdateBean;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A manual update check that finds a newer version asks the pages to show the update dialog with it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeApkServiceTest {
    private MockWebServer server;
    private String oldHome;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        oldHome = WubaSetting.MOBILE_API_HOME;
        WubaSetting.MOBILE_API_HOME = server.url("/").toString();
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.get().attachApp(app);
        PublicPreferencesUtils.setApplicationContext(app);
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
    }

    @After
    public void tearDown() throws Exception {
        WubaSetting.MOBILE_API_HOME = oldHome;
        server.shutdown();
    }

    @Test
    public void newerVersionBroadcastsUpdateDialog() throws Exception {
        // The answer carries infocode 0, version 9.9.9, the package path and isforce 0; the
        // broadcast bean must echo the version and the path.
        server.enqueue(new MockResponse().setBody("{\"infocode\":\"0\",\"data\":{\"versionnumber\":\"9.9.9\","
                + "\"path\":\"http://apk.example/app.apk\",\"prompttext\":\"修复问题\",\"isforce\":\"0\"}}"));
        Application app = RuntimeEnvironment.getApplication();
        // Work style 1 with flag true and show_toast false is the combination this test expects to
        // end in the dialog broadcast.
        Intent check = new Intent(app, UpgradeApkService.class)
                .putExtra("work_style", 1).putExtra("flag", true).putExtra("show_toast", false);

        Robolectric.buildService(UpgradeApkService.class, check).create().startCommand(0, 1);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.getPath(), request.getPath().startsWith("/api/checkapkupdate"));
        Intent shown = null;
        // Polls up to 100 rounds of 50 ms (about 5 seconds), idling the main looper each round,
        // and keeps the last intent whose action is UPDATE_DIALOG_SHOW, because the broadcast
        // follows the server's answer asynchronously.
        for (int i = 0; i < 100 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (Intent intent : sent) {
                if ("UPDATE_DIALOG_SHOW".equals(intent.getAction())) {
                    shown = intent;
                }
            }
            if (shown == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(shown);
        // The update details come back as a Serializable extra stored under
        // UPDATE_DIALOG_SHOW_DATA.
        ApkUpdateBean bean = (ApkUpdateBean) shown.getSerializableExtra("UPDATE_DIALOG_SHOW_DATA");
        assertEquals("9.9.9", bean.getVersionnumber());
        assertEquals("http://apk.example/app.apk", bean.getPath());
    }

    @Test
    public void backgroundDownloadOffWifiPostsPromptAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        // Work style 3 with an apk_down_path extra requests a background download.
        Intent download = new Intent(app, UpgradeApkService.class)
                .putExtra("work_style", 3).putExtra("apk_down_path", "http://apk.example/app.apk");

        UpgradeApkService service = Robolectric.buildService(UpgradeApkService.class, download)
                .create().startCommand(0, 1).get();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification has been posted, and the service has called stopSelf.
        assertEquals(1, shadowOf(manager).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
