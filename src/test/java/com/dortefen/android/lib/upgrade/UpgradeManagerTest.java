/*
 * Exercises UpgradeManager's download path against a MockWebServer. requestResources returns an Rx
 * observable that the tests resolve with toBlocking().single(). The body is stored at the path
 * getRealPath gives for the address. setUp starts the server and gives PreferencesContextUtils the
 * application context before the manager is used. tearDown shuts the server down after each test.
 */
package com.dortefen.android.lib.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.dortefen.utils.PreferencesContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Upgrade package download: stored under its address' key, MD5 checked, reused once there. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        context = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsOnceAndReusesTheFile() throws Exception {
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        UpgradeManager manager = UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage);
        Uri uri = Uri.parse(server.url("/app.apk").toString());
        // Computes the body's MD5 as 32 lowercase hex digits, and %032x pads with zeros so that
        // leading zero bytes are not dropped from the string.
        String realMd5 = String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest("apk-bytes".getBytes(StandardCharsets.UTF_8))));

        File file = manager.requestResources(uri, null, 1, context, realMd5, null).toBlocking().single();

        assertEquals("apk-bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(manager.getRealPath(uri), file.getAbsolutePath());
        // The second request for the same address and MD5 returns the same file, and the server's
        // request count of 1 shows nothing was downloaded again.
        File again = manager.requestResources(uri, null, 1, context, realMd5, null).toBlocking().single();
        assertEquals(file, again);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void wrongMd5FailsAndLeavesNoFile() throws Exception {
        server.enqueue(new MockResponse().setBody("tampered"));
        UpgradeManager manager = UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage);
        Uri uri = Uri.parse(server.url("/bad.apk").toString());
        boolean failed = false;
        try {
            // toBlocking().single() rethrows the stream's failure as a RuntimeException, which the
            // catch records; any other throwable type would escape the test.
            manager.requestResources(uri, null, 1, context, "00000000000000000000000000000000", null).toBlocking().single();
        } catch (RuntimeException e) {
            failed = true;
        }
        assertTrue(failed);
        // After the failed check, no file is left at the storage path derived from the address.
        assertFalse(new File(manager.getRealPath(uri)).exists());
    }
}
