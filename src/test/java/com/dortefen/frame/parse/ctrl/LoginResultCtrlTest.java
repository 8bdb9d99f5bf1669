/*
 * Robolectric tests for page actions that go through the login SDK when WeChat is not installed.
 * Each test registers one action name with a controller class, loads a whitelisted page in a
 * WubaWebView whose action lookup goes through a CommonWebDelegate, and then dispatches a JSON
 * action. The shared helper checks that a dialog offering to install WeChat appeared and that the
 * page's callback was evaluated with 0. setUp registers the SDK with a WeChat authorization
 * implementation before every test, because both actions reach it.
 */
package com.dortefen.frame.parse.ctrl;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.AppEnv;
import com.dortefen.hybrid.ctrls.CommonThirdBindCtrl;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.wxapi.WXAuthImpl;
import com.dortefen.utils.WubaPersistentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** Page actions that start a login SDK operation and answer the page when the SDK reports its end. */
@RunWith(RobolectricTestRunner.class)
public class LoginResultCtrlTest {

    /**
     * Runs before each test, so every dispatched action finds a registered LoginSdk whose config
     * has WeChat authorization injected under the app id "wx_app".
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        LoginSdk.register(app, new LoginSdk.LoginConfig().injectWxAuth(new WXAuthImpl(app, "wx_app")));
    }

    /**
     * Builds the page that a test dispatches into. The action mapping is added first. The fragment
     * is committed with commitNow, so it is attached before the delegate is built on it. The
     * listener returned at the end is what lets dispatchAction find the registered controller.
     */
    private WubaWebView page(String action, Class<? extends RegisteredActionCtrl> ctrl) {
        Map<String, Class<? extends RegisteredActionCtrl>> actions = new HashMap<>();
        actions.put(action, ctrl);
        Hybrid.add(actions);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        final CommonWebDelegate delegate = new CommonWebDelegate(fragment);
        final WubaWebView webView = new WubaWebView(activity);
        // AppEnv.mAppContext is set before the whitelist save, which reads that context.
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // The whitelist entry is saved before the URL is loaded, and the loaded host m.example.com
        // lies under the saved domain; the tests expect this page's actions to be handled.
        WubaPersistentUtils.saveWhiteListContent(AppEnv.mAppContext, "example.com");
        webView.directLoadUrl("https://m.example.com/page");
        // Every action name the page dispatches is resolved by the delegate against this web view,
        // so "wx_auth" maps to the class given to Hybrid.add.
        webView.setWebLoadPageListener(new WubaWebView.WebPageLoadCallBack() {
            @Override
            public ActionCtrl matchActionCtrl(String name) {
                return delegate.matchActionCtrl(name, webView);
            }
        });
        return webView;
    }

    /**
     * idleMainLooper runs the main-thread work posted by the action, which must happen before both
     * the dialog and the evaluated JavaScript exist. The answer is read from the inner sweet web
     * view, where the callback name from the action is called, for example "onBind" becomes
     * "onBind(0)".
     */
    private void assertWeChatOfferedAndAnswered(WubaWebView webView, String answer) {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未安装微信，是否现在下载安装", Shadows.shadowOf(dialog).getMessage().toString());
        assertEquals(answer, Shadows.shadowOf(webView.getSweetWebView()).getLastEvaluatedJavascript());
    }

    /** wx_auth starts the WeChat authorization (operation 43) and answers when its upload ends. */
    @Test
    public void weChatAuthAsksWeChatAndAnswersItsEnd() {
        WubaWebView webView = page("wx_auth", WXAuthCtrl.class);

        // The callback field names the page function that the expected answer calls.
        webView.dispatchAction("{\"action\":\"wx_auth\",\"callback\":\"onAuth\"}");

        assertWeChatOfferedAndAnswered(webView, "onAuth(0)");
    }

    /** bind_account with type wechat binds WeChat (operation 10), not QQ. */
    @Test
    public void bindWeChatAsksWeChatAndAnswersTheBinding() {
        WubaWebView webView = page("bind_account", CommonThirdBindCtrl.class);

        // The type field picks the account to bind; "wechat" leads to the same install-WeChat
        // dialog as wx_auth.
        webView.dispatchAction("{\"action\":\"bind_account\",\"type\":\"wechat\",\"callback\":\"onBind\"}");

        assertWeChatOfferedAndAnswered(webView, "onBind(0)");
    }
}
