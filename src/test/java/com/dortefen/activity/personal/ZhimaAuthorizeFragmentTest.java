/*
 * Hosts ZhimaAuthorizeFragment in a plain FragmentActivity. It gives the fragment an
 * ISwitchInterface that stores the result bean instead of switching pages. Three queued replies
 * answer the stored-info, attempts-check and authorisation requests in that order, the last one
 * with isAuth true. waitUntil idles the main looper until a condition holds. The test checks the
 * masked fields, clicks authorise, waits for the callback and then reads the three recorded
 * requests in order.
 */
package com.dortefen.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.mainframe.R;
import com.dortefen.model.ZhimaAuthRealResultBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * USER real-name page: the stored name and id card are shown masked, and authorising sends the
 * unmasked values after the attempts check; the server's answer goes to the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhimaAuthorizeFragmentTest {

    private final MockWebServer server = new MockWebServer();
    private final String previousApiDomain = WubaSettingCommon.HTTP_API_DOMAIN;

    @After
    public void tearDown() throws Exception {
        WubaSettingCommon.HTTP_API_DOMAIN = previousApiDomain;
        server.shutdown();
    }

    @Test
    public void storedInfoIsMaskedAndAuthorisationSendsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"isAuthZhiMa\":true,\"name\":\"张三丰\",\"identityCard\":\"11010119900307123X\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"isBeyond\":false}"));
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"isAuth\":true}"));
        server.start();
        WubaSettingCommon.HTTP_API_DOMAIN = server.url("/").toString();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).build());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array, because the anonymous class can only capture effectively final
        // locals; the callback writes its result into the array's slot.
        final ZhimaAuthRealResultBean[] shown = new ZhimaAuthRealResultBean[1];
        ZhimaAuthorizeFragment fragment = new ZhimaAuthorizeFragment();
        fragment.setSwitchInterface(new ZhimaAuthorizeFragment.ISwitchInterface() {
            @Override
            public void switchToResult(ZhimaAuthRealResultBean result) {
                shown[0] = result;
            }
        });
        // commitNow attaches the fragment synchronously, so getView returns its view on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        EditText credit = fragment.getView().findViewById(R.id.credit_edit);
        // The stored info arrives from the first request after the fragment is attached, so the
        // test waits until the id card field is filled.
        waitUntil(() -> credit.getText().length() > 0);
        // The name "张三丰" is shown with its first character replaced by "*". The id card
        // "11010119900307123X" keeps its first three and last two characters, with stars in
        // between.
        assertEquals("*三丰", ((EditText) fragment.getView().findViewById(R.id.name_edit)).getText().toString());
        assertEquals("110************3X", credit.getText().toString());

        fragment.getView().findViewById(R.id.authorize_button).performClick();
        waitUntil(() -> shown[0] != null);
        assertTrue(shown[0].isAuth);
        // takeRequest returns requests in arrival order: personalinfo first, then authnum, then
        // the authorisation.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/api/zhima/personalinfo"));
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/api/zhima/authnum"));
        RecordedRequest auth = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(auth);
        String body = auth.getBody().readUtf8();
        // The body must hold the full id card from the stored info, not the starred text shown in
        // the field.
        assertTrue(body, body.contains("identityCard=11010119900307123X"));
    }

    /**
     * A single-method interface, so the lambdas passed to waitUntil implement it.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to five seconds, idling the main looper and sleeping 20 ms each round. The
     * final assertTrue checks the condition again, so a timeout fails the test instead of
     * returning quietly.
     */
    private static void waitUntil(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.met());
    }
}
