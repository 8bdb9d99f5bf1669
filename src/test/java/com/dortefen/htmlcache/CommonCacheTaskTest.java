package com.dortefen.htmlcache;

import static org.junit.Assert.assertEquals;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * LIST-6: a list page fetched by the html cache's task is downloaded, kept in the list cache and
 * reported to the task's listener (the first commit's Task plumbing) with the cached file.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonCacheTaskTest {

    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        Context context = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = context;
        Robolectric.buildContentProvider(UserActionDBProvider.class).create(DatabaseConstant.UserActionDB.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void listPageIsCachedAndReported() throws Exception {
        mServer.enqueue(new MockResponse().setBody("<html>list</html>"));
        final String url = mServer.url("/bj/ershouche/").toString();
        final String[] completed = new String[1];
        CommonCacheTask task = new CommonCacheTask(RuntimeEnvironment.getApplication(), "ershouche", url,
                CacheInfoBean.CACHE_TYPE.LIST_CACHE);
        task.addListener(new Task.Listener() {
            @Override
            public void onStart(Task t, String u) {
            }

            @Override
            public void onError(Task t, String u, Task.Status s) {
            }

            @Override
            public void onComplete(Task t, String u) {
                completed[0] = u;
            }

            @Override
            public void onCancel(Task t, String u) {
            }

            @Override
            public void onProgress(Task t, String u, long length, long recreateSize) {
            }
        });

        assertEquals(Task.Status.SUCCESS, task.execute());
        assertEquals(url, completed[0]);
        File cached = task.cacheFile();
        assertEquals("<html>list</html>", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
        CacheInfoBean info = CacheFileUtils.getListCacheInfo(RuntimeEnvironment.getApplication().getContentResolver(), "ershouche");
        assertEquals(url, info.getListUrl());
        assertEquals(cached.getPath(), info.getCachePath());
    }
}
