package com.dortefen.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.car.CarUploadService;
import com.dortefen.car.R;
import com.dortefen.car.model.PicItem;
import com.dortefen.car.hybrid.action.CarMediaPublishActionNewCtrl;
import com.dortefen.car.hybrid.parser.CarMediaPublishActionParser;

import com.dortefen.car.fragment.CarCameraCaptureFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * CAR-12: the car publish's capture page (car_photo_selector_new, publishMode "4") opens with its plate cover ready;
 * a picture ticked in its album goes to the upload service.
 */
@RunWith(RobolectricTestRunner.class)
public class CarCameraAlbumActivityTest {

    @After
    public void tearDown() {
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    @Test
    public void capturePageOpens() throws Exception {
        CarCameraAlbumActivity page = openFromThePublishPage();
        assertFalse(page.isFinishing());
        Fragment capture = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarCameraCaptureFragment) {
                capture = f;
            }
        }
        assertNotNull(capture);
        assertNotNull(capture.getView());
        assertEquals(true, capture.isResumed());
    }

    /** The phone's pictures, as the media store lists them: one picture in "Camera". */
    public static class MediaStoreWithOnePicture extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (sort.contains("offset 0")) {
                cursor.addRow(new Object[]{path, "Camera"});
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
    public void pictureTickedInTheAlbumGoesToTheUploadService() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car1.jpg");
        new FileOutputStream(picture).close();
        MediaStoreWithOnePicture.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreWithOnePicture.class, "media");
        CarCameraAlbumActivity page = openFromThePublishPage();

        page.findViewById(R.id.album_btn).performClick();
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.select_image).performClick();
        assertEquals("1", ((TextView) page.findViewById(R.id.select_cnt)).getText().toString());

        page.findViewById(R.id.finish_btn).performClick();
        Intent upload;
        do {
            upload = shadowOf(page).getNextStartedService();
        } while (upload != null && !CarUploadService.class.getName().equals(upload.getComponent().getClassName()));
        assertNotNull("nothing handed to the upload service", upload);
        ArrayList<?> picked = (ArrayList<?>) upload.getSerializableExtra("extra_camera_album_path");
        assertEquals(picture.getAbsolutePath(), ((PicItem) picked.get(0)).path);
    }

    /** The publish page asks for car pictures (car_photo_selector_new, publishMode "4"). */
    private static CarCameraAlbumActivity openFromThePublishPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment web = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(web, "page").commitNow();
        CarMediaPublishActionNewCtrl ctrl = new CarMediaPublishActionNewCtrl(new CommonWebDelegate(web));
        JSONObject call = new JSONObject().put("action", "car_photo_selector_new").put("type", "show_video")
                .put("params", new JSONObject().put("callback", "onPics").put("publishMode", "4"));
        ctrl.dealActionInUIThread(new CarMediaPublishActionParser().parseWebjson(call), null, null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CarCameraAlbumActivity.class.getName(), intent.getComponent().getClassName());

        CarCameraAlbumActivity page = Robolectric.buildActivity(CarCameraAlbumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
