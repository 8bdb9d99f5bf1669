/*
 * Runs ForceUpgradeApkService against a MockWebServer that serves a short body as the package. The
 * download test listens on RxDataManager's bus for UpdateState events and starts the service with
 * the URL in the apkurl extra. It waits until a SUCESSS state arrives, then checks that the file
 * at the path UpgradeManager derives from that URL holds the served bytes. The second test starts
 * the service with a null intent, as Android does when restarting a sticky service, and passes as
 * long as nothing throws.
 */
package com.dortefen.forceupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dortefen.android.lib.upgrade.UpgradeConstant;
import com.dortefen.android.lib.upgrade.UpgradeManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rx.Subscription;
import rx.functions.Action1;

/** Forced upgrade: the new package is downloaded and the upgrade dialog is told it succeeded. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpgradeApkServiceTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void packageIsDownloadedAndSuccessPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        server.enqueue(new MockResponse().setBody("APK-BYTES"));
        String url = server.url("/app-9.0.apk").toString();
        // A CopyOnWriteArrayList, because events may be added from another thread while the wait
        // loop reads the list.
        final List<UpdateState.StateBean> states = new CopyOnWriteArrayList<>();
        Subscription sub = RxDataManager.getBus().observeEvents(UpdateState.class).subscribe(new Action1<UpdateState>() {
            @Override
            public void call(UpdateState state) {
                states.add(state.stateBean);
            }
        });

        Intent intent = new Intent(app, ForceUpgradeApkService.class).putExtra("apkurl", url);
        ForceUpgradeApkService service = Robolectric.buildService(ForceUpgradeApkService.class, intent).create().get();
        // buildService(...).create() does not start the service, so onStart is called directly
        // with the intent and start id 1.
        service.onStart(intent, 1);
        long end = System.currentTimeMillis() + 5000;
        // Waits at most 5 seconds, idling the main looper every 20 ms so that work posted there
        // can run.
        while (!states.contains(UpdateState.StateBean.SUCESSS) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Unsubscribes before asserting, so the bus stops adding to this test's list.
        sub.unsubscribe();

        assertTrue(states.contains(UpdateState.StateBean.SUCESSS));
        // getRealPath maps the URL to the file the manager stores it under, so the test finds the
        // download without knowing its file name.
        File apk = new File(UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage).getRealPath(Uri.parse(url)));
        assertEquals("APK-BYTES", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void stickyRestartWithoutIntentDoesNotCrash() {
        ForceUpgradeApkService service = Robolectric.buildService(ForceUpgradeApkService.class).create().get();
        service.onStartCommand(null, 0, 1);
    }
}
