/*
 * Runs WosManager against one local MockWebServer that plays both the token server and the upload
 * server. Each test queues canned JSON replies in the order the manager sends its requests, then
 * reads the recorded requests back in that same order. setUp registers the logger, prepares the
 * network engine and initialises WosManager with URLs on the mock server before any test. One test
 * covers a file sent whole after a precheck. The other forces a file into two slices: init, two
 * slice requests and a finish.
 */
package com.dortefen.tribe.platformvideo.wos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.platformvideo.wos.upload.FileConfig;
import com.dortefen.tribe.platformvideo.wos.upload.UploadResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A file goes to WOS with a fetched token, in one request or in resumable slices. */
@RunWith(RobolectricTestRunner.class)
public class WosManagerTest {
    /**
     * A fresh server for each test, started in setUp and shut down in tearDown, so queued replies
     * never carry over from one test to the next.
     */
    private MockWebServer server;
    /**
     * Cache subdirectory that holds the test files and the upload recorder's "records" file.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // As WubaInitializer does at the app start.
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        // The shared network engine is set up before init and before any request the tests make.
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wos");
        // Created up front because FileOutputStream fails when the parent directory is missing,
        // and both the test files and the records file are written here.
        dir.mkdirs();
        // Both servers are one mock server: tokens come from /token, and uploads go to
        // /<appId>/<bucket>/<name>, which the asserts below expect as /app/bkt/<sha1>.mp4.
        WosManager.init(new WosConfig.Builder()
                .appId("app").bucket("bkt")
                .authServer(server.url("/token").toString())
                .uploadServer(server.url("/").toString() + "%s/%s/%s")
                .uploadRecorder(new File(dir, "records"))
                .build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Writes size bytes of a fixed pattern (i*31, wrapping at a byte), so the content and its sha1
     * are the same on every run; an existing file of that name is overwritten.
     */
    private File file(String name, int size) throws Exception {
        File f = new File(dir, name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31);
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /**
     * MockWebServer hands out queued replies first in, first out, so the calls must follow the
     * order of the requests.
     */
    private void reply(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    @Test
    public void smallFileGoesUpInOneRequest() throws Exception {
        // The test expects 2000 bytes to go up in a single request with no slicing.
        File video = file("clip.mp4", 2000);
        // Replies in request order: the token, the precheck answer, then the upload result whose
        // url must reach UploadResult.fileUrl.
        reply("{\"code\":0,\"data\":\"tok-1\"}");
        reply("{\"code\":0,\"data\":{\"allhit\":0}}");
        reply("{\"code\":0,\"message\":\"ok\",\"data\":{\"url\":\"http://cdn/clip.mp4\"}}");

        // toBlocking().single() waits for the one emitted item and fails if the observable emits
        // none or more than one.
        FileConfig config = WosManager.getFileConfig(video).toBlocking().single();
        UploadResult result = WosManager.upload(config).toBlocking().single();

        assertEquals(0, result.code);
        assertEquals("http://cdn/clip.mp4", result.fileUrl);
        RecordedRequest auth = server.takeRequest(5, TimeUnit.SECONDS);
        // The token is requested for the content-derived name, the sha1 followed by .mp4.
        assertEquals("/token?filename=" + config.sha1 + ".mp4", auth.getPath());
        RecordedRequest precheck = server.takeRequest(5, TimeUnit.SECONDS);
        // The token from the first reply is sent back unchanged as the Authorization header.
        assertEquals("tok-1", precheck.getHeader("Authorization"));
        assertTrue(precheck.getBody().readUtf8().contains("upload_precheck"));
        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/app/bkt/" + config.sha1 + ".mp4", upload.getPath());
        String body = upload.getBody().readUtf8();
        // The multipart op field carries "upload", which is 6 bytes, framed by CRLF line ends.
        assertTrue(body.contains("name=\"op\"\r\nContent-Length: 6\r\n\r\nupload\r\n"));
        assertTrue(body.contains("name=\"sha\""));
    }

    @Test
    public void largeFileGoesUpInSlicesAndFinishes() throws Exception {
        // 524288 + 100 bytes: one full 512 KiB slice and a 100-byte tail.
        File video = file("long.mp4", 512 * 1024 + 100);
        reply("{\"code\":0,\"data\":\"tok-2\"}");
        // The init reply gives session s-9 and a slice_size equal to the configured slice size.
        reply("{\"code\":0,\"data\":{\"session\":\"s-9\",\"slice_size\":524288}}");
        reply("{\"code\":0,\"data\":{\"session\":\"s-9\",\"offset\":0,\"datalen\":524288}}");
        reply("{\"code\":0,\"data\":{\"session\":\"s-9\",\"offset\":524288,\"datalen\":100}}");
        reply("{\"code\":0,\"data\":{\"url\":\"http://cdn/long.mp4\"}}");

        // singleFileMaxSize(1024) puts the file over the single-request limit, so the sliced path
        // is taken with 512 KiB slices.
        FileConfig config = WosManager.getFileConfig(video).toBlocking().single().newBuilder()
                .singleFileMaxSize(1024).sliceSize(512 * 1024).build();
        UploadResult result = WosManager.upload(config).toBlocking().single();

        assertEquals(0, result.code);
        assertEquals("http://cdn/long.mp4", result.fileUrl);
        // The token request, which this test does not check.
        server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest init = server.takeRequest(5, TimeUnit.SECONDS);
        String initBody = init.getBody().readUtf8();
        assertTrue(init.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(initBody.contains("upload_slice_init"));
        // 524388 is the total length, 524288 + 100, sent in the init.
        assertTrue(initBody.contains("524388"));
        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest second = server.takeRequest(5, TimeUnit.SECONDS);
        // The first body holds 524288 data bytes plus multipart headers, so it is above 512 KiB;
        // the second holds only the 100-byte tail.
        assertTrue(first.getBodySize() > 512 * 1024);
        assertTrue(second.getBodySize() < 1024);
        // The second slice starts at offset 524288, six digits, where the first slice ended.
        assertTrue(second.getBody().readUtf8().contains("name=\"offset\"\r\nContent-Length: 6\r\n\r\n524288"));
        RecordedRequest finish = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(finish.getBody().readUtf8().contains("upload_slice_finish"));
        // The resume record was written per slice and is still there for the finished upload's url.
        assertEquals(512 * 1024 + 100,
                config.recorder.get(config.uploadUrl()).offset);
    }
}
