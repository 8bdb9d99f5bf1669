/*
 * Writes a small picture to the cache directory and opens the editor on it in normal-publish mode.
 * One test turns the picture and confirms, expecting code 42 and an edited file on disk. The other
 * confirms with no change, expecting the activity's default result code.
 */
package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dortefen.mainframe.R;
import com.dortefen.tribe.publish.FunctionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Classic publish: the picture editor opened on a picture; a turn and "finish" hand back
 * the edited file (42, "editted_path"); "cancel" without changes hands back nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    /**
     * Each call rewrites pic.jpg as a 40x30 solid blue JPEG at quality 90, so both tests start
     * from the same file. The stream is closed by try-with-resources before the activity reads it.
     */
    private static Intent editIntent() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("path", picture.getPath())
                .putExtra("function_type", FunctionType.NormalPublish);
    }

    @Test
    public void turnedPictureComesBackAsAnEditedFile() throws Exception {
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, editIntent()).setup().get();

        // The rotation marks the picture as changed; without it, confirming takes the no-change
        // path tested further down.
        activity.findViewById(R.id.Button_rotate).performClick();
        activity.findViewById(R.id.confirm).performClick();

        assertEquals(42, shadowOf(activity).getResultCode());
        String edited = shadowOf(activity).getResultIntent().getStringExtra("editted_path");
        // File.length() is 0 for a missing file, so this checks that the edited file both exists
        // and has content.
        assertTrue(new File(edited).length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unchangedPictureFinishesWithoutResult() throws Exception {
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, editIntent()).setup().get();

        // Confirm with no rotation first.
        activity.findViewById(R.id.confirm).performClick();

        // With no change no result is set, so the code is expected to stay at RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
