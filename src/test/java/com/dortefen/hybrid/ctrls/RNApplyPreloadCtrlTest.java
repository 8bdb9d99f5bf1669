/*
 * Checks that rn_apply_preload fetches a newer React Native bundle before the page goes on. One
 * MockWebServer acts as both the hot-update endpoint and the bundle host. WubaRNManager is
 * initialised against it; then the action for bundle 200 is dispatched through a white-listed web
 * view. The test polls the main looper until the page callback runs, then checks the stored bundle
 * version and both recorded requests. MockWebServer serves queued responses in order: the update
 * query must come first, and the bundle download second.
 */
package com.dortefen.hybrid.ctrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.AppEnv;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.config.WubaRNConfig;
import com.dortefen.utils.WubaPersistentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** rn_apply_preload downloads a newer bundle from the update server before the RN page opens. */
@RunWith(RobolectricTestRunner.class)
public class RNApplyPreloadCtrlTest {

    @Test
    public void preloadDownloadsNewerBundleAndAnswersAvailable() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // The update answer points the bundle URL back at this same server, so the download is
        // served by the second queued response.
        server.enqueue(new MockResponse().setBody("{\"version\":\"6\",\"url\":\"" + server.url("/bundle/200.bundle") + "\"}"));
        // This body becomes whatever request reaches the server second.
        server.enqueue(new MockResponse().setBody("__fbBatchedBridge;"));

        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // Set by either completion or error, so the wait below ends even if init fails. Later
        // asserts then catch a broken setup.
        final boolean[] inited = new boolean[1];
        // The init observable completes asynchronously, so the test must wait before dispatching.
        new WubaRNManager.Initiater()
                .setAppid("1")
                .setWubaRNConfig(new WubaRNConfig().setHotUpdateUrl(server.url("/rn/update").toString()))
                .init(app)
                .subscribe(new rx.Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        inited[0] = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        inited[0] = true;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                    }
                });
        // At most 200 rounds of 10 ms, pumping the main looper each time so main-thread steps of
        // init can run.
        for (int i = 0; i < 200 && !inited[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        Map<String, Class<? extends RegisteredActionCtrl>> actions = new HashMap<>();
        actions.put("rn_apply_preload", RNApplyPreloadCtrl.class);
        Hybrid.add(actions);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        final CommonWebDelegate delegate = new CommonWebDelegate(fragment);
        final String[] error = new String[1];
        final WubaWebView webView = new WubaWebView(activity);
        // a page on the white list: the app hands its registered actions to such pages only
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        WubaPersistentUtils.saveWhiteListContent(AppEnv.mAppContext, "example.com");
        webView.directLoadUrl("https://m.example.com/page");
        webView.setWebLoadPageListener(new WubaWebView.WebPageLoadCallBack() {
            @Override
            public ActionCtrl matchActionCtrl(String action) {
                return delegate.matchActionCtrl(action, webView);
            }

            @Override
            public void onDealActionError(String action, int errorCode, String message) {
                error[0] = action + ":" + errorCode + ":" + message;
            }
        });

        // bundleid 200 must match the id in the update query and the bundle path asserted below.
        webView.dispatchAction("{\"action\":\"rn_apply_preload\",\"bundleid\":\"200\",\"callback\":\"onPreload\"}");
        String js = null;
        // Polls up to 300 times, 10 ms apart, until any script has been evaluated on the page.
        for (int i = 0; i < 300 && js == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            js = Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript();
        }

        assertNull(error[0]);
        // The callback argument is a bare 1, not a JSON object.
        assertEquals("onPreload(1)", js);
        // The manager now records version 6 for bundle 200, taken from the update answer.
        assertEquals("6", WubaRNManager.getInstance().getBundleInfo("200").getVersion());
        // takeRequest returns requests in arrival order: first the update query, then the bundle
        // fetch.
        RecordedRequest update = server.takeRequest();
        assertEquals("200", update.getRequestUrl().queryParameter("bundleid"));
        assertEquals("/bundle/200.bundle", server.takeRequest().getPath());
        server.shutdown();
    }
}
