/*
 * Exercises the hybrid page white list end to end. A core/common jump opens a web page whose
 * domain is not yet listed; its storage action gets no callback, and a WhiteListUpdateService
 * start is recorded. The test then runs that service against a local server, waits until the
 * stored version and content match the answer, and repeats the action: the same page now gets its
 * callback, while a page on another domain still does not. The server is started and the static
 * host pointed at it before the network engine is built, and tearDown restores the host.
 */
package com.dortefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.application.AppHelper;
import com.dortefen.application.SampleConfig;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.hybrid.CommonWebActivity;
import com.dortefen.jump.JumpSDK;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.lib.transfer.PageTransferManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A page opened by core/common whose address is not on the stored white list gets none of
 * the app's registered actions and has the list requested; once the answer is stored, a page on a
 * listed domain is answered and one off the list still is not.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteListUpdateServiceTest {

    /** The app's registered storage action, asking for a value with a callback. */
    private static final String ASK = "{\"action\":\"async_storage\",\"type\":\"get\",\"key\":\"k\",\"callback\":\"onData\"}";

    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the static host from before the test so tearDown can write it back.
     */
    private String oldHost;

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HOST = oldHost;
        server.shutdown();
    }

    @Test
    public void offListPageRequestsTheListAndListedPagesAreAnsweredOnceStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        AppEnv.mAppContext = app;
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        Hybrid.with(app, new SampleConfig());
        // The answer carries version 7 and the single listed domain example.com, which covers the
        // first page's host m.example.com but not m.other.test.
        server.enqueue(new MockResponse().setBody(
                "{\"whitelist\":{\"infocode\":\"000000\",\"versionnumber\":\"7\",\"url\":\"example.com\"}}"));
        server.start();
        oldHost = WubaSettingCommon.HOST;
        WubaSettingCommon.HOST = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());

        CommonWebFragment page = open(app, "https://m.example.com/page");
        page.getWebView().dispatchAction(ASK);
        // Before any list is stored, the last evaluated script is not an onData call, so the
        // page's action was refused.
        assertNotEquals("onData", lastCall(page));
        Intent start = shadowOf(app).getNextStartedService();
        // Skips other started services until the white list update start is found, since opening
        // the page may start other services first.
        while (start != null && !WhiteListUpdateService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull(start);

        WhiteListUpdateService service = Robolectric.buildService(WhiteListUpdateService.class, start).create().get();
        // onHandleIntent is called directly on the test thread after create, so the request has
        // been sent by the time takeRequest waits for it.
        service.onHandleIntent(start);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/api/baseCore/info/common/", request.getPath());
        // The service sends -1 in its version header when no list version has been stored yet.
        assertEquals("-1", request.getHeader("wlsversion"));
        // Waits up to 5 seconds, idling the main looper, until the stored version reads 7, because
        // the save follows the response asynchronously.
        long end = System.currentTimeMillis() + 5000;
        while (!"7".equals(WubaPersistentUtils.getWhiteListVer(app)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("example.com", WubaPersistentUtils.getWhiteListContent(app));

        page.getWebView().dispatchAction(ASK);
        // The same page, whose domain is now listed, gets onData back without being reopened.
        assertEquals("onData", lastCall(page));

        CommonWebFragment other = open(app, "https://m.other.test/page");
        other.getWebView().dispatchAction(ASK);
        assertNotEquals("onData", lastCall(other));
    }

    /**
     * Resolves the jump protocol with the URL inside a JSON params value, checks that it maps to
     * CommonWebActivity, starts that activity, and returns its web fragment once the view's
     * current address starts with the given URL.
     */
    private static CommonWebFragment open(Application app, String url) {
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/core/common?params="
                + Uri.encode("{\"url\":\"" + url + "\",\"title\":\"页\"}"));
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        CommonWebFragment fragment = (CommonWebFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CommonWebFragment.TAG);
        assertTrue(fragment.getWebView().getCurrentUrl().startsWith(url));
        return fragment;
    }

    /** The name of the last script function the page was called back with. */
    private static String lastCall(CommonWebFragment page) {
        String js = shadowOf(page.getWebView().getSweetWebView()).getLastEvaluatedJavascript();
        // Removes everything from the first opening parenthesis on, so a call like onData({...})
        // reduces to onData; returns null when nothing has been evaluated.
        return js == null ? null : js.replaceAll("\\(.*", "");
    }
}
