/*
 * Opens CarCameraAlbumActivity under Robolectric in two ways. openFromThePublishPage runs the
 * car_photo_selector_new web action through CarMediaPublishActionNewCtrl on a host activity and
 * builds the page from the intent that action starts. openWithConfig builds the page from a
 * camera_album_config JSON extra. Both helpers initialize Fresco and grant camera, audio and
 * storage permissions first, and tearDown undoes the Fresco and SoLoader setup. The upload test
 * chains the parts: a fake media provider lists two generated JPEGs, the album grid ticks them,
 * and finish starts CarUploadService. A MockWebServer answers both uploads while the test listens
 * for SelectEvent on the Rx bus.
 */
package com.dortefen.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.car.CarUploadService;
import com.dortefen.car.R;
import com.dortefen.car.event.SelectEvent;
import com.dortefen.car.model.PicItem;
import com.dortefen.car.hybrid.action.CarMediaPublishActionNewCtrl;
import com.dortefen.car.hybrid.parser.CarMediaPublishActionParser;
import com.dortefen.rx.RxDataManager;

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
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rx.Subscription;

/**
 * The car publish's capture page (car_photo_selector_new, publishMode "4") opens with its plate cover ready;
 * a picture ticked in its album goes to the upload service; the video page shows the segments to shoot.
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
        // An empty upload URL is enough here, since nothing is uploaded.
        CarCameraAlbumActivity page = openFromThePublishPage("", "4");
        assertFalse(page.isFinishing());
        Fragment capture = null;
        // Scans every attached fragment; if more than one is a CarCameraCaptureFragment, the last
        // one found is kept.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarCameraCaptureFragment) {
                capture = f;
            }
        }
        assertNotNull(capture);
        assertNotNull(capture.getView());
        // Resumed shows that setup drove the fragment through its whole lifecycle, not just
        // attached it.
        assertEquals(true, capture.isResumed());
    }

    /** A camera album config that is not JSON closes the page instead of building it. */
    @Test
    public void unreadableConfigClosesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        // Every permission is granted, so only the config can stop the page.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The value is cut off after the key, so it cannot be parsed as JSON.
        Intent intent = new Intent(app, CarCameraAlbumActivity.class).putExtra("camera_album_config", "{max_image_count");
        // Only create() runs, so the check covers what onCreate decides.
        CarCameraAlbumActivity page = Robolectric.buildActivity(CarCameraAlbumActivity.class, intent).create().get();
        assertTrue(page.isFinishing());
    }

    /** A page opened by a camera album config (no publish data, no record config) opens. */
    @Test
    public void configOpensThePage() {
        assertFalse(openWithConfig("{\"max_image_count\":9}").isFinishing());
    }

    /** A camera album config's origin pictures start the selection, so finishing hands them to the upload service. */
    @Test
    public void configsOriginPicturesStartTheSelection() {
        // The path is never created on disk; the test only checks that it reaches the upload
        // intent unchanged.
        CarCameraAlbumActivity page = openWithConfig("{\"max_image_count\":9,\"origin_list\":[\"/sdcard/car1.jpg\"]}");
        page.findViewById(R.id.finish_btn).performClick();
        // The selection travels in the service intent as a serializable list of PicItem under
        // extra_camera_album_path.
        Intent upload = shadowOf(page).getNextStartedService();
        assertNotNull("nothing handed to the upload service", upload);
        ArrayList<?> pics = (ArrayList<?>) upload.getSerializableExtra("extra_camera_album_path");
        assertEquals("/sdcard/car1.jpg", ((PicItem) pics.get(0)).path);
    }

    /** The video page (publishMode "5") lists the segments to shoot in cells of the item's 72dp. */
    @Test
    public void videoPageListsTheSegmentsInCells() throws Exception {
        // publishMode "5" selects the video page; again no upload URL is needed.
        CarCameraAlbumActivity page = openFromThePublishPage("", "5");
        RecyclerView gallery = page.findViewById(R.id.fixed_gallery);
        // Measured with EXACTLY specs of 1080 by 400 and laid out at that size, so the
        // RecyclerView creates its first cells.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 1080, 400);
        // The item's 72dp converted to pixels and rounded, for example 72 px at density 1.0 or 216
        // px at density 3.0.
        int cell = Math.round(72 * page.getResources().getDisplayMetrics().density);
        assertEquals(cell, gallery.getChildAt(0).getWidth());
        // Both dimensions are checked on different cells: the width of the first and the height of
        // the second.
        assertEquals(cell, gallery.getChildAt(1).getHeight());
    }

    /** The phone's pictures, as the media store lists them: two pictures in "Camera". */
    public static class MediaStoreWithTwoPictures extends ContentProvider {
        /**
         * Static because Robolectric instantiates the provider; the test must set it before
         * registering the provider.
         */
        static String[] paths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row holds two values, a path and the bucket name "Camera". MatrixCursor.addRow
            // throws unless the projection also has exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the first page query, whose sort clause contains "offset 0", gets rows; later
            // pages come back empty.
            if (sort.contains("offset 0")) {
                for (String path : paths) {
                    cursor.addRow(new Object[]{path, "Camera"});
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Pictures ticked in the album (they have no template position yet) go to the upload service, which
     * uploads one after the other and, once both are up, hands the page their server paths.
     */
    @Test
    public void picturesTickedInTheAlbumAreUploadedAndHandedBack() throws Exception {
        // Two real 40x30 JPEGs in the cache dir, so the album can decode them.
        MediaStoreWithTwoPictures.paths = new String[]{picture("car1.jpg"), picture("car2.jpg")};
        // "media" is the media store's authority, so the album's media queries land here.
        Robolectric.setupContentProvider(MediaStoreWithTwoPictures.class, "media");
        MockWebServer server = new MockWebServer();
        // No dispatcher is set, so the server answers in queue order: the first upload gets
        // /p/1.jpg and the second gets /p/2.jpg.
        for (int i = 1; i <= 2; i++) {
            server.enqueue(new MockResponse().setBody("{\"infocode\":\"0\",\"result\":\"/p/" + i + ".jpg\"}"));
        }
        server.start();
        // The mock server's URL becomes the publish call's upload parameter.
        CarCameraAlbumActivity page = openFromThePublishPage(server.url("/upload").toString(), "4");

        page.findViewById(R.id.album_btn).performClick();
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        // Loading may be asynchronous. The loop polls up to 200 rounds of 25 ms until the grid
        // lists at least two pictures.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Raw ints act as measure specs in UNSPECIFIED mode with sizes 1080 and 1920. Measuring
        // and laying out creates the child views that are clicked next.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.select_image).performClick();
        grid.getChildAt(1).findViewById(R.id.select_image).performClick();
        // The selection counter must read 2 before finishing.
        assertEquals("2", ((TextView) page.findViewById(R.id.select_cnt)).getText().toString());

        page.findViewById(R.id.finish_btn).performClick();
        Intent upload;
        // Other services may be started first. Intents are taken in order until one targets
        // CarUploadService, or null when the queue runs dry.
        do {
            upload = shadowOf(page).getNextStartedService();
        } while (upload != null && !CarUploadService.class.getName().equals(upload.getComponent().getClassName()));
        assertNotNull("nothing handed to the upload service", upload);

        final List<Intent> events = new ArrayList<>();
        // Subscribed before the service starts, so no SelectEvent is missed.
        Subscription bus = RxDataManager.getBus().observeEvents(SelectEvent.class).subscribe(e -> events.add(e.intent));
        // Robolectric does not run started services, so the service is created and handed the
        // intent by hand (flags 0, startId 1).
        Robolectric.buildService(CarUploadService.class, upload).create().startCommand(0, 1);
        ArrayList<?> handedBack = null;
        // Polls up to 400 rounds of 25 ms, about 10 s, looking only at the latest event each time.
        for (int i = 0; i < 400 && handedBack == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            Intent last = events.isEmpty() ? null : events.get(events.size() - 1);
            // isLoading defaults to true when absent, so an event without the extra counts as
            // still loading. Both uploads must also have reached the server.
            if (last != null && !last.getBooleanExtra("isLoading", true) && server.getRequestCount() == 2) {
                ArrayList<?> list = (ArrayList<?>) last.getSerializableExtra("extra_camera_album_path");
                // The list counts as handed back only once both items carry a serverPath;
                // otherwise polling continues.
                handedBack = ((PicItem) list.get(0)).serverPath == null || ((PicItem) list.get(1)).serverPath == null ? null : list;
            }
        }
        // Released before the asserts, so a failing assert leaves neither the subscription nor the
        // server running.
        bus.unsubscribe();
        server.shutdown();
        assertNotNull("the uploaded pictures were not handed back", handedBack);
        // The second item keeps the second picture's local path, so upload order follows selection
        // order.
        assertEquals(MediaStoreWithTwoPictures.paths[1], ((PicItem) handedBack.get(1)).path);
    }

    /**
     * Writes a real 40x30 JPEG at quality 90 into the cache dir and returns its absolute path.
     */
    private static String picture(String name) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture.getAbsolutePath();
    }

    /**
     * Opens the page from only a camera_album_config extra: no publish data and no record config.
     */
    private static CarCameraAlbumActivity openWithConfig(String config) {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, CarCameraAlbumActivity.class).putExtra("camera_album_config", config);
        return Robolectric.buildActivity(CarCameraAlbumActivity.class, intent).setup().get();
    }

    /** The publish page asks for car pictures (car_photo_selector_new, publishMode "4") or a video ("5"). */
    private static CarCameraAlbumActivity openFromThePublishPage(String upload, String publishMode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain host activity with a headless fragment stands in for the web page that issues
        // the action.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment web = new Fragment();
        // commitNow attaches the fragment synchronously, before CommonWebDelegate wraps it.
        host.getSupportFragmentManager().beginTransaction().add(web, "page").commitNow();
        CarMediaPublishActionNewCtrl ctrl = new CarMediaPublishActionNewCtrl(new CommonWebDelegate(web));
        // The web call as JSON: the callback name, the publishMode and the upload URL go under
        // params.
        JSONObject call = new JSONObject().put("action", "car_photo_selector_new").put("type", "show_video")
                .put("params", new JSONObject().put("callback", "onPics").put("publishMode", publishMode).put("upload", upload));
        // The parsed call is handled on the UI thread. The action starts the page for result from
        // the host, and that intent is read back below.
        ctrl.dealActionInUIThread(new CarMediaPublishActionParser().parseWebjson(call), null, null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // Fails early if the action opened some other page.
        assertEquals(CarCameraAlbumActivity.class.getName(), intent.getComponent().getClassName());

        CarCameraAlbumActivity page = Robolectric.buildActivity(CarCameraAlbumActivity.class, intent).setup().get();
        // Runs work the page posted during setup before the tests use it.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
