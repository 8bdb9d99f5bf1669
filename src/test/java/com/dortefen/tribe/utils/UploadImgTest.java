/*
 * Uploads a HEIC file to a MockWebServer through UploadImg.publishPic while a JPEG with the same
 * base name lies beside it. After the single callback arrives, the test checks that the JPEG's
 * bytes are unchanged.
 */
package com.dortefen.tribe.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.rx.RxDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** A HEIC picture goes up as a JPEG made for it; the user's own pictures stay as they are. */
@RunWith(RobolectricTestRunner.class)
public class UploadImgTest {

    @Test
    public void heicBesideAJpegOfTheSameNameLeavesThatJpegAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File heic = new File(app.getCacheDir(), "IMG_1.heic");
        Files.write(heic.toPath(), new byte[]{1, 2, 3});
        File jpg = new File(app.getCacheDir(), "IMG_1.jpg");
        byte[] photo = {4, 5, 6};
        Files.write(jpg.toPath(), photo);
        MockWebServer server = new MockWebServer();
        // A single success reply, infocode 0 with a result URL, queued before the server starts.
        server.enqueue(new MockResponse().setBody("{\"infocode\":\"0\",\"result\":\"http://pic.test/1.jpg\"}"));
        server.start();
        try {
            RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
            // Collects either the item or the error, so the wait below ends on either outcome.
            final List<Object> done = new ArrayList<>();
            new UploadImg(app).setServerPath(server.url("/upload").toString())
                    .publishPic(heic.getAbsolutePath()).subscribe(done::add, done::add);
            // The upload is asynchronous; the loop idles the main looper, where callbacks can be
            // delivered, and waits up to 5 seconds.
            long end = System.currentTimeMillis() + 5000;
            while (done.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Exactly one callback, a success or an error.
            assertEquals(1, done.size());
            // IMG_1.jpg still holds 4, 5, 6, so the upload did not overwrite it.
            assertArrayEquals(photo, Files.readAllBytes(jpg.toPath()));
        } finally {
            server.shutdown();
        }
    }
}
