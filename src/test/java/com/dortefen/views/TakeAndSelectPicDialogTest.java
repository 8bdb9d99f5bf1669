/*
 * Checks the picture-source sheet: each tapped item is passed to the OnSelectedItemListener as an
 * ItemType. The camera item leaves the sheet open, and the album item closes it. Views are looked
 * up on the Dialog Robolectric last recorded as shown, and isOpen is read on the wrapper.
 */
package com.dortefen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Picture source: the sheet reports the chosen source; album closes it, camera keeps it. */
@RunWith(RobolectricTestRunner.class)
public class TakeAndSelectPicDialogTest {

    @Test
    public void reportsChoiceAndClosesOnAlbum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<TakeAndSelectPicDialog.ItemType> chosen = new ArrayList<>();
        TakeAndSelectPicDialog dialog = new TakeAndSelectPicDialog(activity, new TakeAndSelectPicDialog.OnSelectedItemListener() {
            @Override
            public void onSelecteItem(TakeAndSelectPicDialog.ItemType item) {
                chosen.add(item);
            }
        });
        dialog.show();
        ShadowLooper.idleMainLooper();
        // The buttons are found on the android Dialog that was actually shown, taken from
        // Robolectric's record of the latest dialog.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();

        // Camera first: it is reported, but the sheet must still be open.
        shown.findViewById(com.dortefen.mainframe.R.id.publish_take_pictrue).performClick();
        assertTrue(dialog.isOpen());

        shown.findViewById(com.dortefen.mainframe.R.id.publish_select_pictrue).performClick();
        // Delayed UI tasks run too, so any close work posted with a delay has finished before
        // isOpen is read.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

        // Both taps are reported, in tap order: Camera, then Album.
        assertEquals(2, chosen.size());
        assertEquals(TakeAndSelectPicDialog.ItemType.Camera, chosen.get(0));
        assertEquals(TakeAndSelectPicDialog.ItemType.Album, chosen.get(1));
        assertFalse(dialog.isOpen());
    }
}
