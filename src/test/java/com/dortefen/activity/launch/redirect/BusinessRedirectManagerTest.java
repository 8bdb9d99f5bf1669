/*
 * Tests BusinessRedirectManager.INSTANCE, a singleton whose state outlives a single test, which is
 * why tearDown clears its listener and resets its data. setUp points the common hosts at a
 * MockWebServer and gives the preferences helper the application context.
 * requestDataWithChangeCity starts an asynchronous request. The tests then poll, sleeping and
 * idling the Robolectric main looper, until the listener receives data or canRequestData turns
 * true again. The success case checks the request path, the city switch and the flags; the failure
 * case checks that a 500 leaves no bean.
 */
package com.dortefen.activity.launch.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.activity.launch.redirect.bean.BusinessRedirectBean;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.PublicPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A new user's first launch asks the server where to go, switches city and hands the action to home. */
@RunWith(RobolectricTestRunner.class)
public class BusinessRedirectManagerTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Must run before the request is built, so that the request built from REDIRECT_PATH
        // reaches the mock server.
        WubaSettingCommon.initHosts(server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        PublicPreferencesUtils.setApplicationContext(app);
    }

    @After
    public void tearDown() throws Exception {
        BusinessRedirectManager.INSTANCE.setDataChangeListener(null);
        BusinessRedirectManager.INSTANCE.resetData();
        server.shutdown();
    }

    @Test
    public void redirectDataSwitchesCityAndReachesListener() throws Exception {
        // The stored city "bj" is what the request sends as its city parameter. It differs from
        // "sh" in the reply, so a real city switch can be seen.
        PublicPreferencesUtils.saveCityDir("bj");
        server.enqueue(new MockResponse().setBody("{\"data\":{\"action\":\"wbmain://jump/car/list\",\"cityId\":2,"
                + "\"cityName\":\"上海\",\"pageType\":\"list\",\"city\":\"sh\"}}"));
        final AtomicBoolean cityChanged = new AtomicBoolean();
        final AtomicReference<BusinessRedirectBean> delivered = new AtomicReference<>();
        BusinessRedirectManager.INSTANCE.setDataChangeListener(new BusinessRedirectManager.DataChangeListener() {
            @Override
            public void onCityChangeSuccess() {
                cityChanged.set(true);
            }

            @Override
            public void onBusinessRedirectDataChanged(BusinessRedirectBean data) {
                delivered.set(data);
            }
        });

        BusinessRedirectManager.INSTANCE.requestDataWithChangeCity(app, true);
        // These are read straight after the call, while the request is still running: the launch
        // counts as a redirect and a second request is not allowed yet.
        assertTrue(BusinessRedirectManager.INSTANCE.isRedirectLaunch());
        assertFalse(BusinessRedirectManager.INSTANCE.canRequestData());
        waitFor(delivered);

        RecordedRequest request = server.takeRequest();
        assertEquals("/" + BusinessRedirectManager.REDIRECT_PATH + "?city=bj", request.getPath());
        assertEquals("wbmain://jump/car/list", delivered.get().getAction());
        assertTrue(cityChanged.get());
        assertEquals("sh", PublicPreferencesUtils.getCityDir());
        assertTrue(BusinessRedirectManager.INSTANCE.isHomePageDataSuccess());
        // Once the data has been delivered, the manager allows a new request again.
        assertTrue(BusinessRedirectManager.INSTANCE.canRequestData());
    }

    @Test
    public void serverErrorLeavesNoRedirectData() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        BusinessRedirectManager.INSTANCE.requestDataWithChangeCity(app, true);
        long end = System.currentTimeMillis() + 5000;
        // No listener is set here, so the loop polls canRequestData to find out when the failed
        // request has ended.
        while (!BusinessRedirectManager.INSTANCE.canRequestData() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(BusinessRedirectManager.INSTANCE.canRequestData());
        assertNull(BusinessRedirectManager.INSTANCE.getBusinessRedirectBean());
        assertFalse(BusinessRedirectManager.INSTANCE.isHomePageDataSuccess());
    }

    /**
     * Polls every 20 ms for up to 5 s, idling the main looper on each pass so that callbacks
     * posted there run. On timeout it simply returns and leaves the assertions that follow to
     * fail.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
