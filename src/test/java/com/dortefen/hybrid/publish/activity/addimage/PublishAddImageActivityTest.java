/*
 * Runs the house790 picture flow across four components. The action ctrl parses a
 * car_photo_selector call and starts the picture list from a host fragment. The list starts the
 * album with flow data that has no extras, the album reads the device's pictures from a fake
 * MediaStore provider, and the album's result is handed back to the list. Each activity is built
 * from the intent Robolectric recorded when the previous one started it for a result, so the steps
 * must run in this order.
 */
package com.dortefen.hybrid.publish.activity.addimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.car.activity.CameraAlbum;
import com.dortefen.car.hybrid.action.CarMediaPublishActionCtrl;
import com.dortefen.car.hybrid.beans.PublishVideoImgBean;
import com.dortefen.car.utils.AlbumUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The house picture list (car_photo_selector, house790) sends flow data without extras: the album
 * it opens still lists the device's pictures, and the picks come back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishAddImageActivityTest {

    /**
     * Folder of the picture files; it is static because Robolectric creates the provider and query
     * reads it from there, so it must be set before the provider is registered.
     */
    static File sRoot;

    /** The device's media rows: two pictures. */
    public static class Medias extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String name : new String[]{"a.jpg", "b.jpg"}) {
                // Each row fills only the first projected column with a file path and leaves the
                // others null, so the album sees two pictures, a.jpg and b.jpg, in the cache
                // folder.
                Object[] row = new Object[projection.length];
                row[0] = new File(sRoot, name).getPath();
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void tearDown() {
        // Fresco and SoLoader are set up inside the test, so they are reset here for the next test
        // to initialize them again.
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    @Test
    public void albumOpensWithoutExtrasAndPicksComeBackToTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        // Storage permissions are granted before any activity that may ask for them starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sRoot = app.getCacheDir();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(sRoot, name))) {
                // Real 40×30 JPEG files are written, so the paths the provider returns point at
                // decodable pictures.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Robolectric.setupContentProvider(Medias.class, MediaStore.AUTHORITY);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so the delegate has an attached fragment and a
        // host activity before the ctrl acts.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        CarMediaPublishActionCtrl ctrl = new CarMediaPublishActionCtrl(new CommonWebDelegate(fragment));
        JSONObject call = new JSONObject().put("action", "car_photo_selector").put("type", "house790")
                .put("params", new JSONObject().put("callback", "onPics").put("max_count", 9));
        PublishVideoImgBean bean = (PublishVideoImgBean) ((WebActionParser) ctrl.getActionParserClass("car_photo_selector")
                .newInstance()).parseWebjson(call);
        // No web view is passed; this flow is checked only as far as the list, not the page
        // callback.
        ctrl.dealActionInUIThread(bean, null, null);

        ShadowActivity.IntentForResult toList = shadowOf(host).getNextStartedActivityForResult();
        PublishAddImageActivity list = Robolectric.buildActivity(PublishAddImageActivity.class, toList.intent).setup().get();
        ShadowActivity.IntentForResult toAlbum = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CameraAlbum.class.getName(), toAlbum.intent.getComponent().getClassName());
        // Unlike the show_video flow, the album's flow data here has no extras, yet the album must
        // still open and list the pictures.
        assertNull(AlbumUtils.parsePicFlowData(toAlbum.intent).getExtras());

        CameraAlbum album = Robolectric.buildActivity(CameraAlbum.class, toAlbum.intent).setup().get();
        assertFalse(album.isFinishing());
        RecyclerView grid = album.findViewById(com.dortefen.car.R.id.recycler_view);
        // The album fills its grid asynchronously, so this polls up to 200 times at 25 ms until
        // its adapter holds both provider rows.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() != 2); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring unspecified and laying out at 480×800 makes the RecyclerView create view
        // holders, which findViewHolderForAdapterPosition needs in order to return non-null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(com.dortefen.car.R.id.select_image).performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(com.dortefen.car.R.id.select_image).performClick();
        album.findViewById(com.dortefen.car.R.id.finish_btn).performClick();

        // The album's result code and intent are delivered to the list as if the system had
        // returned from the album.
        shadowOf(list).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        RecyclerView pictures = list.findViewById(com.dortefen.hybrid.R.id.hybird_activity_publish_recycler_view);
        // the two pictures and the add tile
        assertEquals(3, pictures.getAdapter().getItemCount());
    }
}
