/*
 * Checks the video proxy against a MockWebServer origin. A first play through the local proxy URL
 * streams the origin's bytes and leaves a complete cached file, after which the proxy URL becomes
 * a file URL. A second test writes a cached file by hand and checks that a Range request is
 * answered as a partial response from it.
 */
package com.dortefen.wbvideo.videocache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.wbvideo.videocache.CacheListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Videos play through the local proxy, which keeps a whole fetch as the cached copy. */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyCacheServerTest {
    /**
     * Created and started before each test and shut down after it, so queued responses and request
     * counts never carry over between tests.
     */
    private MockWebServer origin;

    @Before
    public void setUp() throws Exception {
        origin = new MockWebServer();
        origin.start();
    }

    @After
    public void tearDown() throws Exception {
        origin.shutdown();
    }

    @Test
    public void playedVideoIsServedThenCached() throws Exception {
        // 50000 bytes in a repeating 0..250 pattern (byte 251 is 0 again), so a shifted or
        // cut-short body fails the array comparison.
        byte[] video = new byte[50000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i % 251);
        }
        origin.enqueue(new MockResponse().setBody(new Buffer().write(video)));
        String url = origin.url("/v/clip.mp4").toString();
        HttpProxyCacheServer proxy = new HttpProxyCacheServer(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "proxy-test"));
        // Released only when the listener reports 100 percent; the test waits on it after the
        // download.
        final CountDownLatch cached = new CountDownLatch(1);
        // Starts at -1, so the final check fails if the listener was never called.
        final AtomicInteger lastPercent = new AtomicInteger(-1);
        proxy.registerCacheListener(new CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String u, int percentsAvailable) {
                lastPercent.set(percentsAvailable);
                if (percentsAvailable == 100) {
                    cached.countDown();
                }
            }
        }, url);

        String proxyUrl = proxy.getProxyUrl(url);
        assertTrue(proxyUrl.startsWith("http://127.0.0.1:"));
        // Nothing has been fetched yet, so the URL must not count as cached.
        assertFalse(proxy.isCached(url));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(proxyUrl).build()).execute()) {
            assertEquals(200, response.code());
            assertArrayEquals(video, response.body().bytes());
        }

        // Caching may finish after the client has read the body, so this waits up to five seconds.
        assertTrue(cached.await(5, TimeUnit.SECONDS));
        assertEquals(100, lastPercent.get());
        assertTrue(proxy.isCached(url));
        String fileUrl = proxy.getProxyUrl(url);
        assertEquals("file", Uri.parse(fileUrl).getScheme());
        assertEquals(video.length, new File(Uri.parse(fileUrl).getPath()).length());
        // A single origin hit shows that the cached copy was written from the same fetch that
        // served the player.
        assertEquals(1, origin.getRequestCount());
    }

    @Test
    public void seekInACachedVideoGetsTheRestOfTheFile() throws Exception {
        HttpProxyCacheServer proxy = new HttpProxyCacheServer(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "proxy-seek"));
        String url = origin.url("/v/seek.mp4").toString();
        String proxyUrl = proxy.getProxyUrl(url);
        // This is the file the proxy looks up for this URL. Writing ten bytes there makes the
        // video cached with no origin request.
        File cached = proxy.cacheFile(url);
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("0123456789".getBytes("UTF-8"));
        }

        // Open-ended range from offset 4. Of the ten bytes at 0..9, bytes 4 through 9 remain,
        // which gives Content-Range bytes 4-9/10 and the body 456789.
        Request seek = new Request.Builder().url(proxyUrl).header("Range", "bytes=4-").build();
        try (Response response = new OkHttpClient().newCall(seek).execute()) {
            assertEquals(206, response.code());
            assertEquals("bytes 4-9/10", response.header("Content-Range"));
            assertEquals("456789", response.body().string());
        }
    }
}
