/*
 * Checks the update dialog. The app's network engine gets an OkHttp client whose interceptor sends
 * every request to a local MockWebServer. checkUpdate receives a version 99.0 answer from the
 * getLastVersion path and shows a dialog with a title, a message and two buttons. The dialog
 * content is then measured at 540 px wide to check the layout: title above message, message above
 * the button row, and both buttons on one line. tearDown rebuilds the engine with the previous
 * client and stops the server.
 */
package com.dortefen.car.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A newer version on the update host shows the update dialog: title, message, then its buttons. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateToolTest {
    private final MockWebServer mServer = new MockWebServer();
    /**
     * Saved before the client is swapped, so tearDown can rebuild the network engine with it.
     */
    private OkHttpClient mPreviousClient;

    @After
    public void tearDown() throws Exception {
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).setOkHttpClient(mPreviousClient).build());
        mServer.shutdown();
    }

    @Test
    public void newerVersionShowsTitleMessageThenButtons() throws Exception {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path other than the version check gets 404, so no other call can pass as the
                // update answer.
                if (!request.getPath().startsWith("/getLastVersion")) {
                    return new MockResponse().setResponseCode(404);
                }
                // Status 0 with version 99.0 makes the answer newer than the installed app. The
                // msg text becomes the dialog message.
                return new MockResponse().setBody("{\"status\":0,\"version\":\"99.0\",\"msg\":\"修复了已知问题\",\"close\":true,\"apk\":\"\"}");
            }
        });
        mServer.start();
        final HttpUrl base = mServer.url("/");
        // the update host is written out in full: it is led to the loopback server
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(base.host()).port(base.port()).build()).build())).build();
        Application app = RuntimeEnvironment.getApplication();
        // Read before prepareNet replaces the client; reading afterwards would save the test's own
        // client.
        mPreviousClient = OkHttpHandler.getInstance().getClient();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).setOkHttpClient(client).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppUpdateTool.getInstance().checkUpdate(activity, "", false);
        Dialog dialog = null;
        // Polls up to 400 times at 25 ms, about ten seconds. Idling the main looper lets the
        // dialog be shown after the background request returns.
        for (int i = 0; i < 400 && dialog == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull("no update dialog", dialog);
        TextView title = dialog.findViewById(R.id.tv_dialog_title);
        TextView message = dialog.findViewById(R.id.tv_msg);
        TextView update = dialog.findViewById(R.id.btn_right);
        TextView cancel = dialog.findViewById(R.id.btn_left);
        assertEquals("发现新版本", title.getText().toString());
        assertEquals("修复了已知问题", message.getText().toString());
        assertEquals("更新", update.getText().toString());
        assertEquals("取消", cancel.getText().toString());

        // The title's parent is taken as the dialog content. It is measured at an exact 540 px
        // width with unspecified height, then laid out at its measured height, so the view
        // positions have values to compare.
        View content = (View) title.getParent();
        content.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        content.layout(0, 0, 540, content.getMeasuredHeight());
        // The button row is the update button's parent, so its top marks where the buttons begin.
        View buttons = (View) update.getParent();
        assertTrue(title.getBottom() <= message.getTop());
        assertTrue(message.getBottom() <= buttons.getTop());
        // The same top for both buttons means they sit side by side in one row.
        assertEquals(cancel.getTop(), update.getTop());
    }
}
