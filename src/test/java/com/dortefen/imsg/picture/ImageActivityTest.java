/*
 * Runs the full-screen image viewer against a MockWebServer on loopback, with Fresco started in
 * each test and shut down after it. The first test asks for the original of the first of two large
 * images, leaves from the second page, waits for both loads to fail, and checks that the stored
 * image status remembers only the first URL. The second opens the user's own image whose local
 * copy is missing, and checks that the viewer fetches the remote original and stays open while it
 * loads. Both wait on the server's request count, then let the main looper run a few more rounds
 * so failure callbacks land before the assertions.
 */
package com.dortefen.imsg.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;
import com.dortefen.im.model.IMImageStatusBean;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chat.view.AlbumViewPager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /**
     * JUnit builds a new test instance for each test, so each test has its own server.
     */
    private final MockWebServer server = new MockWebServer();

    /** Leaves Fresco and the library loader as the next test expects them: not started. */
    @After
    public void tearDown() throws Exception {
        // Fresco is shut down before its library loader is reset, and the server is closed last.
        com.facebook.drawee.backends.pipeline.Fresco.shutDown();
        com.facebook.soloader.SoLoader.deinitForTest();
        server.shutdown();
    }

    /**
     * Width and height are strings; 4000 by 3000 is the large size the first test relies on.
     */
    private static ImageInfoWrapper remote(String url) {
        ImageInfoWrapper info = new ImageInfoWrapper();
        info.mUrl = url;
        info.mWidth = "4000";
        info.mHeight = "3000";
        return info;
    }

    @Test
    public void originAskedForOnABigImageIsRememberedForTheNextPreview() throws Exception {
        // The pictures come from loopback and fail (404), so their failure callbacks run in this test.
        for (int i = 0; i < 8; i++) {
            // Eight 404 answers are queued while the test waits for two requests, so the spare
            // answers cover repeat fetches.
            server.enqueue(new MockResponse().setResponseCode(404));
        }
        server.start();
        // Server URLs are taken only after start, since the port is known only then.
        String a = server.url("/a.jpg").toString();
        String b = server.url("/b.jpg").toString();
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        ArrayList<ImageInfoWrapper> images = new ArrayList<>();
        images.add(remote(a));
        images.add(remote(b));
        Intent intent = new Intent(app, ImageActivity.class);
        // The extras use the literal keys the activity reads, the image list and its start index.
        intent.putParcelableArrayListExtra("com.android.gmacs.msg.view.IMAGE_INFO", images);
        intent.putExtra("com.android.gmacs.msg.view.IMAGE_INDEX", 0);

        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, intent).setup();
        ImageActivity activity = controller.get();
        AlbumViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 0 is the one given by the IMAGE_INDEX extra.
        assertEquals(0, pager.getCurrentItem());
        // The current page is built first.
        android.widget.TextView check = pager.getChildAt(0).findViewById(R.id.photo_text);
        assertEquals(activity.getString(R.string.im_chat_big_image_check), check.getText().toString());
        // The label switching from check to loading shows that the original was requested for page
        // 0.
        check.performClick();
        assertEquals(activity.getString(R.string.im_chat_big_image_loading), check.getText().toString());

        // Back on another page than the entry one closes without the zoom-out.
        pager.setCurrentItem(1);
        // Page 1 is not the entry page 0, so back closes without the zoom-out.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Drives the activity through the rest of its lifecycle before the loads are waited on.
        controller.pause().stop().destroy();
        // Waits up to 100 rounds of 20 ms, about two seconds, for both image requests. Sleeping
        // lets the server and loader threads work, and idle runs their callbacks on the main
        // looper.
        for (int i = 0; i < 100 && server.getRequestCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Ten more rounds, about 200 ms, let the failure callbacks finish after the requests were
        // counted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Only a, whose original was asked for, is remembered; b was only shown.
        IMImageStatusBean saved = PrivatePreferencesUtils.getBean(app, "IMImageStatusBean", IMImageStatusBean.class);
        assertTrue(saved.map.containsKey(a));
        assertFalse(saved.map.containsKey(b));
    }

    @Test
    public void ownImageWhoseLocalCopyIsGoneStaysOpenForTheOriginal() throws Exception {
        // The original is slow to answer, so the page is looked at while it is still loading.
        server.enqueue(new MockResponse().setResponseCode(404).setHeadersDelay(5, TimeUnit.SECONDS));
        // Started after the answer is queued; the 5-second header delay keeps the single request
        // pending while the page is checked.
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        ImageInfoWrapper own = remote(server.url("/own.jpg").toString());
        // was_me marks the image as the user's own, and mLocUrl points at a file never written, so
        // the local copy is absent.
        own.was_me = true;
        own.mLocUrl = new File(app.getCacheDir(), "deleted.jpg").getAbsolutePath();
        ArrayList<ImageInfoWrapper> images = new ArrayList<>();
        images.add(own);
        Intent intent = new Intent(app, ImageActivity.class);
        intent.putParcelableArrayListExtra("com.android.gmacs.msg.view.IMAGE_INFO", images);

        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, intent).setup();
        // Waits for the one request, up to about two seconds, then runs ten more rounds so the
        // page reacts to the missing local file.
        for (int i = 0; i < 100 && server.getRequestCount() < 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The recorded request path shows that the remote original was fetched.
        assertEquals("/own.jpg", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        // The page is still open while the original loads.
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
