/*
 * Sets a logged-in session and a user with a mobile number, takes WBOpenAuthSdk from the modules
 * RNPartyModulePackage creates, and resumes the React context with a FragmentActivity as host.
 * openAuthSdk should start CertifyActivity for AUTH_REQUEST_CODE from that host. The test builds
 * that page from the started intent and passes its result code back through the context's
 * onActivityResult with no data. It then checks that the JS callback received one map and its
 * code.
 */
package com.dortefen.rn.modules.certify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.dortefen.certify.CertifyActivity;
import com.dortefen.loginsdk.model.LoginBasicInfoBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.session.LoginSessionManager;
import com.dortefen.loginsdk.session.UserInfoManager;
import com.dortefen.rn.RNCommonModuleHandler;
import com.dortefen.rn.RNPartyModulePackage;
import com.dortefen.rn.modules.login.ShadowArguments;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** openAuthSdk: with the phone bound, the certify page opens for 23000; its answer reaches the JS callback once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class WBOpenAuthSdkTest {

    private ReactApplicationContext context;
    private WBOpenAuthSdk sdk;
    private FragmentActivity activity;
    /**
     * JUnit builds a new test instance for each method, so this list starts empty in each test.
     */
    private final List<ReadableMap> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LoginSessionManager.getInstance().setBean(new PassportCommonBean().decode(
                new JSONObject("{\"code\":0,\"data\":{\"userid\":\"1001\",\"ppu\":\"ppu-1001\"}}")));
        // The user has a mobile number, the bound phone that opening the certify page needs.
        UserInfoManager.getInstance().saveUserInfo(LoginBasicInfoBean.fromJson(
                new JSONObject("{\"userid\":\"1001\",\"mobile\":\"13800000000\"}")));

        RNPartyModulePackage.getInstance().registerModules(new RNCommonModuleHandler());
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (NativeModule module : RNPartyModulePackage.getInstance().attach(4, "180").createNativeModules(context)) {
            if ("WBOpenAuthSdk".equals(module.getName())) {
                sdk = (WBOpenAuthSdk) module;
            }
        }
        assertNotNull(sdk);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Makes the activity the context's current host; openAuthSdk starts the certify page from
        // it, and the helper reads the start from this activity's shadow.
        context.onHostResume(activity);
    }

    private ShadowActivity.IntentForResult openAuth(String type) {
        // The appid comes from the url's query; the first test expects 77 as the intent's appid
        // extra.
        sdk.openAuthSdk(type, "https://auth.example/certify?appid=77", new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add((ReadableMap) args[0]);
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(CertifyActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(WBOpenAuthSdk.AUTH_REQUEST_CODE, started.requestCode);
        return started;
    }

    @Test
    public void certificationEndsInTheFailureCode() {
        ShadowActivity.IntentForResult started = openAuth("realname");
        assertEquals("77", started.intent.getStringExtra("appid"));

        CertifyActivity page = Robolectric.buildActivity(CertifyActivity.class, started.intent).setup().get();
        // The page's result code is passed on as it stands after setup, with no data, as Android
        // would deliver it to the host.
        context.onActivityResult(activity, started.requestCode, shadowOf(page).getResultCode(), null);

        assertEquals(1, answers.size());
        // Code 1 when the certify page ends with the result it had after setup.
        assertEquals(1, answers.get(0).getInt("code"));
    }

    @Test
    public void leavingTheCertifyPageIsACancelNotASuccess() {
        ShadowActivity.IntentForResult started = openAuth("FaceFragment");

        ActivityController<CertifyActivity> controller = Robolectric.buildActivity(CertifyActivity.class, started.intent).setup();
        // Back leaves the page; its result code then reaches the module the same way.
        controller.get().onBackPressed();
        context.onActivityResult(activity, started.requestCode, shadowOf(controller.get()).getResultCode(), null);

        assertEquals(1, answers.size());
        // Leaving answers code 2.
        assertEquals(2, answers.get(0).getInt("code"));
    }
}
