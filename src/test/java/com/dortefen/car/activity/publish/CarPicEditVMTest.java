/*
 * Robolectric tests drive the picture-editing overlay of CarPicEditVM by clicking its own views,
 * using a PNG written to a temporary folder as the picture under edit. Each test builds a real
 * activity and hands the view model a RelativeLayout root. It records the bitmap and edited flag
 * passed to OnConfirmListener in one-element arrays. The first test checks that rotating and then
 * confirming returns a picture with width and height swapped and hides the overlay. The second
 * checks that cancel throws the rotation away.
 */
package com.dortefen.car.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.car.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CarPicEditVMTest {

    /**
     * The rule makes a fresh folder before each test and deletes it afterwards, so picture files
     * from the two tests never meet.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Rotating a car picture and confirming hands the turned picture back as an edit. */
    @Test
    public void rotatedPictureIsConfirmedAsEdited() throws Exception {
        File picture = folder.newFile("car.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A 40 by 30 bitmap is saved as lossless PNG; these sizes are what the assertions compare
        // against, since one rotate click is expected to give 30 wide by 40 high.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closing the stream flushes the bytes before the view model reads the file by its path.
        out.close();
        // setup() takes the activity through create, start and resume, so it can host the content
        // view.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(page);
        page.setContentView(root);
        CarPicEditVM edit = new CarPicEditVM(page, picture.getAbsolutePath(), root, null);
        // One-element arrays let the anonymous listener store its results, because locals captured
        // by an inner class must be effectively final.
        final Bitmap[] confirmed = new Bitmap[1];
        final boolean[] edited = new boolean[1];
        edit.setOnConfirmListener(new CarPicEditVM.OnConfirmListener() {
            @Override
            public void onConfirmListener(Bitmap bitmap, boolean isEdited) {
                confirmed[0] = bitmap;
                edited[0] = isEdited;
            }

            @Override
            public void onSetAsCover(String path) {
            }
        });

        // Opening in rotate mode sets the overlay title to the rotate label checked two lines
        // below.
        edit.showEdit(CarPicEditVM.EditType.EDIT_TYPE_ROTATE);
        View overlay = edit.getLayout();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("旋转", ((TextView) overlay.findViewById(R.id.title)).getText().toString());
        // One click on the rotate view; confirm must then report isEdited true and turn the 40 by
        // 30 picture into 30 by 40.
        overlay.findViewById(R.id.rotate_view).performClick();
        overlay.findViewById(R.id.confirm_btn).performClick();

        assertTrue(edited[0]);
        assertEquals(30, confirmed[0].getWidth());
        assertEquals(40, confirmed[0].getHeight());
        // Confirm also hides the overlay, as well as calling the listener.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Rotating and then cancelling leaves the picture as it was: a later confirm hands back the unturned picture. */
    @Test
    public void cancelledRotationIsNotKept() throws Exception {
        File picture = folder.newFile("car2.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(page);
        page.setContentView(root);
        CarPicEditVM edit = new CarPicEditVM(page, picture.getAbsolutePath(), root, null);
        final Bitmap[] confirmed = new Bitmap[1];
        final boolean[] edited = new boolean[1];
        edit.setOnConfirmListener(new CarPicEditVM.OnConfirmListener() {
            @Override
            public void onConfirmListener(Bitmap bitmap, boolean isEdited) {
                confirmed[0] = bitmap;
                edited[0] = isEdited;
            }

            @Override
            public void onSetAsCover(String path) {
            }
        });
        // The buttons are looked up on this one view after each showEdit call, so both calls are
        // expected to drive the same overlay.
        View overlay = edit.getLayout();

        edit.showEdit(CarPicEditVM.EditType.EDIT_TYPE_ROTATE);
        overlay.findViewById(R.id.rotate_view).performClick();
        // Cancelling after a rotation should discard it, so the second session starts from the
        // unturned picture.
        overlay.findViewById(R.id.cancel_btn).performClick();
        edit.showEdit(CarPicEditVM.EditType.EDIT_TYPE_ROTATE);
        overlay.findViewById(R.id.confirm_btn).performClick();

        // The second session has no rotation, so confirm reports isEdited false and the original
        // 40 by 30 size.
        assertEquals(false, edited[0]);
        assertEquals(40, confirmed[0].getWidth());
        assertEquals(30, confirmed[0].getHeight());
    }
}
