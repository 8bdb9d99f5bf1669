package com.dortefen.thirdapps.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.utils.CookiesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WEB-3: a partner's page opens in the third-party web page, with the app's login cookie (empty
 * when logged out) written for the app's domain first.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdWebActivityTest {

    @Test
    public void partnerPageLoadsWithTheLoginCookieSet() throws Exception {
        PublicPreferencesUtils.setApplicationContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdWebActivity.class);
        intent.putExtra("protocol", new JSONObject().put("url", "http://127.0.0.1:1/partner/index")
                .put("title", "合作").put("listname", "partner").toString());

        ThirdWebActivity activity = Robolectric.buildActivity(ThirdWebActivity.class, intent).setup().get();
        ThirdWebFragment fragment = (ThirdWebFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ThirdWebFragment.TAG);

        String loaded = shadowOf(fragment.getWubaWebView().getSweetWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:1/partner/index"));
        assertEquals(".marketplace.example", CookiesManager.HTTP_COOKIE_DOMAIN);
        assertEquals("58_info=", CookieManager.getInstance().getCookie("https://marketplace.example/"));
    }
}
