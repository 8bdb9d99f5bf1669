/*
 * Enqueues one homeconfig reply with an RN config for the discover tab and runs
 * HomeConfigDataBiz.getHomeConfigData. It checks that the tab bus data manager's listener receives
 * the parsed config with isCityChange false. It checks that the request path carries the set city
 * directory. It also checks that the config can be read back from the cache for that city on
 * another thread. setUp points the API home at the server and gives the Rx data manager a network
 * engine before any request is made.
 */
package com.dortefen.homepage.data.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dortefen.WubaSetting;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.home.tab.data.TabBusDataManager;
import com.dortefen.model.HomeConfigDataBean.TabRNConfigData;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.ActivityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HomeConfigDataBizTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        WubaSetting.MOBILE_API_HOME = server.url("/api/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void serverTabPagesReachTheTabsAndStayCachedForTheCity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The protocol is a JSON string escaped inside the JSON body; once parsed it becomes the
        // plain text compared below.
        server.enqueue(new MockResponse().setBody("{\"tabRN\":{\"discover\":{\"bundleid\":\"170\",\"protocol\":\"{\\\"pagetype\\\":\\\"RN\\\"}\"}}}"));
        HomeConfigDataBiz biz = HomeConfigDataBiz.getInstance(app);
        TabBusDataManager tabs = biz.getTabBusDataManager();
        final HashMap<String, TabRNConfigData> heard = new HashMap<>();
        tabs.setRnConfigListener(new TabBusDataManager.UpdateRnConfigListener() {
            @Override
            public void onRnConfigListener(HashMap<String, TabRNConfigData> datas, boolean isCityChange) {
                assertFalse(isCityChange);
                heard.putAll(datas);
            }
        });

        biz.getHomeConfigData();
        // Each round sleeps 20 ms and idles the main looper so the delivered reply reaches the
        // listener, for up to 100 rounds (about 2 s).
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("170", heard.get("discover").bundleId);
        // Only one reply was enqueued, and takeRequest returns the first request recorded, which
        // must be the homeconfig call for the current city.
        assertEquals("/api/homeconfig?city=" + ActivityUtils.getSetCityDir(app), server.takeRequest().getPath());

        final String city = ActivityUtils.getSetCityDir(app);
        // A one-element array lets the anonymous Runnable hand its result back to the test thread.
        final HashMap<String, TabRNConfigData>[] cached = new HashMap[1];
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                cached[0] = tabs.loadRnDataFromCache(city);
            }
        });
        reader.start();
        // join waits for the read to finish, and it also makes the reader's write to the array
        // visible to the test thread.
        reader.join();
        assertEquals("{\"pagetype\":\"RN\"}", cached[0].get("discover").protocol);
    }
}
