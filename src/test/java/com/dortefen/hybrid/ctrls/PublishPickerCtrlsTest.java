/*
 * Robolectric tests that register one picker or label control with the hybrid bridge, send a JSON
 * action through a white-listed WubaWebView, work the dialog that opens, and read the script the
 * control evaluates on the page. The page helper builds the activity, fragment, delegate and web
 * view, and routes each action lookup through the delegate. Its error callback writes the shared
 * error field, which tests expect to stay null. The answer helper strips the "callback(...)"
 * wrapper so the payload parses as JSON. Each test dispatches, idles the main looper so the dialog
 * shows, then clicks through it.
 */
package com.dortefen.hybrid.ctrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.views.wheel.WheelView;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.view.TabPickerSelectDialog;
import com.dortefen.utils.WubaPersistentUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** Publish form pickers as SampleConfig registers them, run from a page's bridge call. */
@RunWith(RobolectricTestRunner.class)
public class PublishPickerCtrlsTest {

    /**
     * One-slot holder, because the anonymous listener can only write into a field or an array
     * element. It stays null unless the bridge reports an error, and JUnit makes a fresh instance
     * for each test, so it starts empty every time.
     */
    private final String[] error = new String[1];

    /**
     * Adds the action-to-control pair to Hybrid's table before any web view exists. It then builds
     * a resumed activity and adds a headless fragment with commitNow, which runs synchronously.
     * That way the fragment is already added when the delegate is built on it.
     */
    private WubaWebView page(String action, Class<? extends RegisteredActionCtrl> ctrl) {
        Map<String, Class<? extends RegisteredActionCtrl>> actions = new HashMap<>();
        actions.put(action, ctrl);
        Hybrid.add(actions);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        final CommonWebDelegate delegate = new CommonWebDelegate(fragment);
        final WubaWebView webView = new WubaWebView(activity);
        // a page on the white list: the app hands its registered actions to such pages only
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        WubaPersistentUtils.saveWhiteListContent(AppEnv.mAppContext, "example.com");
        // m.example.com sits under the saved example.com entry, and the white list is saved before
        // this load.
        webView.directLoadUrl("https://m.example.com/page");
        webView.setWebLoadPageListener(new WubaWebView.WebPageLoadCallBack() {
            @Override
            public ActionCtrl matchActionCtrl(String name) {
                // Each name that arrives through dispatchAction is resolved by the delegate built
                // on the test fragment, with this web view passed along.
                return delegate.matchActionCtrl(name, webView);
            }

            @Override
            public void onDealActionError(String name, int errorCode, String message) {
                // Packs name, code and message into one string, so a failing assertNull shows all
                // three.
                error[0] = name + ":" + errorCode + ":" + message;
            }
        });
        return webView;
    }

    private static JSONObject answer(WubaWebView webView, String callback) throws Exception {
        // The Robolectric shadow keeps the latest script passed to evaluateJavascript on the inner
        // web view.
        String js = Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript();
        // The script itself is the failure message. Example: "onPick({...})" passes for callback
        // "onPick".
        assertTrue(js, js.startsWith(callback + "(") && js.endsWith(")"));
        // Cuts off the callback name plus "(" at the front and the ")" at the end. For
        // "onPick({\"state\":\"0\"})" that is characters 7 to length-1, leaving {"state":"0"}.
        return new JSONObject(js.substring(callback.length() + 1, js.length() - 1));
    }

    /** pub_picker_input: choosing another left entry refills the right wheel; confirm answers texts and values. */
    @Test
    public void pickerAnswersTwoLevelChoice() throws Exception {
        WubaWebView webView = page("pub_picker_input", PublishPickerSelectCtrl.class);

        // One tab with two left entries. 北京 has a single sub entry and 上海 has two, so the right
        // wheel's size shows which list it holds.
        webView.dispatchAction("{\"action\":\"pub_picker_input\",\"callback\":\"onPick\",\"tabSelectData\":{\"tabDatas\":[{"
                + "\"type\":\"area\",\"title\":\"区域\",\"showSubList\":true,\"dataSource2\":["
                + "{\"text\":\"北京\",\"value\":\"1\",\"subList\":[{\"text\":\"朝阳\",\"value\":\"11\"}]},"
                + "{\"text\":\"上海\",\"value\":\"2\",\"subList\":[{\"text\":\"浦东\",\"value\":\"21\"},{\"text\":\"静安\",\"value\":\"22\"}]}]}]}}");
        // Runs the work the control posted to the main thread, including showing the dialog.
        ShadowLooper.idleMainLooper();

        assertNull(error[0]);
        TabPickerSelectDialog dialog = (TabPickerSelectDialog) ShadowDialog.getLatestDialog();
        LinearLayout wheels = dialog.findViewById(R.id.wheel_layout);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(1, true);
        // Moving the left wheel to index 1 (上海) swaps the right wheel's adapter from 北京's one
        // entry to 上海's two.
        assertEquals(2, ((WheelView) wheels.getChildAt(1)).getViewAdapter().getItemsCount());
        dialog.findViewById(R.id.button_ok).performClick();

        JSONObject result = answer(webView, "onPick");
        assertEquals("0", result.getString("state"));
        JSONObject tab = result.getJSONObject("data").getJSONArray("tabDatas").getJSONObject(0);
        // The right wheel was never moved, so it stays at index 0, which is 浦东.
        assertEquals("[\"上海\",\"浦东\"]", tab.getJSONArray("defaultSelect").toString());
        assertEquals("[\"2\",\"21\"]", tab.getJSONArray("defaultSelectValue").toString());
        // The chosen texts are joined with no separator: 上海 + 浦东.
        assertEquals("上海浦东", tab.getString("defaultValue"));
        // Confirming also closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    /** pub_picker_input: after another left entry is chosen, the right wheel's value comes from that entry's list. */
    @Test
    public void pickerRightWheelFollowsTheChosenLeftEntry() throws Exception {
        WubaWebView webView = page("pub_picker_input", PublishPickerSelectCtrl.class);

        webView.dispatchAction("{\"action\":\"pub_picker_input\",\"callback\":\"onPick\",\"tabSelectData\":{\"tabDatas\":[{"
                + "\"type\":\"area\",\"title\":\"区域\",\"showSubList\":true,\"dataSource2\":["
                + "{\"text\":\"北京\",\"value\":\"1\",\"subList\":[{\"text\":\"朝阳\",\"value\":\"11\"}]},"
                + "{\"text\":\"上海\",\"value\":\"2\",\"subList\":[{\"text\":\"浦东\",\"value\":\"21\"},{\"text\":\"静安\",\"value\":\"22\"}]}]}]}}");
        ShadowLooper.idleMainLooper();

        TabPickerSelectDialog dialog = (TabPickerSelectDialog) ShadowDialog.getLatestDialog();
        LinearLayout wheels = dialog.findViewById(R.id.wheel_layout);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(1, true);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(1, true);
        // Confirm comes after both wheels move, so it reads the right wheel's index 1 from 上海's
        // list.
        dialog.findViewById(R.id.button_ok).performClick();

        JSONObject tab = answer(webView, "onPick").getJSONObject("data").getJSONArray("tabDatas").getJSONObject(0);
        assertEquals("[\"上海\",\"静安\"]", tab.getJSONArray("defaultSelect").toString());
        // Index 1 of 上海's list is 静安, value 22, paired with the parent value 2.
        assertEquals("[\"2\",\"22\"]", tab.getJSONArray("defaultSelectValue").toString());
    }

    /** publish_label: the checked labels go back on confirm; closing without confirm answers state 1. */
    @Test
    public void labelDialogAnswersCheckedLabels() throws Exception {
        WubaWebView webView = page("publish_label", JobLableDialogCtrl.class);
        // 五险一金 starts checked. The same string is sent twice, once for the confirm path and once
        // for the cancel path.
        String action = "{\"action\":\"publish_label\",\"title\":\"职位亮点\",\"callback\":\"onLabel\",\"data\":["
                + "{\"id\":\"1\",\"text\":\"五险一金\",\"selected\":true},{\"id\":\"2\",\"text\":\"包吃\"},{\"id\":\"3\",\"text\":\"包住\"}]}";

        webView.dispatchAction(action);
        ShadowLooper.idleMainLooper();
        assertNull(error[0]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the item at index 2 (包住), leaving 包吃 unchecked.
        Shadows.shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work finish before the script is read.
        ShadowLooper.idleMainLooper();

        JSONObject result = answer(webView, "onLabel");
        assertEquals("0", result.getString("state"));
        JSONArray chosen = result.getJSONArray("data");
        // Two labels in list order: the pre-checked id 1, then 包住.
        assertEquals(2, chosen.length());
        assertEquals("1", chosen.getJSONObject(0).getString("id"));
        assertEquals("包住", chosen.getJSONObject(1).getString("text"));

        // A second dispatch opens a fresh dialog. Cancelling it without confirming makes the
        // control answer again, and that answer replaces the last script.
        webView.dispatchAction(action);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("1", answer(webView, "onLabel").getString("state"));
    }
}
