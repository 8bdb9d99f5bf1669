/*
 * Opens the audience live page in two ways under Robolectric and checks that it holds up. In the
 * first, a jump protocol whose params carry only displayInfo routes to TribeAudienceActivity, and
 * the player ends in its error state without playing. In the second, the page is built with no
 * intent at all and resumes without finishing. Each test takes the controller through pause, stop
 * and destroy at the end.
 */
package com.dortefen.tribe.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tribe.WubaTribeInitializer;
import com.dortefen.tribe.utils.PrivatePreferencesUtils;
import com.dortefen.wplayer.widget.WPlayerVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A live room whose protocol names no play URL opens; its player reports an error and plays nothing. */
@RunWith(RobolectricTestRunner.class)
public class TribeAudienceActivityTest {

    @Test
    public void liveRoomWithoutAPlayUrlOpensAndPlaysNothing() {
        // A fully set-up plain activity is the launching context that JumpSDK and
        // PageTransferManager need.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // the tribe module's start in the app's main process
        WubaTribeInitializer.applicationContext = RuntimeEnvironment.getApplication();
        PrivatePreferencesUtils.init(RuntimeEnvironment.getApplication());
        // The internal scheme must be registered before getJumpIntentByProtocol can resolve the
        // protocol.
        JumpSDK.init(feed, new JumpSDK.Config().setInternalScheme("wbmain"));
        // The params hold only displayInfo.followType, with no broadcastInfo, so no play URL
        // reaches the page.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(feed, "wbmain://jump/core/livebroadcastplay?params="
                + Uri.encode("{\"displayInfo\":{\"followType\":\"1\"}}"));
        // Confirms the protocol routes to the audience page before the page is built from that
        // intent.
        assertEquals(TribeAudienceActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<TribeAudienceActivity> controller =
                Robolectric.buildActivity(TribeAudienceActivity.class, intent).create().start().resume();
        // Drains the work posted during creation so the player has reached its settled state.
        shadowOf(Looper.getMainLooper()).idle();

        WPlayerVideoView player = controller.get().findViewById(com.dortefen.tribe.R.id.video_surface);
        assertEquals(WPlayerVideoView.STATE_ERROR, player.getCurrentState());
        assertFalse(player.isPlaying());
        // Runs the rest of the lifecycle so the page's teardown also executes without a stream.
        controller.pause().stop().destroy();
    }

    @Test
    public void liveRoomOpenedWithoutAProtocolResumesWithoutAStream() {
        // No JumpSDK set-up, because no protocol is parsed here.
        WubaTribeInitializer.applicationContext = RuntimeEnvironment.getApplication();
        PrivatePreferencesUtils.init(RuntimeEnvironment.getApplication());

        // Built with no intent, so the page starts without any of the extras a protocol jump would
        // supply.
        ActivityController<TribeAudienceActivity> controller =
                Robolectric.buildActivity(TribeAudienceActivity.class).create().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
