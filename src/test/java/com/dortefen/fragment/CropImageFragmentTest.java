package com.dortefen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.commons.AppEnv;
import com.dortefen.mainframe.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void avatarCropSavesTheSquareUnderTheBoxAsTheOutputFile() throws Exception {
        // The application context is a static field, so each test sets it again before building
        // any page.
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        File input = folder.newFile("in.png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(input)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the path is chosen here; the file itself is written by the fragment when it saves.
        File output = new File(folder.getRoot(), "out.jpg");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("uri", "file://" + input.getAbsolutePath());
        args.putString("output", "file://" + output.getAbsolutePath());
        // The crop keys ask for a 200×200 result, which is the size checked on the saved file
        // below.
        args.putInt("crop_widht", 200);
        args.putInt("crop_height", 200);
        CropImageFragment fragment = new CropImageFragment();
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so getView() is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View cropView = fragment.getView().findViewById(R.id.cv_croper_image);
        // Gives the crop view a definite 800×600 size instead of relying on a layout pass in the
        // headless activity.
        cropView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cropView.layout(0, 0, 800, 600);

        // the picture is decoded off the main thread and handed to the view
        for (int i = 0; i < 100 && ((com.dortefen.views.crop.CropView) cropView).getCropRect().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the box covers 80% of the shorter side, in the middle of the picture
        assertEquals(new android.graphics.Rect(80, 30, 320, 270), ((com.dortefen.views.crop.CropView) cropView).getCropRect());

        fragment.getView().findViewById(R.id.btn_croper_save).performClick();
        // Saving finishes the activity, so isFinishing is the signal that the save is done.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // decodeFile gives null when nothing readable was written, which would fail the size
        // checks.
        Bitmap saved = BitmapFactory.decodeFile(output.getAbsolutePath());
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }

    @Test
    public void pictureThatCannotBeLoadedCancelsTheCrop() throws Exception {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // This file is never created, so loading the picture fails.
        File input = new File(folder.getRoot(), "removed.jpg");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // Only the source address is passed in this test.
        args.putString("uri", "file://" + input.getAbsolutePath());
        CropImageFragment fragment = new CropImageFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
