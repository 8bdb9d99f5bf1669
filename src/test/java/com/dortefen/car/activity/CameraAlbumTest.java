/*
 * Checks the car album activity under Robolectric. One test lists two empty files through a fake
 * media store provider and opens the album the way a publish page does. It then answers the
 * album's storage permission request by hand and polls until the grid holds both pictures. The
 * other test opens the album with only a page type and expects it to finish. Each test initializes
 * Fresco, and tearDown shuts Fresco down and takes SoLoader out of test mode, so the next
 * initialize starts from scratch.
 */
package com.dortefen.car.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.utils.PermissionUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.utils.PicItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The car album opened with both storage permissions off asks for them first; allowing
 * them opens the album with the device's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAlbumTest {

    @After
    public void tearDown() {
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    /** The device's pictures, as the media store lists them. */
    public static class DevicePictures extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test fills it
         * before registering the provider.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow whatever projection the caller asks for. Each row carries the path in
            // the first column and leaves the rest null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows come back only when the sort clause contains "offset 0". The first page query
            // therefore gets every path, and a query for any later offset gets an empty cursor.
            for (String path : sort.contains("offset 0") ? paths : new ArrayList<String>()) {
                Object[] row = new Object[projection.length];
                row[0] = path;
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void allowingBothStoragePermissionsOpensTheAlbumWithTheDevicePictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The files are empty; they only need to exist at the paths the provider reports.
        for (String name : new String[]{"car1.jpg", "car2.jpg"}) {
            File picture = new File(app.getCacheDir(), name);
            new FileOutputStream(picture).close();
            DevicePictures.paths.add(picture.getAbsolutePath());
        }
        // Registered under MediaStore.AUTHORITY, so media store queries from the album reach this
        // provider.
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
        // Test mode lets Fresco.initialize run on the JVM without loading native libraries; it
        // must come first.
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        // a publish page opens the album
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The intent showForResult starts is read back from the host's shadow and used to build
        // the album. The album thus receives exactly the extras showForResult put there.
        CameraAlbum.showForResult(host, 0, new PicFlowData(), new ArrayList<PicItem>());
        CameraAlbum album = Robolectric.buildActivity(CameraAlbum.class, shadowOf(host).getNextStartedActivityForResult().intent)
                .setup().get();

        // the storage page asks; the user allows both
        ShadowActivity.PermissionsRequest asked = shadowOf(album).getLastRequestedPermission();
        // The album must ask for exactly the STORY_PERMISSION set, in the same order.
        assertArrayEquals(PermissionUtils.STORY_PERMISSION, asked.requestedPermissions);
        // Robolectric does not answer the request by itself. The grant is recorded on the
        // application so later permission checks pass, and the result callback is then called by
        // hand with one GRANTED per requested permission.
        shadowOf(app).grantPermissions(PermissionUtils.STORY_PERMISSION);
        album.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the work the permission result posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(album.isFinishing());
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        assertNotNull("no album after allowing", grid);
        // Pictures may load off the main thread. The loop polls up to 200 rounds of 25 ms (about 5
        // s), sleeping and then draining the main looper each time.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /** A page that opens the album without its pick list gets the album closed, not a crash. */
    @Test
    public void albumOpenedWithoutThePickListCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted up front, so the only thing missing is the pick list.
        shadowOf(app).grantPermissions(PermissionUtils.STORY_PERMISSION);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        // Unlike showForResult, this intent carries only the page type: no PicFlowData and no pick
        // list.
        Intent intent = new Intent(app, CameraAlbum.class);
        intent.putExtra("extra_camera_album_page_type", 0);

        CameraAlbum album = Robolectric.buildActivity(CameraAlbum.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Finishing, rather than an exception from setup, is the expected outcome.
        assertTrue(album.isFinishing());
    }
}
