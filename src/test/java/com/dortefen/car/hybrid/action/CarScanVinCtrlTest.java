/*
 * Follows a scan_vin action from the page to a VIN confirm screen and back. The ctrl parses the
 * callback name and plate number, then starts VinConfimActivity for a result with the plate
 * already filled in. When that result is passed to onActivityResult, the ctrl answers the page by
 * running the named JavaScript callback with the VIN and plate as JSON.
 */
package com.dortefen.car.hybrid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.R;
import com.dortefen.car.activity.publish.scan.VinConfimActivity;
import com.dortefen.car.hybrid.beans.CarScanVinActionBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CarScanVinCtrlTest {

    /** The page: keeps what the ctrl runs in it. */
    private static class PageWebView extends WubaWebView {
        String ran;

        PageWebView(Context context) {
            super(context);
        }

        /**
         * Records the URL instead of loading it, so the JavaScript the ctrl sends back can be
         * read; each call overwrites the last.
         */
        @Override
        public void directLoadUrl(String url) {
            ran = url;
        }
    }

    @Test
    public void confirmedVinGoesBackToThePageCallback() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        CarScanVinCtrl ctrl = new CarScanVinCtrl(new CommonWebDelegate(fragment));
        CarScanVinActionBean bean = (CarScanVinActionBean) ((WebActionParser) ctrl.getActionParserClass("scan_vin").newInstance())
                .parseWebjson(new JSONObject("{\"action\":\"scan_vin\",\"callback\":\"onVin\",\"chepaihao\":\"京A12345\"}"));
        assertNull(bean.validate());
        PageWebView page = new PageWebView(host);
        // The same page object goes to onActivityResult below, and the answer is read from it.
        ctrl.dealActionInUIThread(bean, page, null);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VinConfimActivity.class.getName(), started.intent.getComponent().getClassName());
        // Starting the screen from the captured intent shows the action's chepaihao value in the
        // plate box.
        VinConfimActivity confirm = Robolectric.buildActivity(VinConfimActivity.class, started.intent).setup().get();
        assertEquals("京A12345", ((EditText) confirm.findViewById(R.id.car_plate_input)).getText().toString());
        // A VIN never holds the letter O: the page is not answered.
        ((EditText) confirm.findViewById(R.id.car_vin_input)).setText("LSVAU2180N2O83410");
        confirm.findViewById(R.id.car_vin_confirm).performClick();
        assertEquals(false, confirm.isFinishing());
        ((EditText) confirm.findViewById(R.id.car_vin_input)).setText("lsvau2180n2183410");
        confirm.findViewById(R.id.car_vin_confirm).performClick();

        // Accepted input finishes the screen with RESULT_OK, and its result intent is handed to
        // the ctrl as the system would.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        Intent result = shadowOf(confirm).getResultIntent();
        ctrl.onActivityResult(CarScanVinCtrl.REQUEST_SCAN_CODE, Activity.RESULT_OK, result, page);
        String prefix = "javascript:onVin(";
        // The script has the form javascript:onVin({...}); cutting off the prefix and the closing
        // parenthesis leaves only the JSON object.
        JSONObject answer = new JSONObject(page.ran.substring(prefix.length(), page.ran.length() - 1));
        // The VIN was typed in lower case and comes back in upper case; the plate comes back under
        // chepaiqueren.
        assertEquals("LSVAU2180N2183410", answer.getString("vin"));
        assertEquals("京A12345", answer.getString("chepaiqueren"));
    }
}
