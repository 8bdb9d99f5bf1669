/*
 * Follows WLog from written lines to uploaded files. WLog.init gets an initializer backed by an
 * in-memory map of switches and an upload URL on a MockWebServer; two lines are written and
 * flushed. The test then looks for finished .wlog files under StorageConfig.STORAGE_ROOT_PATH,
 * polling because the file may appear only after flush returns. After uploadClosedFiles it checks
 * that the request body carried the logged text and that no finished file is left on disk.
 */
package com.dortefen.commons.wlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.wlog.storage.StorageConfig;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class WLogTest {
    private MockWebServer server;
    /**
     * Holds the on/off values WLog saves through storageSave, so that storageGet can read them
     * back.
     */
    private final Map<String, Boolean> switches = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Walks dir recursively and collects files ending in .wlog, skipping names that start with
     * writing. The same out list is passed down and returned, so the recursion fills one list. A
     * null from listFiles, such as for a missing folder, adds nothing.
     */
    private static List<File> logFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File c : children) {
                if (c.isDirectory()) {
                    logFiles(c, out);
                } else if (c.getName().endsWith(".wlog") && !c.getName().startsWith("writing")) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    @Test
    public void linesAreWrittenToTheLogFileAndUploaded() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        WLog.init(new WLogInitializer() {
            @Override
            public boolean storageSave(String key, boolean save) {
                switches.put(key, save);
                return true;
            }

            @Override
            public boolean storageGet(String key) {
                // Boolean.TRUE.equals reads a key that was never saved, whose value is null, as
                // false instead of failing on unboxing.
                return Boolean.TRUE.equals(switches.get(key));
            }

            @Override
            public String uploadUrl() {
                // Uploads are posted to this path on the mock server, which is checked after the
                // upload call.
                return server.url("/api/log/info").toString();
            }

            @Override
            public boolean isRelease() {
                return false;
            }

            @Override
            public boolean isUploadLogFiles() {
                return false;
            }
        });
        WLog.d("walle request pool size = 5");
        WLog.e(new IllegalStateException("boom"));
        WLog.flush();

        File root = new File(StorageConfig.STORAGE_ROOT_PATH);
        List<File> files = new ArrayList<>();
        // At most 50 checks, 50 ms apart, about 2.5 seconds, stopping as soon as a file turns up.
        for (int i = 0; i < 50 && files.isEmpty(); i++) {
            Thread.sleep(50);
            files = logFiles(root, new ArrayList<File>());
        }
        // Both lines must land in one file: the debug line with its D/WLog prefix, and the
        // exception with its class name and message.
        assertEquals(1, files.size());
        String text = new String(java.nio.file.Files.readAllBytes(files.get(0).toPath()), "UTF-8");
        assertTrue(text, text.contains("D/WLog: walle request pool size = 5"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));

        // takeRequest blocks until the upload reaches the server, so the checks below see the sent
        // body.
        WLog.uploadClosedFiles();
        RecordedRequest upload = server.takeRequest();
        assertEquals("/api/log/info", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains("boom"));
        // After the upload, the walk finds no finished .wlog file left on disk.
        assertTrue(logFiles(root, new ArrayList<File>()).isEmpty());
    }
}
