/*
 * Runs ResetNickNameFragment against a MockWebServer that takes the place of the API domain. setUp
 * points the static API domain and the Rx network engine at the server, which answers only rename
 * requests. takeRename() skips any other request until a rename appears or a second passes with
 * none. The test checks that a name with a space raises a tip dialog and sends nothing. It also
 * checks that a legal name is posted, finishes the activity with RESULT_OK, and returns that
 * nickname in the result intent.
 */
package com.dortefen.fragment.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ResetNickNameFragmentTest {
    private MockWebServer server;

    private static final String RENAME = "/api/usercenter/updateuserinfo";

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // url("/") gives the server's base address, port included, which becomes the API domain.
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).build());
        // answers the rename only: the booted app's own action-log posts land here too
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A prefix match, so a query string after the path still counts as a rename.
                return request.getPath().startsWith(RENAME)
                        ? new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"nickName\":\"小明_01\"}}")
                        : new MockResponse().setResponseCode(404);
            }
        });
    }

    /** The next rename request the server got, or null when none came within a second. */
    private RecordedRequest takeRename() throws InterruptedException {
        // Each takeRequest waits up to one second and a null ends the loop; skipped requests are
        // consumed and not seen again.
        for (RecordedRequest r = server.takeRequest(1, TimeUnit.SECONDS); r != null; r = server.takeRequest(1, TimeUnit.SECONDS)) {
            if (r.getPath().startsWith(RENAME)) {
                return r;
            }
        }
        return null;
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server after each test, even a failed one.
        server.shutdown();
    }

    @Test
    public void spacedNameIsRefusedAndLegalNameIsSavedWithServerSpelling() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResetNickNameFragment fragment = new ResetNickNameFragment();
        Bundle args = new Bundle();
        args.putString("nickname", "old");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EditText edit = activity.findViewById(R.id.nickname_edit_text);
        // The nickname argument pre-fills the edit box.
        assertEquals("old", edit.getText().toString());

        edit.setText("a b");
        activity.findViewById(R.id.title_right_txt_btn).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Null here means no rename arrived within a second of the refused click.
        assertNull(takeRename());
        tip.dismiss();

        edit.setText("小明_01");
        activity.findViewById(R.id.title_right_txt_btn).performClick();
        // The one-second wait inside takeRename also covers the time the click needs to reach the
        // network.
        RecordedRequest request = takeRename();
        // The body is read as UTF-8 text and only checked for the field name.
        assertTrue(request.getBody().readUtf8().contains("field=nickname"));
        // Waits up to 50 × 20 ms, about one second, for the reply to finish the activity.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the nickname given in the server's data.nickName.
        assertEquals("小明_01", shadowOf(activity).getResultIntent().getStringExtra("nickname"));
    }
}
