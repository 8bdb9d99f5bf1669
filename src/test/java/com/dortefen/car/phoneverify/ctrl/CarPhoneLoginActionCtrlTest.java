/*
 * Runs the phone-login web action end to end. It parses a publish_car_phone_logIn action and shows
 * the login dialog through a web delegate on an attached fragment. It then walks phone entry, code
 * request and six-digit code entry against a local MockWebServer that answers the code, mobile
 * login and user info paths. After the last digit the account is logged in, and the page receives
 * a javascript onLogin call with state 1, the phone number and the code. Each step is followed by
 * settle() so background network work can finish and post back to the main looper.
 */
package com.dortefen.car.phoneverify.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.R;
import com.dortefen.car.phoneverify.bean.CarPhoneLoginActionBean;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CarPhoneLoginActionCtrlTest {

    /**
     * Keeps the URL instead of loading it, so the test can read the javascript callback the
     * controller sends to the page.
     */
    private static class PageWebView extends WubaWebView {
        String ran;

        PageWebView(Context context) {
            super(context);
        }

        @Override
        public void directLoadUrl(String url) {
            ran = url;
        }
    }

    private MockWebServer server;
    /**
     * Counts hits on the code path. It is atomic because the dispatcher runs on server threads
     * while the test reads the count on its own thread.
     */
    private final java.util.concurrent.atomic.AtomicInteger codeRequests = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Dispatches by path prefix: the code request returns a token, the mobile login returns
        // userid and ppu, and user info returns the profile. Any other path gets 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/passport/mobile/getcode")) {
                    codeRequests.incrementAndGet();
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"已发送\",\"data\":{\"tokencode\":\"tk-9\"}}");
                }
                if (path.startsWith("/passport/login/mobile")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"登录成功\",\"data\":{\"userid\":\"1001\",\"ppu\":\"PPU-XYZ\"}}");
                }
                if (path.startsWith("/passport/userinfo")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"userid\":\"1001\",\"nickname\":\"小王\",\"mobile\":\"13800000000\"}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // All passport hosts resolve to the local server.
        WubaSettingCommon.initHosts(server.url("/").toString());
        LoginSdk.register(RuntimeEnvironment.getApplication(), new LoginSdk.LoginConfig()
                .setProductId("norsafen").setIsLoginRelyOnUserInfo(true));
    }

    @After
    public void tearDown() throws Exception {
        // Logs out and settles before shutdown, so pending calls end while the server still
        // answers and the login state does not carry into another test.
        LoginClient.logoutAccount(RuntimeEnvironment.getApplication());
        settle();
        server.shutdown();
    }

    /**
     * About one second in 40 steps of 25 ms. Each sleep lets background work progress, and each
     * idle runs what it posted to the main looper. A single idle could run before the response
     * arrives.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void phoneAndSmsCodeLogInAndAnswerThePage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so the delegate's fragment has a host activity
        // when the dialog is built.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        CarPhoneLoginActionCtrl ctrl = new CarPhoneLoginActionCtrl(new CommonWebDelegate(fragment));
        // The controller names the parser class for the action. It is instantiated by reflection
        // and turns the page JSON into the bean with callback onLogin and the default phone.
        CarPhoneLoginActionBean bean = (CarPhoneLoginActionBean) ((WebActionParser) ctrl.getActionParserClass("publish_car_phone_logIn").newInstance())
                .parseWebjson(new JSONObject("{\"action\":\"publish_car_phone_logIn\",\"callback\":\"onLogin\",\"defaultPhone\":\"1380000\"}"));
        PageWebView page = new PageWebView(host);
        ctrl.dealActionInUIThread(bean, page, null);

        // The latest dialog is the one dealActionInUIThread just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = (EditText) dialog.findViewById(R.id.et_phone_num);
        assertEquals("1380000", phone.getText().toString());
        // an incomplete number sends no code
        dialog.findViewById(R.id.tv_phone_num_next).performClick();
        // Settling first gives any request time to arrive, so the zero count is not just an early
        // read.
        settle();
        assertEquals(0, codeRequests.get());

        phone.setText("13800000000");
        // With all 11 digits, next sends exactly one code request.
        dialog.findViewById(R.id.tv_phone_num_next).performClick();
        settle();
        assertEquals(1, codeRequests.get());

        KeyboardView keyboard = (KeyboardView) dialog.findViewById(R.id.keyboard);
        // KeyboardView's listener getter is not public, so reflection reaches the listener the
        // dialog installed. Keys then go through the same path as on-screen presses.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard);
        for (char c : "123456".toCharArray()) {
            // Each digit is passed as its char code. The sixth completes the code and starts the
            // login.
            keys.onKey(c, null);
        }
        settle();

        assertTrue(LoginClient.isLogin());
        String prefix = "javascript:onLogin(";
        // Strips the "javascript:onLogin(" prefix and the closing parenthesis, leaving the JSON
        // argument.
        JSONObject answer = new JSONObject(page.ran.substring(prefix.length(), page.ran.length() - 1));
        assertEquals(1, answer.getInt("state"));
        assertEquals("13800000000", answer.getString("phoneNum"));
        assertEquals("123456", answer.getString("verifyCode"));
    }
}
