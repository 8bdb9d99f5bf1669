/*
 * Attaches the in-app banner manager to a plain activity, shows a message through it, and reads
 * the banner from the activity's content frame. The first test checks that the banner's nickname
 * and content show the message's title and hint and that its container is visible. The second
 * pauses the choreographer and steps the clock frame by frame, so a second message arrives while
 * the first banner is sliding out. The banner must then show the new hint and stay visible. Each
 * test detaches the singleton manager at the end.
 */
package com.dortefen.imsg.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;
import com.dortefen.im.utils.BangBangNotifierUtils;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IMNotificationViewManagerTest {

    @Test
    public void foregroundMessageShowsTheBannerInTheAttachedActivity() {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        AppEnv.mAppContext.getApplicationInfo().nativeLibraryDir = AppEnv.mAppContext.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(AppEnv.mAppContext);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attaching also records the activity with the lifecycle manager, as the next assertion
        // checks.
        IMNotificationViewManager.getInstance().attach(activity);
        assertEquals(activity, IMLifeCycleManager.getAttachActivity());

        BangBangNotifierUtils.APS aps = new BangBangNotifierUtils.APS();
        aps.title = "车商小王";
        aps.userSource = "二手车";
        aps.hint = "车还在吗？";
        aps.msgTime = System.currentTimeMillis();
        // The message content comes from MsgCenterJumpPush.
        aps.content = MsgCenterJumpPush.createMsgCenterContent();
        IMNotificationViewManager.getInstance().showMessageNotificationView(aps);

        FrameLayout content = activity.findViewById(android.R.id.content);
        TextView nickname = content.findViewById(R.id.nickname_tv);
        assertNotNull(nickname);
        assertEquals("车商小王", nickname.getText().toString());
        assertEquals("车还在吗？", ((TextView) content.findViewById(R.id.content_tv)).getText().toString());
        // Three getParent steps climb from the nickname to the banner view, whose own parent is
        // the container whose visibility is checked.
        View banner = (View) nickname.getParent().getParent().getParent();
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
        // Detaches so that the singleton manager does not keep this activity for later tests.
        IMNotificationViewManager.getInstance().detach(activity);
    }

    @Test
    public void aMessageArrivingWhileTheBannerSlidesOutIsShown() {
        // the screen draws a frame every 16 ms of the clock
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, frames come only as the looper clock moves, one every 16
        // ms, so the idleFor steps below drive the animations.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext.getApplicationInfo().nativeLibraryDir = AppEnv.mAppContext.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(AppEnv.mAppContext);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IMNotificationViewManager.getInstance().attach(activity);
        BangBangNotifierUtils.APS aps = new BangBangNotifierUtils.APS();
        aps.title = "车商小王";
        aps.hint = "车还在吗？";
        aps.msgTime = System.currentTimeMillis();
        aps.content = MsgCenterJumpPush.createMsgCenterContent();
        IMNotificationViewManager.getInstance().showMessageNotificationView(aps);
        // the banner starts to slide out after three seconds
        for (int frame = 0; frame < 220; frame++) {
            // 220 frames of 16 ms make 3520 ms, a little past the three seconds noted above, so
            // the next message comes after the slide-out has started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }

        // The same message object is sent again with only its hint changed.
        aps.hint = "下午能看车吗？";
        IMNotificationViewManager.getInstance().showMessageNotificationView(aps);
        for (int frame = 0; frame < 100; frame++) {
            // 100 more frames, 1600 ms, give the new banner time to show before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }

        FrameLayout content = activity.findViewById(android.R.id.content);
        assertEquals("下午能看车吗？", ((TextView) content.findViewById(R.id.content_tv)).getText().toString());
        View banner = (View) content.findViewById(R.id.nickname_tv).getParent().getParent().getParent();
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
        IMNotificationViewManager.getInstance().detach(activity);
    }
}
