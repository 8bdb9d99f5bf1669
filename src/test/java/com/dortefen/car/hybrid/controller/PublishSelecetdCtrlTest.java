/*
 * Drives the multi-select dialog for a publish_mutiSelect action. The ctrl parses a tree of parent
 * 1 with children 11 and 12, then opens a dialog with 11 already chosen. After a tap on a
 * second-list row and then on the sum button, it sends the chosen items as a JSON array to the
 * page's callback and closes the dialog.
 */
package com.dortefen.car.hybrid.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.R;
import com.dortefen.car.model.CarPublishNestedBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PublishSelecetdCtrlTest {

    /**
     * Test WebView that records the URL it is asked to load instead of loading it, keeping only
     * the last one.
     */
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
    public void chosenItemsGoBackToThePageCallback() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        PublishSelecetdCtrl ctrl = new PublishSelecetdCtrl(new CommonWebDelegate(fragment));
        CarPublishNestedBean bean = (CarPublishNestedBean) ((WebActionParser) ctrl.getActionParserClass("publish_mutiSelect").newInstance())
                .parseWebjson(new JSONObject("{\"action\":\"publish_mutiSelect\",\"callback\":\"onPick\",\"title\":\"亮点\",\"type\":\"cate\","
                        + "\"selectedCount\":3,\"defaultSelected\":[{\"id\":\"11\",\"isParent\":false}],"
                        + "\"data\":{\"list\":[{\"id\":\"1\",\"name\":\"配置\",\"depth\":\"1\",\"subList\":["
                        + "{\"id\":\"11\",\"name\":\"天窗\",\"depth\":\"2\"},{\"id\":\"12\",\"name\":\"倒车影像\",\"depth\":\"2\"}]}]}}"));
        PageWebView page = new PageWebView(host);
        ctrl.dealActionInUIThread(bean, page, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView second = (ListView) dialog.findViewById(R.id.listView2);
        // Robolectric builds list rows only on demand; without this step, getChildAt finds no row
        // to click.
        shadowOf(second).populateItems();
        // Tapping row 1 of the second list adds the second child, 12, next to the default 11.
        second.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.publish_selected_sum).performClick();

        String prefix = "javascript:onPick(";
        // Expected order is 11 from defaultSelected first, then 12, which also carries its
        // parent's id 1.
        JSONArray answer = new JSONArray(page.ran.substring(prefix.length(), page.ran.length() - 1));
        assertEquals(2, answer.length());
        assertEquals("11", answer.getJSONObject(0).getString("id"));
        assertEquals("12", answer.getJSONObject(1).getString("id"));
        assertEquals("1", answer.getJSONObject(1).getString("parentId"));
        // Sending the choice also dismisses the dialog.
        assertEquals(false, dialog.isShowing());
    }
}
