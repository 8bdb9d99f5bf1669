package com.dortefen.hybrid.publish.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.dortefen.hybrid.R;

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

/** Crop opens with a 4:3 frame as large as the picture allows; confirming saves just that part. */
@RunWith(RobolectricTestRunner.class)
public class PicEditActivityTest {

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
        PicEditActivity activity = Robolectric.buildActivity(PicEditActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.confirm_btn).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(42, shadow.getResultCode());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("editted_path"), bounds);
        assertEquals(100, bounds.outHeight);
        assertTrue("width " + bounds.outWidth, Math.abs(bounds.outWidth - 133) <= 2);
    }
}
