/*
 * Opens the picture pager on one real picture and checks the edit round trip. A rotate click
 * starts the editor for a result, and a rotate plus confirm there writes a rotated copy to a new
 * path. Passing that result back to the pager and pressing back returns the list with the edited
 * path and the edit type. A second case checks that the complete button hands back the selected
 * position as the cover.
 */
package com.dortefen.hybrid.publish.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.dortefen.hybrid.R;
import com.dortefen.utils.PicItem;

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
import java.util.ArrayList;

/** PUB picture edit: from the picture pager, rotate opens the editor; its saved copy replaces the picture in the list handed back. */
@RunWith(RobolectricTestRunner.class)
public class PicEditBrowseActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rotatedPictureComesBackAsEditedCopy() throws Exception {
        // Fresco is set up before any activity is built, with SoLoader in test mode so it does not
        // try to load native libraries.
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        File picture = tmp.newFile("a.png");
        // The source is 40 wide and 20 tall, so a quarter turn must give 20 by 40, which lets the
        // size checks below see the rotation.
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<PicItem> list = new ArrayList<>();
        list.add(new PicItem(picture.getAbsolutePath(), PicItem.TYPE_ALBUM));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PicEditBrowseActivity.class);
        start.putExtra("pic_list", list);
        // setup() drives the activity through create, start and resume, so its views exist and can
        // be clicked.
        PicEditBrowseActivity browse = Robolectric.buildActivity(PicEditBrowseActivity.class, start).setup().get();

        browse.findViewById(R.id.rotate_btn).performClick();
        // The rotate click must have started the editor for a result, and its request code ties
        // the later result back to the pager.
        ShadowActivity.IntentForResult editIntent = shadowOf(browse).getNextStartedActivityForResult();
        assertEquals(PicEditActivity.PUBLISH_EDIT_REQUEST_CODE, editIntent.requestCode);

        // The editor is built from the exact intent the pager sent, so it receives whatever extras
        // the pager put there.
        PicEditActivity edit = Robolectric.buildActivity(PicEditActivity.class, editIntent.intent).setup().get();
        edit.findViewById(R.id.rotate_view).performClick();
        edit.findViewById(R.id.confirm_btn).performClick();
        // This waits up to 5 seconds for the editor to finish. Each round sleeps 20 ms and then
        // runs any main-looper tasks, so work posted back to the main thread can complete.
        long end = System.currentTimeMillis() + 5000;
        while (!edit.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity editShadow = shadowOf(edit);
        // The expected result code is 42, and the pager's result below must carry the same value.
        assertEquals(42, editShadow.getResultCode());
        String edited = editShadow.getResultIntent().getStringExtra("editted_path");
        // The editor must write a new file rather than overwrite the source picture.
        assertNotEquals(picture.getAbsolutePath(), edited);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are read, so no pixels are decoded just to learn the size.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edited, bounds);
        // A 40 by 20 picture turned a quarter turn reads back as 20 wide and 40 tall.
        assertEquals(20, bounds.outWidth);
        assertEquals(40, bounds.outHeight);

        // The pager receives the editor's result as if the editor had returned to it.
        shadowOf(browse).receiveResult(editIntent.intent, 42, editShadow.getResultIntent());
        // The list only comes back once back is pressed, which also finishes the pager.
        browse.onBackPressed();
        ShadowActivity browseShadow = shadowOf(browse);
        assertEquals(42, browseShadow.getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<PicItem> back = (ArrayList<PicItem>) browseShadow.getResultIntent().getSerializableExtra("edit_pic_list");
        // The first item now points at the edited copy and is marked as an edited picture.
        assertEquals(edited, back.get(0).editPath);
        assertEquals(PicItem.TYPE_EDIT, back.get(0).fromType);
        assertTrue(browse.isFinishing());
    }

    @Test
    public void completeButtonHandsBackTheChosenCover() throws Exception {
        com.facebook.soloader.SoLoader.setInTestMode();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        ArrayList<PicItem> list = new ArrayList<>();
        list.add(new PicItem(tmp.newFile("a.png").getAbsolutePath(), PicItem.TYPE_ALBUM));
        list.add(new PicItem(tmp.newFile("b.png").getAbsolutePath(), PicItem.TYPE_ALBUM));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PicEditBrowseActivity.class);
        start.putExtra("pic_list", list);
        // The pager opens on the second picture, index 1.
        start.putExtra("select_pos", 1);
        PicEditBrowseActivity browse = Robolectric.buildActivity(PicEditBrowseActivity.class, start).setup().get();

        // The title's right button is clicked first, and then the complete button.
        browse.findViewById(R.id.title_right_btn).performClick();
        browse.findViewById(R.id.complete_btn).performClick();

        ShadowActivity browseShadow = shadowOf(browse);
        assertTrue(browse.isFinishing());
        assertEquals(42, browseShadow.getResultCode());
        // The -1 default makes a missing extra fail instead of passing as 0.
        assertEquals(1, browseShadow.getResultIntent().getIntExtra("cover_position", -1));
    }
}
