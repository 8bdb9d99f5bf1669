/*
 * Drives the real-name activity against three queued replies, which MockWebServer hands out in
 * request order. They give stored info with isAuthZhiMa false, then an attempts check with
 * isBeyond false, then an authorisation with isAuth false. The test types a name and an id card
 * and clicks authorise. It then idles the main looper until a fragment appears under
 * ZhimaAuthorizeResultFragment.TAG and checks the failure prompt and the button text. The fields
 * hold the server and the original domain so tearDown can restore them.
 */
package com.dortefen.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Real-name page: the name and id card typed in are authorised, and a refused
 * authorisation swaps in the result page with its "try again" answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhimaAuthorizeActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final String previousApiDomain = WubaSettingCommon.HTTP_API_DOMAIN;

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HTTP_API_DOMAIN = previousApiDomain;
        server.shutdown();
    }

    @Test
    public void refusedAuthorisationShowsTheResultPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"isAuthZhiMa\":false}"));
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"isBeyond\":false}"));
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"isAuth\":false}"));
        server.start();
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());

        ZhimaAuthorizeActivity activity = Robolectric.buildActivity(ZhimaAuthorizeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name_edit)).setText("张三");
        ((EditText) activity.findViewById(R.id.credit_edit)).setText("110101199003071234");
        // The click starts the network calls; their replies come back off the main thread.
        activity.findViewById(R.id.authorize_button).performClick();

        Fragment result = null;
        // Polls for up to five seconds. Each idle runs the main-thread work posted after a reply,
        // such as the transaction that adds the result fragment, and the sleep lets the network
        // threads move on.
        long end = System.currentTimeMillis() + 5000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            result = activity.getSupportFragmentManager().findFragmentByTag(ZhimaAuthorizeResultFragment.TAG);
            Thread.sleep(20);
        }
        assertNotNull(result);
        // One more idle lets the newly added fragment finish setting up its views before their
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With isAuth false, the prompt must be the zhima_auth_result_fail_word string and the
        // button must read "重新认证".
        assertEquals(app.getString(R.string.zhima_auth_result_fail_word),
                ((TextView) result.getView().findViewById(R.id.result_prompt)).getText().toString());
        assertEquals("重新认证", ((TextView) result.getView().findViewById(R.id.result_button)).getText().toString());
    }
}
