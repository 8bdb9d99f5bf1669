/*
 * Registers AsyncStorageCtrl for the async_storage action through Hybrid.add, wires a WubaWebView
 * to a CommonWebDelegate built on a fragment, and dispatches set, get and remove calls as a page
 * would. Answers are read from the last script the web view evaluated, and any action error is
 * caught in the error array.
 */
package com.dortefen.hybrid.ctrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.AppEnv;
import com.dortefen.utils.WubaPersistentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

/** A page's async_storage call, registered as the host registers actions, stores and answers. */
@RunWith(RobolectricTestRunner.class)
public class AsyncStorageCtrlTest {

    @Test
    public void setThenGetAnswersStoredValueToCallback() {
        Map<String, Class<? extends RegisteredActionCtrl>> actions = new HashMap<>();
        actions.put("async_storage", AsyncStorageCtrl.class);
        // Registers the controller class under the action name the dispatched JSON uses.
        Hybrid.add(actions);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so the delegate is built on a fragment already
        // in the activity.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        final CommonWebDelegate delegate = new CommonWebDelegate(fragment);
        final String[] error = new String[1];
        final WubaWebView webView = new WubaWebView(activity);
        // a page on the white list: the app hands its registered actions to such pages only
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        WubaPersistentUtils.saveWhiteListContent(AppEnv.mAppContext, "example.com");
        // The loaded host ends with the saved white-list entry.
        webView.directLoadUrl("https://m.example.com/page");
        webView.setWebLoadPageListener(new WubaWebView.WebPageLoadCallBack() {
            @Override
            public ActionCtrl matchActionCtrl(String action) {
                // Each action name is resolved by the delegate against this web view.
                return delegate.matchActionCtrl(action, webView);
            }

            @Override
            public void onDealActionError(String action, int errorCode, String message) {
                // Records action, code and message together; it must stay null for every call.
                error[0] = action + ":" + errorCode + ":" + message;
            }
        });

        webView.dispatchAction("{\"action\":\"async_storage\",\"type\":\"set\",\"key\":\"draft\",\"value\":\"abc\"}");
        // get with a callback name is answered by calling that function with a JSON object of key
        // and value.
        webView.dispatchAction("{\"action\":\"async_storage\",\"type\":\"get\",\"key\":\"draft\",\"callback\":\"onDraft\"}");

        assertNull(error[0]);
        assertEquals("onDraft({\"key\":\"draft\",\"value\":\"abc\"})",
                Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript());

        webView.dispatchAction("{\"action\":\"async_storage\",\"type\":\"remove\",\"key\":\"draft\",\"callback\":\"onDraft\"}");
        // After remove the callback still gets the key, now with an empty value.
        assertEquals("onDraft({\"key\":\"draft\",\"value\":\"\"})",
                Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript());
    }
}
