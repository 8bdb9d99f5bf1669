/*
 * Checks that the getsifthistory action answers the category page with its saved filter history.
 * One RecentSiftBean is stored for the city the preferences hold, and the action is handled with a
 * callback name. The JSON array passed to that callback must hold that one entry with its title
 * and filter params. The ctrl is built with no delegate, and the test waits because the answer may
 * arrive after the handling call returns.
 */
package com.dortefen.car.hybrid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.hybrid.beans.CarFilterBean;
import com.dortefen.car.hybrid.parser.CarFilterParser;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentSiftBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GetSifthistoryCtrlTest {

    /** The category page: keeps what the ctrl runs in it. */
    private static class PageWebView extends WubaWebView {
        /**
         * Counted down on the first script, so the wait below can stop as soon as the answer
         * arrives.
         */
        final CountDownLatch ran = new CountDownLatch(1);
        String script;

        PageWebView(Context context) {
            super(context);
        }

        @Override
        public void directLoadUrl(String url) {
            script = url;
            ran.countDown();
        }
    }

    @Test
    public void categoryPageGetsTheFiltersChosenInThisCity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataCore.initialize(context);
        // The preferences need a context before getCityDir can be read below.
        PublicPreferencesUtils.setApplicationContext(context);
        RecentSiftBean sift = new RecentSiftBean();
        sift.setListKey("ershouche");
        sift.setTitle("宝马 10-20万");
        sift.setFilterParams("{\"brand\":\"baoma\"}");
        // Stored under the city the preferences currently return.
        sift.setCityDir(PublicPreferencesUtils.getCityDir());
        sift.setUpdateTime(System.currentTimeMillis());
        DataCore.getInstance().getSiftDAO().addOrUpdateRecentSift(sift);

        CarFilterBean bean = new CarFilterParser().parseWebjson(new JSONObject("{\"action\":\"getsifthistory\",\"callback\":\"onSift\"}"));
        PageWebView page = new PageWebView(context);
        new GetSifthistoryCtrl().dealActionInUIThread(bean, page, null);
        // Runs up to 50 rounds of idling the main looper and waiting 100 ms, about 5 s in all, and
        // ends early once the script has come in.
        for (int i = 0; i < 50 && page.ran.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page.ran.await(100, TimeUnit.MILLISECONDS);
        }

        assertTrue(page.script, page.script.startsWith("javascript:onSift("));
        JSONArray history = new JSONArray(page.script.substring("javascript:onSift(".length(), page.script.length() - 1));
        assertEquals(1, history.length());
        assertEquals("宝马 10-20万", history.getJSONObject(0).getString("title"));
        assertEquals("{\"brand\":\"baoma\"}", history.getJSONObject(0).getString("filterParams"));
    }
}
