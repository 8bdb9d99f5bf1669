/*
 * One test follows a URL from parseUrlParams to CertifyApp. The query values become Bundle
 * strings, the appid is stored on the CertifyApp singleton, and a status query made with no login
 * reports its error through the listener once the main looper runs.
 */
package com.dortefen.certify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Looper;

import com.dortefen.certify.util.UrlParamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

/**
 * The auth page URL's query becomes the certify params, and its appid is handed on to the
 * certify SDK entry, whose status query then answers through the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlParamUtilsTest {

    @Test
    public void urlAppIdReachesCertifyAppAndQueryAnswers() {
        // type appears twice in the query, and the assertion expects the first value, face, to be
        // kept. The appid reaching CertifyApp is a side effect of this same call.
        Bundle params = UrlParamUtils.parseUrlParams("https://auth.example/verify?appid=A17&type=face&type=x", null);
        assertEquals("face", params.getString("type"));
        assertEquals("A17", CertifyApp.getInstance().appId);

        final String[] reason = new String[1];
        final ArrayList<CertifyItem>[] list = new ArrayList[1];
        CertifyApp.getInstance().config(CertifyApp.getInstance().appId, "", "");
        CertifyApp.getInstance().queryListStatus(null, new QueryListListener() {
            @Override
            public void onGetList(ArrayList<CertifyItem> certifyItems) {
                list[0] = certifyItems;
            }

            @Override
            public void onError(int status, String r) {
                reason[0] = r;
            }
        });
        // Idling runs whatever the query posted to the main looper before the listener's results
        // are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // With no login, onGetList must not be called, and onError must carry the reason text.
        assertNull(list[0]);
        assertEquals("not logged in", reason[0]);
    }
}
