/*
 * Opens the picture editor on a generated PNG, once in crop mode and once in mosaic mode,
 * confirms, and waits for the activity to finish with result code 42. Crop on a 300×100 picture
 * must save a file 100 high and about 133 wide. Mosaic checks that a drawn stroke marks the view
 * as changed, that undo clears the change and that restore sets it again.
 */
package com.dortefen.hybrid.publish.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.edit.view.MosaicView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Crop opens with a 4:3 frame as large as the picture allows; confirming saves just that part. Mosaic: undo takes strokes off, restore brings them back. */
@RunWith(RobolectricTestRunner.class)
public class PicEditActivityTest {

    /**
     * TemporaryFolder gives each test a fresh folder for its source picture and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cropKeepsTheLargestFourToThreeWindow() throws Exception {
        File picture = tmp.newFile("wide.png");
        Bitmap source = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicEditActivity.class);
        intent.putExtra("path", picture.getAbsolutePath());
        intent.putExtra(PicEditActivity.EDIT_TYPE, PicEditActivity.TYPE_CROP);
        // visible() attaches the window, so the views are laid out and have real sizes.
        PicEditActivity activity = Robolectric.buildActivity(PicEditActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.confirm_btn).performClick();
        // Saving may take a moment, so this polls up to 5 s until the activity finishes.
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(42, shadow.getResultCode());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to check the saved size.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("editted_path"), bounds);
        // The full height of 100 fits a 4:3 frame of width 100 × 4 / 3 ≈ 133.3, which lies inside
        // the 300 width; rounding may move the width by up to 2 pixels.
        assertEquals(100, bounds.outHeight);
        assertTrue("width " + bounds.outWidth, Math.abs(bounds.outWidth - 133) <= 2);
    }

    @Test
    public void mosaicUndoAndRestoreDecideWhetherAnEditComesBack() throws Exception {
        File picture = tmp.newFile("face.png");
        Bitmap source = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicEditActivity.class);
        intent.putExtra("path", picture.getAbsolutePath());
        intent.putExtra(PicEditActivity.EDIT_TYPE, PicEditActivity.TYPE_MOSAIC);
        PicEditActivity activity = Robolectric.buildActivity(PicEditActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup parent = activity.findViewById(R.id.edit_view_parent);
        MosaicView mosaic = (MosaicView) parent.getChildAt(0);

        // The stroke starts at the view's center, which needs the laid-out size that visible()
        // provides.
        float x = mosaic.getWidth() / 2f;
        float y = mosaic.getHeight() / 2f;
        // obtain takes down time, event time, action, x, y and meta state; the stroke runs 30
        // pixels to the right.
        mosaic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 30, y, 0));
        mosaic.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 30, y, 0));
        assertTrue(mosaic.isChanged());
        activity.findViewById(R.id.mosaic_cancel).performClick();
        assertFalse(mosaic.isChanged());
        activity.findViewById(R.id.mosaic_restore).performClick();
        assertTrue(mosaic.isChanged());

        // Confirming with the restored stroke returns 42, the same code as the crop save.
        activity.findViewById(R.id.confirm_btn).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(42, shadowOf(activity).getResultCode());
    }
}
