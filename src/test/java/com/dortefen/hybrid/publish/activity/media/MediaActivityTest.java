/*
 * Covers the show_video flow from the web call to the page callback, and also a tap on a remote
 * video cell. In the first test the ctrl starts the media list and the list opens the album. The
 * album reads two pictures and a video from a fake MediaStore provider, and the picks come back to
 * the list. Uploads go to a MockWebServer that plays both the page's upload endpoint and the WOS
 * servers, and the ctrl turns the list's result into a javascript: URL that a recording web view
 * keeps. The static sRoot lets the Robolectric-created provider and the test share the folder of
 * media files.
 */
package com.dortefen.hybrid.publish.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.activity.CameraAlbum;
import com.dortefen.car.hybrid.action.CarMediaPublishActionCtrl;
import com.dortefen.car.hybrid.beans.PublishVideoImgBean;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.platformvideo.wos.WosConfig;
import com.dortefen.tribe.platformvideo.wos.WosManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.json.JSONArray;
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
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The publish page's picture and video list (car_photo_selector, show_video): the album it opens lists
 * the device's pictures and videos, the picks come back to the list, upload, and the page's callback
 * gets their URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /**
     * Set before the provider is registered; the provider has no other way to learn the folder.
     */
    static File sRoot;

    /** The device's media rows: two pictures and a 5 s video, whose thumbnail is v.jpg. */
    public static class Medias extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Thumbnail queries get a single row naming v.jpg, the video's cover; every other
            // query gets the three media rows.
            if (uri.toString().contains("thumbnails")) {
                cursor.addRow(new Object[]{new File(sRoot, "v.jpg").getPath()});
                return cursor;
            }
            // All three rows share bucket Camera, id 7, duration 5000 and size 2000; the size
            // matches the 2000 bytes written to v.mp4.
            for (String name : new String[]{"a.jpg", "b.jpg", "v.mp4"}) {
                // DATA, BUCKET_DISPLAY_NAME, _ID, DURATION, SIZE
                cursor.addRow(new Object[]{new File(sRoot, name).getPath(), "Camera", 7, 5000, 2000});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The page: keeps what the ctrl runs in it. */
    private static class PageWebView extends WubaWebView {
        /**
         * Last URL passed to directLoadUrl; it stays null until the ctrl calls back into the page.
         */
        String ran;

        PageWebView(Context context) {
            super(context);
        }

        @Override
        public void directLoadUrl(String url) {
            // The URL is only recorded, not loaded, so the test can parse the callback it carries.
            ran = url;
        }
    }

    @After
    public void tearDown() {
        // Fresco and SoLoader are initialized in each test, so they are reset after it.
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    /**
     * Polls up to 200 times, sleeping 25 ms and draining the main looper each time, until done
     * returns true; after about 5 s it gives up without error and leaves the failure to the
     * caller's assertions.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mixedAlbumPicksReturnToTheListUploadAndReachThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sRoot = app.getCacheDir();
        for (String name : new String[]{"a.jpg", "b.jpg", "v.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(sRoot, name))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // v.mp4 holds 2000 zero bytes, which gives the upload a body and equals the provider's
        // SIZE column.
        try (FileOutputStream out = new FileOutputStream(new File(sRoot, "v.mp4"))) {
            out.write(new byte[2000]);
        }
        Robolectric.setupContentProvider(Medias.class, MediaStore.AUTHORITY);
        // pictures (and the video's cover) go to the page's upload path, the video to WOS
        final AtomicInteger pictures = new AtomicInteger();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/upload")) {
                    return new MockResponse().setBody("{\"infocode\":\"0\",\"result\":\"/p/" + pictures.incrementAndGet() + ".jpg\"}");
                } else if (path.startsWith("/token")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":\"tok\"}");
                } else if (request.getBody().clone().readUtf8().contains("upload_precheck")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"allhit\":0}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"url\":\"http://cdn/v.mp4\"}}");
            }
        });
        server.start();
        try {
            // WOS is pointed at the mock server, with auth at /token and uploads at the server
            // root followed by the three-part path format.
            WosManager.init(new WosConfig.Builder().appId("app").bucket("bkt")
                    .authServer(server.url("/token").toString())
                    .uploadServer(server.url("/").toString() + "%s/%s/%s")
                    .uploadRecorder(new File(sRoot, "records"))
                    .build());
            // The net engine is prepared before any upload starts.
            RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment fragment = new Fragment();
            host.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
            CarMediaPublishActionCtrl ctrl = new CarMediaPublishActionCtrl(new CommonWebDelegate(fragment));
            JSONObject call = new JSONObject().put("action", "car_photo_selector").put("type", "show_video")
                    .put("params", new JSONObject().put("callback", "onPics").put("max_count", 9)
                            .put("upload", server.url("/upload").toString()));
            PublishVideoImgBean bean = (PublishVideoImgBean) ((WebActionParser) ctrl.getActionParserClass("car_photo_selector")
                    .newInstance()).parseWebjson(call);
            PageWebView page = new PageWebView(host);
            // The recording web view is passed so the ctrl's callback can be captured later.
            ctrl.dealActionInUIThread(bean, page, null);

            ShadowActivity.IntentForResult toList = shadowOf(host).getNextStartedActivityForResult();
            MediaActivity list = Robolectric.buildActivity(MediaActivity.class, toList.intent).setup().get();
            // With no pictures yet the list opens the album for its result, the flow data in the intent.
            ShadowActivity.IntentForResult toAlbum = shadowOf(list).getNextStartedActivityForResult();
            assertEquals(CameraAlbum.class.getName(), toAlbum.intent.getComponent().getClassName());
            // Here the flow data carries extras, unlike in the house790 flow.
            assertNotNull(AlbumUtils.parsePicFlowData(toAlbum.intent).getExtras());

            final CameraAlbum album = Robolectric.buildActivity(CameraAlbum.class, toAlbum.intent).setup().get();
            final RecyclerView grid = album.findViewById(com.dortefen.car.R.id.recycler_view);
            // The grid must show all three rows, pictures and video, before the cells are tapped.
            idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
            assertEquals(3, grid.getAdapter().getItemCount());
            // Laying out gives the clicks below the three view holders they need.
            grid.measure(0, 0);
            grid.layout(0, 0, 480, 800);
            grid.findViewHolderForAdapterPosition(0).itemView.findViewById(com.dortefen.car.R.id.select_image).performClick();
            grid.findViewHolderForAdapterPosition(1).itemView.findViewById(com.dortefen.car.R.id.select_image).performClick();
            grid.findViewHolderForAdapterPosition(2).itemView.findViewById(com.dortefen.car.R.id.select_image).performClick();
            album.findViewById(com.dortefen.car.R.id.finish_btn).performClick();
            // The album answers with code 2457 and closes itself.
            assertEquals(2457, shadowOf(album).getResultCode());
            assertTrue(album.isFinishing());

            shadowOf(list).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
            // "Done" answers only once every upload is in.
            idleUntil(() -> {
                list.findViewById(com.dortefen.hybrid.R.id.hybird_activity_publish_add_image).performClick();
                return list.isFinishing();
            });
            // Code 41 is what the ctrl is then given as the list's result.
            assertEquals(41, shadowOf(list).getResultCode());

            // The list's result goes straight to the ctrl, as the host would pass it on return,
            // with the ctrl's own request code.
            ctrl.onActivityResult(CarMediaPublishActionCtrl.REQUEST_CODE_ADD_MEDIA, 41, shadowOf(list).getResultIntent(), page);
            String prefix = "javascript:onPics(1, ";
            assertTrue(page.ran, page.ran.startsWith(prefix));
            // The callback reads javascript:onPics(1, <array>); cutting off the prefix and the
            // closing parenthesis leaves the JSON array of picks.
            JSONArray answer = new JSONArray(page.ran.substring(prefix.length(), page.ran.length() - 1));
            // The order follows the picks: two images, then the video, whose cover went through
            // the picture upload path and whose local path is kept beside its remote URL.
            assertEquals(3, answer.length());
            assertEquals("image", answer.getJSONObject(0).getString("type"));
            assertEquals("image", answer.getJSONObject(1).getString("type"));
            assertTrue(answer.getJSONObject(0).getString("imageUrl").startsWith("/p/"));
            assertTrue(answer.getJSONObject(1).getString("imageUrl").startsWith("/p/"));
            JSONObject video = answer.getJSONObject(2);
            assertEquals("video", video.getString("type"));
            assertEquals("http://cdn/v.mp4", video.getString("videoUrl"));
            assertEquals(new File(sRoot, "v.mp4").getPath(), video.getString("localVideoUrl"));
            assertTrue(video.getString("imageUrl").startsWith("/p/"));
            // the page closes: its ctrl lets go of the picks it keeps for the process
            ctrl.onDestory();
        } finally {
            // The server is shut down even when an assertion fails.
            server.shutdown();
        }
    }

    /** A tap on a video already in the list (the page's remote_data) leaves the page open: only pictures open the editor. */
    @Test
    public void tappingAVideoCellKeepsTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        CarMediaPublishActionCtrl ctrl = new CarMediaPublishActionCtrl(new CommonWebDelegate(fragment));
        // remote_data puts an image at position 0 and a video at position 1; no provider or server
        // is set up, so the list starts from these entries.
        JSONObject call = new JSONObject().put("action", "car_photo_selector").put("type", "show_video")
                .put("params", new JSONObject().put("callback", "onPics").put("remote_data", new JSONArray()
                        .put(new JSONObject().put("type", "image").put("imageUrl", "/p/a.jpg"))
                        .put(new JSONObject().put("type", "video").put("imageUrl", "/p/v.jpg").put("videoUrl", "http://cdn/v.mp4"))));
        PublishVideoImgBean bean = (PublishVideoImgBean) ((WebActionParser) ctrl.getActionParserClass("car_photo_selector")
                .newInstance()).parseWebjson(call);
        ctrl.dealActionInUIThread(bean, new PageWebView(host), null);
        MediaActivity list = Robolectric.buildActivity(MediaActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = list.findViewById(com.dortefen.hybrid.R.id.hybird_activity_publish_recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // Draining the looper lets the list bind its cells, and clearing the started activities
        // drops anything the list started on opening, so only a start caused by the tap would be
        // seen.
        shadowOf(list).clearNextStartedActivities();

        // Position 1 is the video cell.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(shadowOf(list).getNextStartedActivity() == null);
        assertTrue(!list.isFinishing());
    }
}
