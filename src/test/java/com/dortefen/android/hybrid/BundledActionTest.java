/*
 * Builds a bare FragmentActivity with an empty Fragment, wraps it in CommonWebDelegate and
 * connects a WubaWebView. The web view's callback asks the delegate for the ActionCtrl matching
 * each bridge action. Actions are injected as JSON through dispatchAction. Success is checked
 * through the clipboard, started intents and HybridCache. Failure is checked through the error
 * code the web view passes to onDealActionError, which the helper records.
 */
package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.cache.HybridCache;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A page's bridge call reaches a bundled ctrl through the page delegate. */
@RunWith(RobolectricTestRunner.class)
public class BundledActionTest {

    /**
     * error is a one-element array so the anonymous callback can write the failing action and its
     * code back to the test, and the slot stays null when no error is reported.
     */
    private WubaWebView pageWith(final CommonWebDelegate delegate, final String[] error) {
        FragmentActivity activity = delegate.getFragment().requireActivity();
        final WubaWebView webView = new WubaWebView(activity);
        webView.setWebLoadPageListener(new WubaWebView.WebPageLoadCallBack() {
            @Override
            public ActionCtrl matchActionCtrl(String action) {
                // Matching goes through CommonWebDelegate with this same web view, which is the
                // path under test.
                return delegate.matchActionCtrl(action, webView);
            }

            @Override
            public void onDealActionError(String action, int errorCode, String message) {
                error[0] = action + ":" + errorCode;
            }
        });
        return webView;
    }

    private CommonWebDelegate delegate() {
        // The fragment is committed with commitNow so it is attached at once and requireActivity
        // and requireContext succeed when the delegate and the page are built.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        return new CommonWebDelegate(fragment);
    }

    @Test
    public void clipboardActionCopiesTextAndRemembersIt() {
        CommonWebDelegate delegate = delegate();
        String[] error = new String[1];
        WubaWebView webView = pageWith(delegate, error);

        webView.dispatchAction("{\"action\":\"set_clipboard\",\"text\":\"#magic#\"}");
        // The ctrl's work is posted to the main looper, so the looper is idled before the results
        // are checked.
        ShadowLooper.idleMainLooper();

        Context context = delegate.getFragment().requireContext();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNull(error[0]);
        assertEquals("#magic#", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Besides the system clipboard, the copied text is also stored in HybridCache under
        // wuba_hybrid_copy_clipboard_text.
        assertEquals("#magic#", HybridCache.get(context, "wuba_hybrid_copy_clipboard_text"));
    }

    @Test
    public void clipboardActionWithoutTextIsRefusedByItsCheck() {
        String[] error = new String[1];
        WubaWebView webView = pageWith(delegate(), error);

        // No idling is needed here, because the check failure is reported during dispatchAction
        // itself.
        webView.dispatchAction("{\"action\":\"set_clipboard\"}");

        assertEquals("set_clipboard:" + WubaWebView.ERROR_ACTION_CHECK, error[0]);
    }

    @Test
    public void openAppActionOpensTheAddressInTheAppThatTakesIt() {
        CommonWebDelegate delegate = delegate();
        String[] error = new String[1];
        WubaWebView webView = pageWith(delegate, error);

        webView.dispatchAction("{\"action\":\"open_app\",\"url\":\"wbmain://jump/core/common\"}");
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(delegate.getFragment().requireActivity()).getNextStartedActivity();
        assertNull(error[0]);
        // The address is handed over as an ACTION_VIEW intent with the URL as its data.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("wbmain://jump/core/common", started.getDataString());
    }

    @Test
    public void unknownActionIsReported() {
        String[] error = new String[1];
        WubaWebView webView = pageWith(delegate(), error);

        // An action that no ctrl matches is reported with ERROR_ACTION_UNKNOWN, again without
        // idling the looper.
        webView.dispatchAction("{\"action\":\"no_such_action\"}");

        assertEquals("no_such_action:" + WubaWebView.ERROR_ACTION_UNKNOWN, error[0]);
    }
}
