/*
 * Drives two share-module routes from their jump protocols. The first opens the share demo, picks
 * a platform, commits the first of two cards on the platform page, and checks that the registered
 * receiver gets share_result 0 and a toast saying the platform's share is unavailable. The second
 * resolves the mini program route and checks that the launcher forwards to the error page and
 * finishes. Setup initializes preferences, the component manager and the share module before
 * registering the receiver, and tearDown unregisters it.
 */
package com.dortefen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.dortefen.InitBeforeMultidex;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.walle.Response;
import com.dortefen.walle.components.ComManager;
import com.dortefen.walle.ext.share.ShareReceiver;
import com.dortefen.walle.ext.share.ShareUtils;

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
 * 3P-3 (share component, demo route share/shareDemo): a platform page shares through the walle
 * "share" component; QQ's SDK is not in the app, so that share ends as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDemoActivityTest {
    /**
     * Collects every share_result the receiver sees, in order, so the whole sequence can be
     * compared as one string.
     */
    private final List<String> results = new ArrayList<>();
    private final ShareReceiver receiver = new ShareReceiver() {
        @Override
        public void onReceiveShare(Context context, Response response) {
            results.add(response.getString("share_result"));
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        InitBeforeMultidex.initSP(app);
        ComManager.init(app);
        ShareInitializer.newInstance().init(app);
        ShareUtils.registerShareReceiver(receiver);
    }

    @After
    public void tearDown() {
        // Undoes the registration made in setUp so that each test starts with only its own
        // receiver.
        ShareUtils.unRegisterShareReceiver(receiver);
    }

    @Test
    public void qqShareFromTheDemoEndsAsFailed() {
        Application app = RuntimeEnvironment.getApplication();
        JumpSDK.init(app, new JumpSDK.Config().setInternalScheme("wbmain"));
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/share/shareDemo");
        assertEquals(ShareDemoActivity.class.getName(), intent.getComponent().getClassName());
        ShareDemoActivity demo = Robolectric.buildActivity(ShareDemoActivity.class, intent).setup().get();

        demo.findViewById(R.id.share_demo_platform_qq).performClick();
        // The platform button starts the platform page instead of sharing at once; its intent is
        // handed to a new Robolectric controller.
        Intent platformIntent = shadowOf(demo).getNextStartedActivity();
        ShareDemoPlatformActivity platform = Robolectric.buildActivity(ShareDemoPlatformActivity.class, platformIntent).setup().get();
        LinearLayout cards = platform.findViewById(R.id.share_demo_layout_content);
        // The platform page shows two cards, and committing the first one is the share expected to
        // fail.
        assertEquals(2, cards.getChildCount());
        cards.getChildAt(0).findViewById(R.id.share_demo_commit).performClick();
        // Idling the main looper delivers the posted result and toast before they are checked.
        ShadowLooper.idleMainLooper();

        // "[0]" means exactly one result reached the receiver and its value was 0, which this test
        // treats as a failed share.
        assertEquals("[0]", results.toString());
        assertEquals("QQ分享不可用", ShadowToast.getTextOfLatestToast());
    }

    /** 3P-3: route core/callWXMiniPro (the car IM's WeChat reminder tip) shows the error page where WeChat is absent. */
    @Test
    public void miniProgramRouteShowsTheErrorPageWithoutWeChat() {
        Context context = RuntimeEnvironment.getApplication();
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
        // The params value is a URL-encoded JSON object that the route hands to the launcher.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context, "wbmain://jump/core/callWXMiniPro?params="
                + "%7B%22versiontype%22%3A%220%22%2C%22wxminiproid%22%3A%22gh_1%22%2C%22wxminipropath%22%3A%22pages%2Fsubscribe%22%7D");
        assertEquals(MiniProLauncherActivity.class.getName(), intent.getComponent().getClassName());

        MiniProLauncherActivity launcher = Robolectric.buildActivity(MiniProLauncherActivity.class, intent).setup().get();

        // With no way to open the mini program in the test environment, the launcher starts the
        // error activity and then finishes itself.
        assertEquals(MiniProErrorActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
