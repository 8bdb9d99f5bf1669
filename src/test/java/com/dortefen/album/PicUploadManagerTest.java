/*
 * Runs one upload of a small JPEG through PicUploadManager against a local MockWebServer. It then
 * checks both the request the server received and how the PicItem was updated. The upload finishes
 * off the test thread and reports through multiComplete. For that reason the test polls the main
 * looper until the callback fires or five seconds pass.
 */
package com.dortefen.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The publish pages' uploader (the car uploader over the publish PicItem): a picture posted to the
 * page's server path comes back SUCCESS with the URL the server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PicUploadManagerTest {

    @Test
    public void pictureIsPostedAndMarkedUploadedWithTheServerUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 bitmap compressed to JPEG at quality 90 gives the uploader a readable
            // picture file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MockWebServer server = new MockWebServer();
        // The single queued response answers the one expected POST, and its infocode 0 with the
        // picture URL as result is what the item's SUCCESS state and serverPath are checked
        // against.
        server.enqueue(new MockResponse().setBody("{\"infocode\":\"0\",\"result\":\"http://pic.test/p.jpg\"}"));
        server.start();
        try {
            // The upload goes through RxDataManager's network engine, so the engine is prepared
            // before uploadImage runs.
            RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
            List<PicItem> items = new ArrayList<>();
            items.add(new PicItem(picture.getAbsolutePath(), PicItem.TYPE_ALBUM));
            final List<List<PicItem>> done = new ArrayList<>();
            new PicUploadManager(app, false, items, server.url("/upload").toString(), new SimplePicUploadListener<PicItem>() {
                @Override
                public void multiComplete(List<PicItem> results) {
                    done.add(results);
                }
            }).uploadImage();

            // Waits up to five seconds on the server side, and a null result means the upload
            // never posted.
            RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(post);
            // Checks only that the body carries a file= field, not how the picture bytes are
            // encoded.
            assertTrue(post.getBody().readUtf8().contains("file="));
            long end = System.currentTimeMillis() + 5000;
            while (done.isEmpty() && System.currentTimeMillis() < end) {
                // The completion is delivered on the main looper, which Robolectric runs only when
                // it is idled here.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(1, done.size());
            assertEquals(PicItem.PicState.SUCCESS, items.get(0).state);
            assertEquals("http://pic.test/p.jpg", items.get(0).serverPath);
            // A requestCount of 1 shows the picture was sent exactly once, with no retry.
            assertEquals(1, items.get(0).requestCount);
        } finally {
            server.shutdown();
        }
    }
}
