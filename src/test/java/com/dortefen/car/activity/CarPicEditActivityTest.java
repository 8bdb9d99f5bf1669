/*
 * Builds CarPicEditActivity from the same kind of intent the album utility sends, with one 80x60
 * JPEG written to the cache directory. The tests check the plate cover, the crop-view rotation and
 * setup after recreation. Every test goes through openEditor, which initialises Fresco and
 * SoLoader in test mode, and tearDown undoes both so the next test starts clean.
 */
package com.dortefen.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.car.R;
import com.dortefen.car.model.PicItem;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.car.view.CarCropImageView;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The car picture editor (car_photo_selector_new, operateType "edit") opens on the picked picture,
 * and its plate cover shows over it and turns.
 */
@RunWith(RobolectricTestRunner.class)
public class CarPicEditActivityTest {

    /**
     * Runs after every test, failed ones included, so Fresco and SoLoader state does not carry
     * from one openEditor call into the next.
     */
    @After
    public void tearDown() {
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    @Test
    public void editorOpensAndItsPlateCoverShowsAndTurns() throws Exception {
        CarPicEditActivity editor = openEditor();
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.zhedang_ll).performClick();
        View cover = editor.findViewById(R.id.car_play_layout);
        assertEquals(View.VISIBLE, cover.getVisibility());
        editor.findViewById(R.id.rotate).performClick();
        // Advancing the paused main looper by 100 ms lets work posted from the rotate click run
        // before the rotation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(10f, cover.getRotation(), 0.01f);
    }

    /** The editor's own rotate view (IPicEditView) shows the picture in its crop view, ready to turn. */
    @Test
    public void editorsRotateViewShowsThePictureInTheCropView() throws Exception {
        CarPicEditActivity editor = openEditor();
        editor.showRotateView();
        ViewGroup edit = editor.findViewById(R.id.edit_rl);
        assertEquals(1, edit.getChildCount());
        assertTrue(edit.getChildAt(0) instanceof CarCropImageView);
        // A width of 80 matches the picture written by openEditor, so the crop view holds the
        // unturned bitmap.
        assertEquals(80, ((CarCropImageView) edit.getChildAt(0)).getBitmap().getWidth());
        editor.rotate();
        // After one rotate the width is 60, the picture's former height, so the turn swaps the
        // bitmap's sides.
        assertEquals(60, ((CarCropImageView) edit.getChildAt(0)).getBitmap().getWidth());
    }

    /** The editor recreated after a rotation shows its picture again, and its plate cover still opens. */
    @Test
    public void editorRecreatedAfterARotationSetsUpAgain() throws Exception {
        Intent intent = openEditor().getIntent();
        // recreate() destroys and rebuilds the activity as a configuration change would, so the
        // checks below run against the second instance.
        CarPicEditActivity editor = Robolectric.buildActivity(CarPicEditActivity.class, intent).setup().recreate().get();
        androidx.recyclerview.widget.RecyclerView gallery = editor.findViewById(R.id.fixed_gallery);
        // One item matches the single PicItem put in the intent, showing the picture list is set
        // up again in the new instance.
        assertEquals(1, gallery.getAdapter().getItemCount());
        editor.findViewById(R.id.zhedang_ll).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.car_play_layout).getVisibility());
    }

    private CarPicEditActivity openEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SoLoader is put in test mode before Fresco.initialize so no native library loading is
        // attempted under Robolectric.
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "car.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The 80x60 size is what the rotate test later reads back as the bitmap width before
            // and after turning.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<PicItem> pics = new ArrayList<>();
        pics.add(new PicItem(picture.getPath(), 2));
        PicFlowData flow = new PicFlowData();
        flow.setMaxImageSize(9);
        Bundle extras = new Bundle();
        extras.putString("operateType", "edit");
        // operateType edit picks the editing mode, and operateIndex is passed as a string in the
        // extras bundle.
        extras.putString("operateIndex", "1");
        flow.setExtras(extras);
        // as AlbumUtils.startPicEditActivity starts it
        Intent intent = new Intent(app, CarPicEditActivity.class);
        intent.putExtra("extra_camera_album_path", pics);
        intent.putExtra("extra.javascript.callback", "onEdit");
        // The flow data, holding the max image count of 9 and these extras, is attached the way
        // the album utility attaches it, so the editor reads it from its usual place.
        AlbumUtils.wrappPicFlowData(intent, flow);

        // setup() runs create, start, resume and visible, so the views are inflated before the
        // tests look them up.
        return Robolectric.buildActivity(CarPicEditActivity.class, intent).setup().get();
    }
}
