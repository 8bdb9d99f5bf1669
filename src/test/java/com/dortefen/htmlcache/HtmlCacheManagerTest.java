/*
 * Exercises HtmlCacheManager against a MockWebServer and a Robolectric-built UserActionDBProvider,
 * which is created before HtmlCacheManager.init. Results come back through HtmlCacheListener
 * objects registered per url key as weak references, so each test keeps its listener in a local
 * variable and waits on a CountDownLatch. The last test runs a CacheTask on the calling thread
 * with its file hooks overridden.
 */
package com.dortefen.htmlcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortefen.commons.AppEnv;
import com.dortefen.database.client.DatabaseConstant;
import com.dortefen.database.client.model.CacheInfoBean;
import com.dortefen.database.databaseprovider.UserActionDBProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * HtmlCacheManager fetches a list page for its url key (the url and key reach the task in
 * their own places) and reports the kept file to the page registered under the key.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlCacheManagerTest {

    /**
     * New server per test, started in setUp and shut down in tearDown.
     */
    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        Context context = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = context;
        // The provider is created under the user-action authority, so the cache info the manager
        // writes can be read back through the content resolver.
        Robolectric.buildContentProvider(UserActionDBProvider.class).create(DatabaseConstant.UserActionDB.AUTHORITY);
        HtmlCacheManager.init(context);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void listPageIsFetchedForItsKey() throws Exception {
        mServer.enqueue(new MockResponse().setBody("<html>list</html>"));
        // The url path ends with the key, but the key is passed on its own; the result is checked
        // against the full url.
        final String url = mServer.url("/bj/ershouche/").toString();
        final CountDownLatch done = new CountDownLatch(1);
        // One-slot arrays let the anonymous listener hand values back to the test thread.
        final HtmlCacheManager.HtmlCacheResult[] got = new HtmlCacheManager.HtmlCacheResult[1];
        final String[] gotUrl = new String[1];
        HtmlCacheManager.HtmlCacheListener listener = new HtmlCacheManager.HtmlCacheListener() {
            @Override
            public void onHttpCacheResult(String urlKey, String realUrl, HtmlCacheManager.HtmlCacheResult result) {
                got[0] = result;
                gotUrl[0] = realUrl;
                done.countDown();
            }

            @Override
            public void onJsCacheResult(String urlKey, String realUrl, HtmlCacheManager.HtmlCacheResult result) {
            }
        };
        // The listener is registered under the same key before the fetch starts.
        HtmlCacheManager.getInstance().registerListener("ershouche", new WeakReference<HtmlCacheManager.HtmlCacheListener>(listener));
        HtmlCacheManager.getInstance().getListHttpCacheData("ershouche", url, false);

        // Waits up to ten seconds for the http result.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(got[0].result);
        // result is true and isTemp false for a finished fetch.
        assertFalse(got[0].isTemp);
        assertEquals(url, gotUrl[0]);
        // The list url is stored in the cache info under the key.
        assertEquals(url, CacheFileUtils.getListCacheInfo(RuntimeEnvironment.getApplication().getContentResolver(), "ershouche").getListUrl());
        // Exactly one request reached the server.
        assertEquals(1, mServer.getRequestCount());
    }

    @Test
    public void savedCodeIsWrittenWhenACollectionRunsBeforeTheWorkerTakesIt() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final HtmlCacheManager.HtmlCacheResult[] got = new HtmlCacheManager.HtmlCacheResult[1];
        HtmlCacheManager.HtmlCacheListener listener = new HtmlCacheManager.HtmlCacheListener() {
            @Override
            public void onHttpCacheResult(String urlKey, String realUrl, HtmlCacheManager.HtmlCacheResult result) {
            }

            @Override
            public void onJsCacheResult(String urlKey, String realUrl, HtmlCacheManager.HtmlCacheResult result) {
                got[0] = result;
                done.countDown();
            }
        };
        HtmlCacheManager manager = HtmlCacheManager.getInstance();
        manager.registerListener("savedlist", new WeakReference<HtmlCacheManager.HtmlCacheListener>(listener));
        // Reads the private mRequests queue by reflection so the test can hold its monitor.
        Field requests = HtmlCacheManager.class.getDeclaredField("mRequests");
        requests.setAccessible(true);
        // the worker waits for the queue's lock, so a collection runs before it takes the request
        synchronized (requests.get(manager)) {
            // saveHtmlCode runs while the lock is held, so the request is handed over but the
            // worker cannot take it yet.
            manager.saveHtmlCode(CacheInfoBean.CACHE_TYPE.LIST_TEMP, "savedlist", "https://list.example/", "<html>list</html>");
            // A weakly held new Object is cleared once a collection has run; looping on System.gc
            // until then makes sure at least one collection happens while the request waits.
            WeakReference<Object> probe = new WeakReference<Object>(new Object());
            while (probe.get() != null) {
                System.gc();
            }
        }

        // Once the lock is released the worker writes the file and answers through
        // onJsCacheResult.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(got[0].result);
        // The file at the reported path holds exactly the saved html, read as UTF-8.
        assertEquals("<html>list</html>", new String(Files.readAllBytes(new File(got[0].path).toPath()), "UTF-8"));
    }

    @Test
    public void connectionDroppedWhileThePageIsReadIsANetworkError() {
        // A 256 KiB body of zero bytes, with the connection dropped partway through the body.
        mServer.enqueue(new MockResponse().setBody(new Buffer().write(new byte[256 * 1024]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dropped.html");
        // A CacheTask for the key and url whose downloads go to a fixed file in the cache dir and
        // whose onDownloaded returns the file unchanged.
        CacheTask task = new CacheTask(RuntimeEnvironment.getApplication(), "ershouche", mServer.url("/bj/ershouche/").toString()) {
            @Override
            protected File newDownloadFile() {
                return file;
            }

            @Override
            protected File onDownloaded(File downloaded) {
                return downloaded;
            }
        };

        // a local storage error would close the page that waits for it (InfoDetailFragment)
        assertEquals(Task.Status.NETWORK_ERROR, task.execute());
    }
}
