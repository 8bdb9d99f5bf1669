/*
 * Drives the album picker under Robolectric against a content provider that serves three fixed
 * picture rows, backed by empty files in the app's cache directory. The test starts Fresco,
 * creates the files, registers the provider for the media store authority and launches the
 * activity. It then drains the main looper until the RecyclerView's adapter has rows. It expects
 * three rows and, on tapping position 1, a result for the camera folder with two pictures and a
 * finishing activity. tearDown shuts Fresco and SoLoader down so every test starts with both
 * uninitialised.
 */
package com.dortefen.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.AppEnv;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.dortefen.mainframe.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Change album: the album picker lists "all photos" and then each picture folder of the
 * device; picking one hands back its name, folders and picture count.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishChangePhotoActivityTest {

    /**
     * Static because Robolectric creates the Pictures provider itself, so the test cannot hand it
     * a directory. It must be set before setupContentProvider, and query reads it on every call.
     */
    static File sRoot;

    /** The device's picture rows: two in the camera folder, one in a screenshots folder. */
    public static class Pictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and sort order. Every query gets the same three
         * rows in this order, with the two camera pictures split around the screenshot, so the
         * expected grouping cannot come from rows arriving folder by folder.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            cursor.addRow(new Object[]{new File(sRoot, "Camera/b.jpg").getPath(), "Camera"});
            cursor.addRow(new Object[]{new File(sRoot, "Shots/s.png").getPath(), "Shots"});
            cursor.addRow(new Object[]{new File(sRoot, "Camera/a.jpg").getPath(), "Camera"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Leaves Fresco and the library loader as the next test expects them: not started. */
    @After
    public void tearDown() {
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    @Test
    public void picksAnAlbumOfTheDevice() throws Exception {
        // The app initialises Fresco at start (InitApplication.initCommonData); the rows show covers.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        sRoot = RuntimeEnvironment.getApplication().getCacheDir();
        // Camera also holds notes.txt, a file with no provider row. The expected camera count of 2
        // means this text file must not be counted.
        for (String name : new String[]{"Camera/a.jpg", "Camera/b.jpg", "Camera/notes.txt", "Shots/s.png"}) {
            File file = new File(sRoot, name);
            // Creates the Camera and Shots directories under the cache dir; the files stay empty,
            // which is enough for their paths to exist.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // Registers Pictures under MediaStore.AUTHORITY, so media store queries made by the
        // activity reach it.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);

        Activity activity = Robolectric.buildActivity(PublishChangePhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishChangePhotoActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Loading may finish off the main thread. The loop polls up to 100 times with 50 ms
        // sleeps, about 5 seconds, draining the main looper each time. If the adapter never fills,
        // the assertion below fails.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // A fixed 480x800 layout makes the RecyclerView create view holders. Without it,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        // With three rows and the camera folder expected here, position 1 is the first folder
        // after the entry at position 0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Camera", result.getStringExtra(PublishChangePhotoActivity.SELECTED_FOLDER_NAME));
        assertEquals(2, result.getIntExtra(PublishChangePhotoActivity.SELECTED_FOLDER_COUNT, 0));
        // The extra is a serialized ArrayList of directory paths; its first entry must be the
        // Camera directory under sRoot.
        ArrayList<String> dirs = (ArrayList<String>) result.getSerializableExtra(PublishChangePhotoActivity.SELECTED_DIRS_PATH);
        assertEquals(new File(sRoot, "Camera").getPath(), dirs.get(0));
        assertTrue(activity.isFinishing());
    }
}
