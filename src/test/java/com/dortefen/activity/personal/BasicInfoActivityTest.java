/*
 * Resolves the core/userInfoDetail route with empty JSON params (%7B%7D is {} percent-encoded) and
 * checks that it targets the basic info page. It then builds that page from the intent and expects
 * a BasicInfoNewFragment under that tag, with its view shown.
 */
package com.dortefen.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.fragment.personal.BasicInfoNewFragment;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The route core/userInfoDetail (IM chat header, withdraw page) opens the basic info list. */
@RunWith(RobolectricTestRunner.class)
public class BasicInfoActivityTest {

    @Test
    public void routeOpensTheBasicInfoList() {
        Application app = RuntimeEnvironment.getApplication();
        // The router gets the wbmain scheme before any route is resolved.
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/core/userInfoDetail?params=%7B%7D");
        assertEquals(BasicInfoActivity.class.getName(), intent.getComponent().getClassName());

        BasicInfoActivity activity = Robolectric.buildActivity(BasicInfoActivity.class, intent).setup().get();
        // The fragment is looked up by tag, so this depends on the page adding it under the name
        // "BasicInfoNewFragment".
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("BasicInfoNewFragment");
        assertTrue(fragment instanceof BasicInfoNewFragment);
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // the fragment must be part of the page's layout.
        assertTrue(fragment.getView().isShown());
    }
}
