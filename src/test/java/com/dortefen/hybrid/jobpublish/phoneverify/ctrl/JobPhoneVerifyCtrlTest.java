/*
 * Drives the phone-verification dialog for two registered actions, using one set of fake server
 * answers and one shared helper. verify() sends all traffic to a MockWebServer, registers the
 * control, and dispatches the action through a white-listed web view. It then walks the flow: a
 * three-digit number stays on the phone page, and an eleven-digit one triggers the auth check and
 * the code send. Six digits are typed through the keyboard listener, then the check request runs
 * and the page gets the result. takeOwnRequest and waitFor skip action-log posts and keep the main
 * looper moving.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.ICommonHeader;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commons.AppEnv;
import com.dortefen.hybrid.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.TransitionDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** publish_job_verificationCode: phone page -> SMS code sent -> six digits checked -> result to the page. */
@RunWith(RobolectricTestRunner.class)
public class JobPhoneVerifyCtrlTest {

    /**
     * One server per test instance, started in verify and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds "name:code:message" from the bridge's error callback; null means the action was found
     * and accepted.
     */
    private final String[] error = new String[1];
    private final OkHttpClient appClient = OkHttpHandler.getInstance().getClient();
    private final ICommonHeader appHeader = OkHttpHandler.getInstance().getCommonHeader();

    @After
    public void tearDown() throws Exception {
        // The engine builder makes its client the app-wide one: give the app its own back.
        OkHttpHandler.getInstance().init(appClient, appHeader);
        RxDataManager.prepareNet(new RxHttpEngineBuilder(RuntimeEnvironment.getApplication()).setOkHttpClient(appClient).build());
        // Called again after the build, which the tearDown comment says replaces the app-wide
        // client. This leaves the captured client and header in place.
        OkHttpHandler.getInstance().init(appClient, appHeader);
        server.shutdown();
    }

    /** Job pages (verifytype 1) check the code with the job service. */
    @Test
    public void codeIsSentAndCheckedThenPageGetsResult() throws Exception {
        // Verify type 1 makes the check go to /ajax/checkcaptcha.
        verify("publish_job_verificationCode", JobPhoneVerifyCtrl.class, "1", "/ajax/checkcaptcha");
    }

    /** publish_verificationCode: the same dialog; other pages check the code with the captcha service and its response id. */
    @Test
    public void commonPagesCheckCodeWithCaptchaService() throws Exception {
        // Verify type 0 makes the check go to /captcha/validateV2, which also needs the responseid
        // from getcaptcha.
        verify("publish_verificationCode", com.dortefen.hybrid.ctrls.CommonPhoneVerifyCtrl.class, "0", "/captcha/validateV2");
    }

    private void verify(String action, Class<? extends RegisteredActionCtrl> ctrl, String verifyType, String checkPath) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/ajax/checkmobileauth")) {
                    // auth false: the number is not yet verified, and in the asserted flow the
                    // code send follows.
                    return new MockResponse().setBody("{\"entity\":{\"auth\":false}}");
                } else if (path.startsWith("/ajax/getcaptcha")) {
                    // r42 is the id the validateV2 branch requires; it also comes back to the page
                    // as xxzl_cp.
                    return new MockResponse().setBody("{\"success\":true,\"responseid\":\"r42\"}");
                } else if (path.startsWith("/ajax/checkcaptcha")) {
                    String body = request.getBody().readUtf8();
                    // The code arrives in the form body, so success is true only when it contains
                    // code=123456.
                    return new MockResponse().setBody("{\"success\":" + body.contains("code=123456") + "}");
                } else if (path.startsWith("/captcha/validateV2")) {
                    // Both query parameters must match: the typed code and the id handed out by
                    // getcaptcha.
                    boolean ok = request.getRequestUrl().queryParameter("captcha_input").equals("123456")
                            && "r42".equals(request.getRequestUrl().queryParameter("responseid"));
                    // checkState is returned as a string, "true" or "false", not a JSON boolean.
                    return new MockResponse().setBody("{\"checkState\":\"" + ok + "\"}");
                }
                // Action-log posts and any other path get a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The code names fixed hosts: every request goes to the loopback server instead.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build())
                .build())).build();
        Application app = RuntimeEnvironment.getApplication();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).setOkHttpClient(client).build());

        Map<String, Class<? extends RegisteredActionCtrl>> actions = new HashMap<>();
        actions.put(action, ctrl);
        Hybrid.add(actions);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        final CommonWebDelegate delegate = new CommonWebDelegate(fragment);
        final WubaWebView webView = new WubaWebView(activity);
        // a page on the white list: the app hands its registered actions to such pages only
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        WubaPersistentUtils.saveWhiteListContent(AppEnv.mAppContext, "example.com");
        webView.directLoadUrl("https://m.example.com/page");
        webView.setWebLoadPageListener(new WubaWebView.WebPageLoadCallBack() {
            @Override
            public ActionCtrl matchActionCtrl(String name) {
                return delegate.matchActionCtrl(name, webView);
            }

            @Override
            public void onDealActionError(String name, int errorCode, String message) {
                error[0] = name + ":" + errorCode + ":" + message;
            }
        });

        // The page supplies phonenum "138", which prefills the phone field.
        webView.dispatchAction("{\"action\":\"" + action + "\",\"cateid\":\"9224\",\"phonenum\":\"138\","
                + "\"verifytype\":\"" + verifyType + "\",\"callback\":\"onVerify\"}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(error[0]);
        TransitionDialog dialog = (TransitionDialog) ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.et_phone_num);
        assertEquals("138", phone.getText().toString());

        // A short number stays on the phone page; a mobile number moves on and the code is sent.
        dialog.findViewById(R.id.tv_phone_num_next).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The app's own action log may post here meanwhile: only the page's requests count.
        RecordedRequest early = server.takeRequest(200, TimeUnit.MILLISECONDS);
        while (early != null && early.getPath().startsWith("/api/log/actionlog")) {
            early = server.takeRequest(200, TimeUnit.MILLISECONDS);
        }
        assertNull(early);
        phone.setText("13800000000");
        dialog.findViewById(R.id.tv_phone_num_next).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The auth check comes first, then the send request carrying the number as form field m.
        assertTrue(takeOwnRequest().getPath().startsWith("/ajax/checkmobileauth"));
        RecordedRequest send = takeOwnRequest();
        assertNotNull(send);
        assertTrue(send.getBody().readUtf8().contains("m=13800000000"));
        TextView prompt = dialog.findViewById(R.id.tv_verify_code_prompt);
        // The prompt shows the number only once the send has been answered, so the code page is
        // waited for rather than read at once.
        waitFor(() -> prompt.getText().toString().contains("13800000000"));

        // KeyboardView's getOnKeyboardActionListener is protected, so reflection reaches the
        // listener the dialog installed.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys =
                (KeyboardView.OnKeyboardActionListener) listener.invoke(dialog.findViewById(R.id.keyboard));
        for (char c : "123456".toCharArray()) {
            // Each character is passed as its char code, as a keyboard key would send it.
            keys.onKey(c, null);
        }
        // The sixth digit box filling shows all six keys landed. The check request follows without
        // a confirm button.
        assertEquals("6", ((TextView) dialog.findViewById(R.id.tv_code_6)).getText().toString());
        // The check is async; the page's callback script is the sign that it finished.
        waitFor(() -> Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript() != null);
        assertTrue(takeOwnRequest().getPath().startsWith(checkPath));

        String js = Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onVerify("));
        JSONObject result = new JSONObject(js.substring("onVerify(".length(), js.length() - 1));
        // state is a JSON number here, 1 after a passing check.
        assertEquals(1, result.getInt("state"));
        assertEquals("13800000000", result.getString("phoneNum"));
        assertEquals("123456", result.getString("verifyCode"));
        // In both flows the id from getcaptcha goes back to the page under xxzl_cp.
        assertEquals("r42", result.getString("xxzl_cp"));
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 5 s, idling the main looper every 20 ms. It then asserts once more, so a
     * timeout fails the test instead of passing silently.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.met());
    }

    /** The next request of the page: the booted app's own action-log posts reach this server too. */
    private RecordedRequest takeOwnRequest() throws InterruptedException {
        // Each wait lasts up to 5 s. Action-log posts are skipped, and null comes back if nothing
        // else arrives in time.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        while (request != null && request.getPath().startsWith("/api/log/actionlog")) {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        }
        return request;
    }
}
