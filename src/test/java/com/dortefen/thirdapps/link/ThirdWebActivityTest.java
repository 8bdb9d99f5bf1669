/*
 * Checks that the wbmain "thirdlink" route opens ThirdWebActivity and that the partner URL is
 * loaded in its fragment's web view. The route is resolved through JumpSDK and
 * PageTransferManager, and the activity is started with the resulting intent. The test then reads
 * the URL the web view last loaded, the app's cookie domain, and the cookie stored for that
 * domain. The URL points at port 1 on loopback because only the URL handed to the web view is
 * checked.
 */
package com.dortefen.thirdapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.utils.CookiesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A partner's page opens by its route in the third-party web page, with the app's login cookie (empty
 * when logged out) written for the app's domain first.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdWebActivityTest {

    @Test
    public void partnerPageLoadsWithTheLoginCookieSet() throws Exception {
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        JumpSDK.init(RuntimeEnvironment.getApplication(), new JumpSDK.Config().setInternalScheme("wbmain"));
        // url, title and listname are packed as JSON and URI-encoded into the params query.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(RuntimeEnvironment.getApplication(),
                "wbmain://jump/core/thirdlink?params=" + Uri.encode(new JSONObject().put("url", "http://127.0.0.1:1/partner/index")
                .put("title", "合作").put("listname", "partner").toString()));
        assertEquals(ThirdWebActivity.class.getName(), intent.getComponent().getClassName());

        ThirdWebActivity activity = Robolectric.buildActivity(ThirdWebActivity.class, intent).setup().get();
        ThirdWebFragment fragment = (ThirdWebFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ThirdWebFragment.TAG);

        String loaded = shadowOf(fragment.getWubaWebView().getSweetWebView()).getLastLoadedUrl();
        // Only the prefix is checked, so anything appended after the path still passes.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:1/partner/index"));
        // By the cookie rules, the leading dot lets the cookie apply to every subdomain of the
        // domain.
        assertEquals(".marketplace.example", CookiesManager.HTTP_COOKIE_DOMAIN);
        // beside the app's common cookies, which the route writes
        String cookie = CookieManager.getInstance().getCookie("https://marketplace.example/");
        // Wrapping the cookie string in "; " and ";" lets one substring test find the exact pair
        // "58_info=" whether it comes first, last or in between.
        assertTrue(cookie, ("; " + cookie + ";").contains("; 58_info=;"));
    }
}
