package com.dortefen.qigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.android.qigsaw.core.splitdownload.DownloadCallback;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The host's split downloader fetches the splits that do not ship with the app and keeps them under their names. */
@RunWith(RobolectricTestRunner.class)
public class QigsawDownloaderTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void deferredDownloadSkipsTheNativeSplitAndCompletesTheOther() throws Exception {
        // The single queued response serves the tribe request; its three-byte body matches the 3
        // given with that request.
        server.enqueue(new MockResponse().setBody("apk"));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splits");
        // mkdirs returns false when the folder already exists, so isDirectory keeps the assertion
        // true in that case.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        List<DownloadRequest> requests = Arrays.asList(
                new DownloadRequest("native://libtribe.so", dir.getPath(), "native.apk", "native", 0),
                new DownloadRequest(server.url("/qigsaw/tribe.apk").toString(), dir.getPath(), "tribe.apk", "tribe", 3));
        // A copy-on-write list, since callbacks may land on another thread while the test thread
        // reads it.
        final List<String> ends = new CopyOnWriteArrayList<>();

        new QigsawDownloader().deferredDownload(1, requests, new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long currentLength) {
            }

            @Override
            public void onCompleted() {
                ends.add("completed");
            }

            @Override
            public void onCanceled() {
                ends.add("canceled");
            }

            @Override
            public void onError(int errorCode) {
                ends.add("error " + errorCode);
            }
        }, false);
        // Up to 500 rounds of 10 ms, about five seconds; each round runs main-looper tasks so
        // callbacks posted there fire, and the loop stops at the first end event.
        for (int i = 0; i < 500 && ends.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Arrays.asList("completed"), ends);
        // One request in all, so only the tribe URL reached the server.
        assertEquals(1, server.getRequestCount());
        assertTrue(new File(dir, "tribe.apk").isFile());
    }
}
