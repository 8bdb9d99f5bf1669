/*
 * Shows a WheelDialog of three cities with the second preselected, presses confirm once the wheel
 * reports that item, and checks that onSelect receives it. The wheel settles asynchronously. The
 * loop therefore polls up to 50 times, 20 ms apart, idling the main looper and reading the current
 * item from the latest dialog each time.
 */
package com.dortefen.android.hybrid.singleselect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.dortefen.android.hybrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Single select: the wheel opens on the selected choice and confirm hands it back. */
@RunWith(RobolectricTestRunner.class)
public class WheelDialogTest {

    @Test
    public void confirmReturnsThePreselectedChoice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WheelItem[] picked = new WheelItem[1];
        WheelDialog dialog = new WheelDialog(activity, new WheelDialog.Listener() {
            @Override
            public void onSelect(WheelItem item) {
                picked[0] = item;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss2() {
            }
        });
        WheelData data = new WheelData();
        data.items = new ArrayList<>();
        data.items.add(new WheelItem("北京", "bj"));
        data.items.add(new WheelItem("上海", "sh"));
        data.items.add(new WheelItem("广州", "gz"));
        // selected is a new WheelItem equal in text and value to the second entry but not the same
        // object. The wheel reaching index 1 shows that the dialog matched it by content.
        data.selected = new WheelItem("上海", "sh");
        data.title = "城市";
        data.confirmText = "确定";
        dialog.show(data);
        for (int i = 0; i < 50 && picked[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Dialog shown = ShadowDialog.getLatestDialog();
            com.dortefen.android.hybrid.widget.wheel.WheelView wheel = shown.findViewById(R.id.single_select_dialog_wheel);
            // Confirm is pressed only when the wheel sits on index 1, and the loop ends once the
            // pick arrives or after 50 rounds.
            if (wheel.getCurrentItem() == 1) {
                shown.findViewById(R.id.single_select_dialog_confirm).performClick();
            }
        }

        // If the pick never arrives, picked[0] stays null and this line throws a
        // NullPointerException instead of failing the assertion.
        assertEquals("sh", picked[0].value);
    }
}
