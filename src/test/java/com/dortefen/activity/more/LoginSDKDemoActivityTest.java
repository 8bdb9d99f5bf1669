/*
 * Builds the debug login page and calls its click handlers directly with a null view. It checks
 * that the trade section stays hidden until its entrance handler runs. It also checks that the
 * login-state query reports false both in a toast and on the clipboard.
 */
package com.dortefen.activity.more;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.dortefen.activity.more.utils.LoginSDKDemoActivity;
import com.dortefen.application.AppHelper;
import com.dortefen.mainframe.R;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Debug login SDK page: an entrance button opens its section, and a query button shows and copies
 * the answer of the login state (not logged in here).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSDKDemoActivityTest {

    @Test
    public void sectionOpensAndLoginStateIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesContextUtils.setContext(app);
        AppHelper.get().attachApp(app);
        LoginSDKDemoActivity activity = Robolectric.buildActivity(LoginSDKDemoActivity.class).setup().get();
        View trade = activity.findViewById(R.id.loginsdk_trade_entrance_layout);
        // Hidden at start; only the entrance handler below makes it visible.
        assertEquals(View.GONE, trade.getVisibility());

        // null stands in for the clicked view, so this works only while the handler does not read
        // its argument.
        activity.onLoginSDKTradeLogin(null);
        assertEquals(View.VISIBLE, trade.getVisibility());

        activity.onTradeGetIsLogin(null);
        // The toast carries a label in front of the value.
        assertEquals("业务线-是否登录：false", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the bare value, without the toast's label.
        assertEquals("false", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
