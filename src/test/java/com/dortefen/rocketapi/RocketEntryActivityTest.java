/*
 * Opens RocketEntryActivity with a Rocket response error code and checks what registered share
 * receivers get, the toast shown, and whether the page closes. setUp prepares shared preferences
 * and the share module before registering a receiver that records each share_result; tearDown
 * unregisters it and restores WubaSettingCommon.FLIPCHAT_APP_ID. Each test sets the app id before
 * opening the page.
 */
package com.dortefen.rocketapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dortefen.InitBeforeMultidex;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.share.ShareInitializer;
import com.dortefen.walle.Response;
import com.dortefen.walle.ext.share.ShareReceiver;
import com.dortefen.walle.ext.share.ShareUtils;
import com.rocket.android.opensdk.RocketAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 3P-2: the Rocket share callback page reports the share result to the pages waiting for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RocketEntryActivityTest {
    /**
     * Holds share_result values in the order they are delivered.
     */
    private final List<String> results = new ArrayList<>();
    private final ShareReceiver receiver = new ShareReceiver() {
        @Override
        public void onReceiveShare(Context context, Response response) {
            results.add(response.getString("share_result"));
        }
    };
    /**
     * Captured per test instance so tearDown can put it back.
     */
    private final String previousAppId = WubaSettingCommon.FLIPCHAT_APP_ID;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Preferences and share setup come before the receiver is registered.
        InitBeforeMultidex.initSP(app);
        ShareInitializer.newInstance().init(app);
        ShareUtils.registerShareReceiver(receiver);
    }

    @After
    public void tearDown() {
        ShareUtils.unRegisterShareReceiver(receiver);
        WubaSettingCommon.FLIPCHAT_APP_ID = previousAppId;
    }

    private RocketEntryActivity open(int errorCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RocketEntryActivity.class);
        // The error code goes in under the Rocket SDK's response error code extra.
        intent.putExtra(RocketAPIFactory.EXTRA_RESP_ERRCODE, errorCode);
        // Only create() runs, so anything checked must happen during creation or be posted from
        // it.
        RocketEntryActivity activity = Robolectric.buildActivity(RocketEntryActivity.class, intent).create().get();
        // Runs anything posted to the main looper so a report or toast sent there is seen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void cancelledShareIsReportedAndThePageCloses() {
        WubaSettingCommon.FLIPCHAT_APP_ID = "rocket_app";
        // Error code -2 is expected to report share_result "2" once, show the toast below and
        // finish the page.
        RocketEntryActivity activity = open(-2);

        assertEquals("[2]", results.toString());
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAppIdTheResponseIsNotRead() {
        // With an empty app id, even code 0 leads to no report and the page stays open.
        WubaSettingCommon.FLIPCHAT_APP_ID = "";
        RocketEntryActivity activity = open(0);

        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
