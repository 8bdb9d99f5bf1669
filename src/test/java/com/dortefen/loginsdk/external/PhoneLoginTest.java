/*
 * Runs phone-code login through LoginClient against a MockWebServer. The server answers the
 * getcode, mobile login and userinfo paths, recording login and userinfo requests in order, and
 * returns 404 for anything else. Each callback is flattened into a string in events, so tests
 * compare sequences directly. setUp registers the SDK with login depending on user info, then
 * redirects hosts and registers the callback. tearDown unregisters, logs out, settles and restores
 * the server environment, so no session carries into the next test.
 */
package com.dortefen.loginsdk.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.dortefen.loginsdk.activity.account.JumpFunctionActivity;
import com.norsafen.R;

import com.dortefen.WubaSetting;
import com.dortefen.loginsdk.model.LoginSDKBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * 手机验证码登录：LoginClient → UserCenter → 通行证接口（本机MockWebServer）→ 会话与回调
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private MockWebServer server;
    /**
     * Login and userinfo requests in arrival order: index 0 is the login and index 1 the userinfo
     * lookup after it; copy-on-write because server threads add to it.
     */
    private final List<RecordedRequest> loginRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Not final so a test can swap in a failing userinfo reply before logging in.
     */
    private String userInfoBody = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"userid\":\"1001\",\"nickname\":\"小王\",\"mobile\":\"13800000000\"}}";
    private final List<String> events = new ArrayList<>();
    private final SimpleLoginCallback callback = new SimpleLoginCallback() {
        @Override
        public void onSMSCodeSendFinished(boolean success, String msg, int type, String token) {
            events.add("sms " + success + " " + token);
        }

        @Override
        public void onLogin58Finished(boolean success, String msg, LoginSDKBean bean) {
            // A login event reads login, success, msg and the bean's request type, plus cancel
            // when the bean's code is 101; for example, a success with type 21 and msg ok becomes
            // login true ok 21.
            events.add("login " + success + " " + msg + " " + (bean == null ? "" : bean.getRequestType())
                    + (bean != null && bean.getCode() == 101 ? " cancel" : ""));
        }

        @Override
        public void onLogoutFinished(boolean success, String msg) {
            events.add("logout " + success);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/passport/mobile/getcode")) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"已发送\",\"data\":{\"tokencode\":\"tk-9\"}}");
                }
                if (path.startsWith("/passport/login/mobile")) {
                    loginRequests.add(request);
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"登录成功\",\"data\":{\"userid\":\"1001\",\"ppu\":\"PPU-XYZ\"}}");
                }
                if (path.startsWith("/passport/userinfo")) {
                    loginRequests.add(request);
                    return new MockResponse().setBody(userInfoBody);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // With setIsLoginRelyOnUserInfo(true), login completion waits on the userinfo request,
        // which failedUserInfoUndoesTheLogin depends on.
        LoginSdk.register(RuntimeEnvironment.getApplication(), new LoginSdk.LoginConfig()
                .setProductId("norsafen").setIsLoginRelyOnUserInfo(true));
        // pointed after the login registered, as the start command does: the passport host follows
        WubaSetting.redirectHosts(server.url("/").toString());
        LoginClient.register(callback);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering first keeps the logout result out of the next test's events; settle lets
        // the logout finish before the hosts are restored.
        LoginClient.unregister(callback);
        LoginClient.logoutAccount(RuntimeEnvironment.getApplication());
        settle();
        WubaSetting.initializeSeverEnv();
        server.shutdown();
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void codeThenLoginOpensSessionWithUserInfo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Returns true once the request is accepted; the sms event then carries the tokencode tk-9
        // served by getcode.
        assertTrue(LoginClient.requestPhoneCodeForLogin(activity, "13800000000"));
        settle();
        assertEquals("sms true tk-9", events.get(0));

        assertTrue(LoginClient.requestLoginWithPhone(activity, "13800000000", "123456", "tk-9"));
        settle();

        // The msg ok matches the userinfo reply, not the login reply, so the reported result is
        // the one after the userinfo step.
        assertEquals("login true ok 21", events.get(1));
        RecordedRequest login = loginRequests.get(0);
        String form = login.getBody().readUtf8();
        // The login form must carry the typed code, the token from the sms step and the product id
        // given at register as source.
        assertTrue(form, form.contains("mobilecode=123456") && form.contains("tokencode=tk-9") && form.contains("source=norsafen"));
        // 用户信息请求带上登录下发的PPU
        assertEquals("PPU=PPU-XYZ", loginRequests.get(1).getHeader("Cookie"));
        assertTrue(LoginClient.isLogin());
        assertEquals("1001", LoginClient.getUserID());
        assertEquals("小王", LoginClient.getNickname());
        assertEquals("PPU-XYZ", LoginClient.getPPU(activity, null));
    }

    @Test
    public void failedUserInfoUndoesTheLogin() throws Exception {
        // A non-zero code makes the userinfo step fail even though the login request itself
        // succeeds.
        userInfoBody = "{\"code\":40,\"msg\":\"票据无效\"}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginClient.requestLoginWithPhone(activity, "13800000000", "123456", "tk-9");
        settle();

        // The failure reports the userinfo msg, and the session the login opened is logged out
        // again, leaving an empty user id.
        assertTrue(events.toString(), events.contains("login false 票据无效 21"));
        assertTrue(events.contains("logout true"));
        assertFalse(LoginClient.isLogin());
        assertEquals("", LoginClient.getUserID());
    }

    /**
     * launch starts an Intent from the caller, read back through the shadow; the page is then
     * built from that Intent so its views can be driven.
     */
    private JumpFunctionActivity openLoginPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginClient.launch(activity, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(JumpFunctionActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(JumpFunctionActivity.class, page).setup().get();
    }

    @Test
    public void loginPageOpenedByLaunchLogsInWithPhoneCode() throws Exception {
        JumpFunctionActivity page = openLoginPage();
        ((EditText) page.findViewById(R.id.loginsdk_login_phone)).setText("13800000000");
        // Each click is followed by settle so the network reply and its main-thread callbacks
        // finish before the next field is filled.
        page.findViewById(R.id.loginsdk_login_send_code).performClick();
        settle();
        ((EditText) page.findViewById(R.id.loginsdk_login_code)).setText("123456");
        page.findViewById(R.id.loginsdk_login_submit).performClick();
        settle();

        assertTrue(events.toString(), events.contains("login true ok 21"));
        assertTrue(page.isFinishing());
        assertEquals("1001", LoginClient.getUserID());
    }

    @Test
    public void leavingTheLoginPageReportsCancel() throws Exception {
        JumpFunctionActivity page = openLoginPage();
        // Back is the only action taken; the callback must get exactly one event, a failed login
        // with code 101, and no session opens.
        page.onBackPressed();
        settle();

        assertEquals("[login false 取消登录 1 cancel]", events.toString());
        assertFalse(LoginClient.isLogin());
    }

    @Test
    public void cancellingNonUIRequestsKeepsAQueuedLogoutResult() throws Exception {
        LoginClient.logoutAccount(RuntimeEnvironment.getApplication());
        // runs after the logout broadcast has reached LoginClient, before the result reaches the callbacks
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoginClient.cancelNonUIRequests(RuntimeEnvironment.getApplication());
            }
        });
        settle();

        // Exactly one logout event: cancelling non-UI requests must not drop a logout result
        // already on its way.
        assertEquals("[logout true]", events.toString());
    }

    @Test
    public void aSecondPhoneLoginWhileOneIsInFlightIsNotSent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two identical calls back to back; only the first may reach the server, and the second
        // must produce no event of its own.
        LoginClient.requestLoginWithPhone(activity, "13800000000", "123456", "tk-9");
        LoginClient.requestLoginWithPhone(activity, "13800000000", "123456", "tk-9");
        settle();

        int logins = 0;
        // Userinfo requests share the list, so only login paths are counted.
        for (RecordedRequest request : loginRequests) {
            if (request.getPath().startsWith("/passport/login/mobile")) {
                logins++;
            }
        }
        assertEquals(1, logins);
        assertEquals("[login true ok 21]", events.toString());
    }
}
