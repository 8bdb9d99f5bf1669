/*
 * Checks that the footprint action answers the page with the stored visit for the list it names. A
 * RecentFootBean is saved through the DataCore foot DAO under list key ershouche, and the action
 * then asks for listname ershouche. The stored name and action come back as title and action in
 * the JSON passed to the page's callback.
 */
package com.dortefen.car.hybrid.action;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentFootBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetFootPrintActionCtrlTest {

    /** The page: keeps what the ctrl runs in it. */
    private static class PageWebView extends WubaWebView {
        String ran;

        PageWebView(Context context) {
            super(context);
        }

        @Override
        public void directLoadUrl(String url) {
            ran = url;
        }
    }

    @Test
    public void pageGetsTheLastVisitOfItsList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // DataCore must be initialized before getInstance is used to reach the DAO.
        DataCore.initialize(context);
        RecentFootBean foot = new RecentFootBean();
        foot.setListKey("ershouche");
        foot.setListName("二手车");
        foot.setAction("wbmain://jump/car/list?params=%7B%7D");
        DataCore.getInstance().getFootDAO().addOrUpdateRecentFoot(foot);

        GetFootPrintActionCtrl ctrl = new GetFootPrintActionCtrl(new CommonWebDelegate(new Fragment()));
        GetFootPrintActionCtrl.FootPrintBean bean = new GetFootPrintActionCtrl.FootPrintParser()
                .parseWebjson(new JSONObject("{\"action\":\"get_footprint_action\",\"listname\":\"ershouche\",\"callback\":\"onFoot\"}"));
        PageWebView page = new PageWebView(context);
        // The answer is read right after this call returns, so the test expects the script to be
        // loaded during the call itself.
        ctrl.dealActionInUIThread(bean, page, null);

        String prefix = "javascript:onFoot(";
        // Strips javascript:onFoot( and the final ) to leave the JSON object.
        JSONObject answer = new JSONObject(page.ran.substring(prefix.length(), page.ran.length() - 1));
        assertEquals("二手车", answer.getString("title"));
        assertEquals("wbmain://jump/car/list?params=%7B%7D", answer.getString("action"));
    }
}
