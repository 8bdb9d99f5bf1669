/*
 * Builds a WubaDialog with positive and negative buttons and a dismiss listener. Every callback
 * appends to one event list. Tapping the positive button dismisses the dialog from inside its
 * handler, and the exact list then shows the order of events and that dismissal was reported only
 * once.
 */
package com.dortefen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The reconfirm dialog of the privacy step: the chosen button closes it and the dismiss listener then runs once. */
@RunWith(RobolectricTestRunner.class)
public class WubaDialogTest {

    @Test
    public void buttonDismissRunsDismissListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        WubaDialog dialog = new WubaDialog.Builder(activity)
                .setMessage("m")
                .setPositiveButton("accept", 1, (d, which) -> {
                    events.add("accept");
                    // The handler dismisses the dialog itself, and the check below expects
                    // "dismissed" once, not twice, if the button also closes it.
                    d.dismiss();
                })
                .setNegativeButton("refuse", (d, which) -> events.add("refuse"))
                .setOnDismissListener(d -> events.add("dismissed"))
                .create();
        dialog.show();
        ShadowLooper.idleMainLooper();

        dialog.findViewById(com.dortefen.mainframe.R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // The exact list proves the negative handler never ran and that the dismiss listener ran
        // once, after the button handler.
        assertEquals("[accept, dismissed]", events.toString());
    }
}
