/*
 * Opens the full-screen viewer on three picked images at the last one, deletes it through the
 * title bar, and checks that the title counter moves on. Going back then has to hand the two
 * remaining paths back in their original order under result code 40.
 */
package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * The picked images are shown full screen from the tapped one; deleting the shown image
 * moves on, and leaving hands the remaining list back with result code 40.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishBigImageActivityTest {

    @Test
    public void deletedImageIsLeftOutOfTheReturnedList() {
        ArrayList<PublishBigImageActivity.PathItem> items = new ArrayList<>();
        items.add(new PublishBigImageActivity.PathItem("/sdcard/a.jpg", false));
        items.add(new PublishBigImageActivity.PathItem("/sdcard/b.jpg", false));
        items.add(new PublishBigImageActivity.PathItem("/sdcard/c.jpg", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishBigImageActivity.class);
        intent.putExtra("path_items", items);
        // Positions are zero-based, so 2 opens the third image and the title ends in "3/3".
        intent.putExtra("click_position", 2);

        PublishBigImageActivity activity = Robolectric.buildActivity(PublishBigImageActivity.class, intent)
                .setup().get();
        assertTrue(activity.getTitlebarHolder().mTitleTextView.getText().toString().endsWith("3/3"));

        // The right title button deletes the shown image. Because it was the last one, the viewer
        // moves to the new last image, and the count drops from 3 to 2, giving "2/2".
        activity.getTitlebarHolder().mRightBtn.performClick();
        assertTrue(activity.getTitlebarHolder().mTitleTextView.getText().toString().endsWith("2/2"));

        // Back finishes the page with code 40 and the remaining list, not with the default cancel
        // code.
        activity.onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(40, shadow.getResultCode());
        // The list comes back as a serializable extra, so the cast is unchecked.
        ArrayList<PublishBigImageActivity.PathItem> left = (ArrayList<PublishBigImageActivity.PathItem>)
                shadow.getResultIntent().getSerializableExtra("picbean");
        assertEquals(2, left.size());
        // The surviving items keep their original order with the deleted one removed.
        assertEquals("/sdcard/a.jpg", left.get(0).path);
        assertEquals("/sdcard/b.jpg", left.get(1).path);
        assertTrue(activity.isFinishing());
    }
}
