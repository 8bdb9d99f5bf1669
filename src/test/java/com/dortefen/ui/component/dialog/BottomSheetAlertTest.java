/*
 * Checks the alert bottom sheet from WubaBottomSheetAlertBuilder under Robolectric. Each case
 * builds a real activity, shows the sheet and drains the main looper so the sheet's views exist.
 * It then acts on a button or the back key, drains the looper again and reads isShowing. The click
 * listener's boolean return decides the outcome: false lets the sheet close after reporting the
 * button, true keeps it open.
 */
package com.dortefen.ui.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dortefen.baseui.R;
import com.dortefen.ui.component.button.WubaButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An alert bottom sheet reports its buttons and closes unless the listener keeps it. */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetAlertTest {

    @Test
    public void okButtonIsReportedAndClosesTheSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener write the index, and -1 marks "never
        // called", so the later check for 1 proves the listener really ran.
        final int[] clicked = {-1};
        WubaBottomSheet sheet = new WubaBottomSheetAlertBuilder(activity)
                .setMessage("删除这条记录？")
                .setTitle("提示")
                .setOnClickActionListener(new OnClickActionListener() {
                    @Override
                    public boolean onClickAction(int index, WubaButton button) {
                        clicked[0] = index;
                        // Returning false leaves the sheet free to dismiss itself after the click.
                        return false;
                    }
                })
                .build();
        sheet.show();
        // Runs work posted by show before the buttons are looked up.
        ShadowLooper.idleMainLooper();

        WubaButton ok = sheet.findViewById(R.id.sys_dalg_button_ok);
        // The label is read through TextView, and no text was set for this button, so the builder
        // must supply this default.
        assertEquals("确定", ((TextView) ok).getText().toString());
        ok.performClick();
        ShadowLooper.idleMainLooper();

        // The ok button is expected to report index 1.
        assertEquals(1, clicked[0]);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void listenerCanKeepTheSheetOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WubaBottomSheet sheet = new WubaBottomSheetAlertBuilder(activity)
                .setMessage("m")
                .setOnClickActionListener(new OnClickActionListener() {
                    @Override
                    public boolean onClickAction(int index, WubaButton button) {
                        // Returning true tells the sheet to stay open after any button.
                        return true;
                    }
                })
                .build();
        sheet.show();
        ShadowLooper.idleMainLooper();

        sheet.findViewById(R.id.sys_dalg_button_cancel).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(sheet.isShowing());
    }

    @Test
    public void backKeyKeepsASheetSetNotCancelable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WubaBottomSheet sheet = new WubaBottomSheetAlertBuilder(activity).setMessage("m").build();
        // Set after build and before show, so the flag applies to the sheet as shown.
        sheet.setCancelable(false);
        sheet.show();
        ShadowLooper.idleMainLooper();

        // Calls the dialog's back handling directly, as a back key press would.
        sheet.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertTrue(sheet.isShowing());
    }
}
