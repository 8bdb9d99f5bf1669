/*
 * Shows WubaTownConfirmDialog with a content text and a button text, checks both texts, and taps
 * the button to see onConfirmed run.
 */
package com.dortefen.town.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The town switch confirm dialog shows its texts and reports the confirm tap.
 */
@RunWith(RobolectricTestRunner.class)
public class WubaTownConfirmDialogTest {

    @Test
    public void confirmTapIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument is the content text and the third the button text.
        WubaTownConfirmDialog dialog = new WubaTownConfirmDialog(activity, "切换到马驹桥镇？", "切换");
        final boolean[] confirmed = new boolean[1];
        // Only the confirm path is checked; onClosed does nothing here.
        dialog.setOnConfirmDialogClickEvent(new WubaTownConfirmDialog.OnConfirmDialogClickEvent() {
            @Override
            public void onConfirmed() {
                confirmed[0] = true;
            }

            @Override
            public void onClosed() {
            }
        });
        // The dialog is shown before its views are looked up.
        dialog.show();
        assertEquals("切换到马驹桥镇？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TextView button = (TextView) dialog.findViewById(R.id.tv_button);
        assertEquals("切换", button.getText().toString());
        button.performClick();
        assertTrue(confirmed[0]);
    }
}
