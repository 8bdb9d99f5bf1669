/*
 * Checks the hybrid action "subscribe_car_brand_select" end to end: the brands fetched from
 * meta_url are offered in a dialog, and the pick reaches the page's JavaScript callback.
 * SubscribeCarBrandSelectCtrl is registered for the parser's action name. A CommonWebDelegate
 * bound to an attached fragment supplies the action controls to a WubaWebView whose page is on the
 * white list. The action JSON names a mock server that serves two brands. Because that reply
 * arrives asynchronously, the test polls for the dialog before it taps a row and reads the last
 * evaluated script.
 */
package com.dortefen.subscribe.webactioncontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.AppEnv;
import com.dortefen.subscribe.webactionparser.SubscribeCarBrandSelectParser;
import com.dortefen.utils.WubaPersistentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** subscribe_car_brand_select: the brands of meta_url are offered; the picked one goes back to the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeCarBrandSelectCtrlTest {

    @Test
    public void pickedBrandGoesBackToCallback() throws Exception {
        // One queued reply with two brands; the request for meta_url is answered with it.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[{\"id\":\"1\",\"text\":\"大众\",\"value\":\"dazhong\"},{\"id\":\"2\",\"text\":\"丰田\",\"value\":\"fengtian\"}]"));
        server.start();
        Map<String, Class<? extends RegisteredActionCtrl>> actions = new HashMap<>();
        // Maps the action name to the control class and registers it globally before any action is
        // dispatched.
        actions.put(SubscribeCarBrandSelectParser.ACTION, SubscribeCarBrandSelectCtrl.class);
        Hybrid.add(actions);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so the delegate is built around a fragment that
        // already has its activity.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        final CommonWebDelegate delegate = new CommonWebDelegate(fragment);
        final WubaWebView webView = new WubaWebView(activity);
        // a page on the white list: the app hands its registered actions to such pages only
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // The saved entry is the bare domain; the page loaded below is on its "m." subdomain.
        WubaPersistentUtils.saveWhiteListContent(AppEnv.mAppContext, "example.com");
        webView.directLoadUrl("https://m.example.com/page");
        final String[] error = new String[1];
        // Action names resolve through the delegate, and any action error is stored so the null
        // check below can show its text.
        webView.setWebLoadPageListener(new WubaWebView.WebPageLoadCallBack() {
            @Override
            public ActionCtrl matchActionCtrl(String name) {
                return delegate.matchActionCtrl(name, webView);
            }

            @Override
            public void onDealActionError(String name, int errorCode, String message) {
                error[0] = name + ":" + errorCode + ":" + message;
            }
        });

        // type "single", the callback name "onBrand" and a meta_url on the mock server make up the
        // whole action.
        webView.dispatchAction("{\"action\":\"subscribe_car_brand_select\",\"type\":\"single\",\"callback\":\"onBrand\",\"meta_url\":\"" + server.url("/brands") + "\"}");
        AlertDialog dialog = null;
        // Waits up to 300 rounds of 10 ms, idling the main looper each round, until the brand
        // dialog appears once the fetched list has been handled.
        for (int i = 0; i < 300 && dialog == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNull(error[0]);
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Item 1 is the second served brand, 丰田.
        Shadows.shadowOf(dialog).clickOnItem(1);

        // The callback gets a one-element JSON array holding the picked brand with its id, text
        // and value as served.
        assertEquals("onBrand([{\"id\":\"2\",\"text\":\"丰田\",\"value\":\"fengtian\"}])",
                Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript());
        server.shutdown();
    }
}
