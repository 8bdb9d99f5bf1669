/*
 * Feeds UploadUserFaceController an album pick result and checks two outcomes. The picked picture
 * is posted to a MockWebServer as a multipart upload, and the face URL from the reply reaches the
 * registered IOnUserFaceChanged listener. The picture is a four-byte stream registered on
 * Robolectric's content resolver, and the static API domain and Rx engine point at the server. The
 * server is shut down in a finally block whatever the outcome.
 */
package com.dortefen.fragment.personal.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.fragment.personal.bean.SettingUserInfoResponseBean;
import com.dortefen.rx.RxDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UploadUserFaceControllerTest {

    @Test
    public void pickedPictureIsUploadedAndTheNewFaceReachesThePage() throws Exception {
        MockWebServer server = new MockWebServer();
        // answers the upload only: the booted app's own action-log posts land here too
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/api/usercenter/uploadface")
                        ? new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"faceUrl\":\"//pic.host/face/1.jpg\"}}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        try {
            AppEnv.mAppContext = RuntimeEnvironment.getApplication();
            WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
            RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Uri picture = Uri.parse("content://pictures/1");
            // The bytes are not an image; they only give the content address something to read.
            shadowOf(activity.getContentResolver()).registerInputStream(picture,
                    new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));

            final List<SettingUserInfoResponseBean> answers = new ArrayList<>();
            UploadUserFaceController controller = new UploadUserFaceController(activity);
            controller.setOnUserFaceChanged(new UploadUserFaceController.IOnUserFaceChanged() {
                // Collects every call so the test can count them; the listener answers false.
                @Override
                public boolean onUserFaceChanged(SettingUserInfoResponseBean bean) {
                    answers.add(bean);
                    return false;
                }
            });
            // The same call an activity forwards when the album returns; the data Uri names the
            // registered picture.
            controller.onActivityResult(UploadUserFaceController.REQUEST_CODE_ALBUM, Activity.RESULT_OK,
                    new Intent().setData(picture));
            // Waits up to 150 × 20 ms, about three seconds, for the listener to be called.
            for (int i = 0; i < 150 && answers.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Exactly one call is expected, so a face reported twice fails here.
            assertEquals(1, answers.size());
            assertEquals("//pic.host/face/1.jpg", answers.get(0).faceUrl);
            // takeRequest without a timeout blocks until a request exists; action-log posts are
            // skipped until the upload path turns up.
            RecordedRequest request = server.takeRequest();
            while (!"/api/usercenter/uploadface".equals(request.getPath())) {
                request = server.takeRequest();
            }
            // A multipart content type carries a boundary after the type name, hence the
            // startsWith check.
            assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        } finally {
            server.shutdown();
        }
    }
}
