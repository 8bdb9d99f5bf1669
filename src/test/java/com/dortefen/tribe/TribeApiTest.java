/*
 * Checks that TribeApi.rxGetTribeDetail sends the post id and the extra JSON fields to the detail
 * path along with key and data parameters, lets no '#' through either raw or percent-encoded, and
 * parses the answer into rows. setUp registers the logger and app info services before installing
 * the Rx engine, then points the static HTTP_API_DOMAIN at a MockWebServer and sets the static
 * tribe context.
 */
package com.dortefen.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformserviceimp.AppInfoServiceImpl;
import com.dortefen.platformserviceimp.LoggerServiceImpl;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.detail.entity.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The post detail is fetched with the encrypted token pair and parsed into its rows. */
@RunWith(RobolectricTestRunner.class)
public class TribeApiTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // As the host does at start: logger, app info (main api host from the settings), http.
        PlatFormServiceRegistry.registeILoggerService(LoggerServiceImpl.class);
        PlatFormServiceRegistry.registeAppInfoService(AppInfoServiceImpl.class);
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        WubaTribeInitializer.applicationContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void detailIsRequestedWithTokenPairAndParsed() throws Exception {
        // One list entry holding a user object, which the parser turns into a UserInfoBean row.
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":{\"list\":["
                + "{\"user\":{\"uid\":\"42\",\"name\":\"author\"}}]}}"));

        // The second argument is a JSON object whose fields, here from, travel as request
        // parameters.
        DetailBaseBean bean = TribeApi.rxGetTribeDetail("9001", "{\"from\":\"feed\"}")
                .toBlocking().first();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Path and body are joined so each check passes whether a field went in the query or in
        // the form body.
        String sent = request.getPath() + " " + request.getBody().readUtf8();
        assertTrue(sent, sent.startsWith("/api/community/details/detaildata"));
        assertTrue(sent, sent.contains("aid=9001"));
        assertTrue(sent, sent.contains("from=feed"));
        // Only the presence of key and data is checked, since their values are encrypted.
        assertTrue(sent, sent.contains("key="));
        assertTrue(sent, sent.contains("data="));
        // the user#imei#time token goes only encrypted
        assertFalse(sent, sent.contains("%23") || sent.contains("#"));
        // The first row is cast, so a row of any other type fails with ClassCastException.
        assertEquals("42", ((UserInfoBean) bean.data.listDataBean.list.get(0)).uid);
    }
}
