/*
 * Starts outgoing calls through the send manager after a login and permission grants, then drives
 * the started call screen by hand. On mobile data a video call shows a question dialog while the
 * invite fragment stays up. Accepting as audio switches both the call type and the fragment, and
 * cancelling from the dialog clears the call state, shows a toast and finishes the screen. A
 * second case starts an audio call with no extra data and checks that the ring takes audio focus.
 * The call state and action logs are shared singletons, so each case ends by dropping logs and
 * ending the call.
 */
package com.dortefen.imsg.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dortefen.commons.AppEnv;
import com.dortefen.frame.parse.ctrl.ShadowRingFileDescriptor;
import com.dortefen.im.R;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.controller.controller.IMAVSendNewManager;
import com.dortefen.imsg.im.IMClient;
import com.facebook.drawee.backends.pipeline.Fresco;

import com.dortefen.imsg.ActionLogDrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The run uses a custom shadow class alongside Robolectric's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRingFileDescriptor.class)
public class IMAVChatActivityTest {

    /**
     * The pending action logs are dropped and any call is ended, so no call state or logs leak
     * into the next case.
     */
    @After
    public void tearDown() throws Exception {
        ActionLogDrop.dropPending();
        WRTCManager.getInstance().finishCall();
    }

    @Test
    public void videoCallOnMobileDataWaitsForTheUserWhoTurnsItIntoAudioThenCancels() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        // Each case logs in with its own uid before placing a call.
        IMClient.getIMUserHandle().login(app, "1501", "ppu", "", "me");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected mobile data, which is what triggers the
        // question dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        // startCall returns true once the call is placed, and it starts the call screen on the
        // application.
        assertTrue(IMAVSendNewManager.getInstance().startCall(app, "2502", 2, "卖家", null,
                "{\"invitation\":{\"rootcateid\":\"8\"}}", WRTCManager.CALL_TYPE_VIDEO));
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<IMAVChatActivity> controller = Robolectric.buildActivity(IMAVChatActivity.class, started);
        // The lifecycle is driven by hand so that it can be paused, stopped and destroyed at the
        // end.
        IMAVChatActivity screen = controller.create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();

        // on mobile data the video call waits for the user's choice
        Dialog mobile = ShadowDialog.getLatestDialog();
        assertTrue(mobile.isShowing());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VideoInviteFragment);
        // meanwhile the caller turns the invitation into an audio one
        screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()
                .findViewById(R.id.im_av_accept_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting as audio changes the shared call state's type, not just the screen.
        assertEquals(WRTCManager.CALL_TYPE_AUDIO, WRTCManager.getInstance().getCurrentState().currentCallType);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AudioInviteFragment);

        // and then cancels the call from the mobile-data question
        mobile.findViewById(com.dortefen.mainframe.R.id.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling clears the shared call state entirely.
        assertNull(WRTCManager.getInstance().getCurrentState());
        assertEquals("通话已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Destroying the screen releases it before tearDown ends the call.
        controller.pause().stop().destroy();
    }

    @Test
    public void callWithoutExtraDataStillRings() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        IMClient.getIMUserHandle().login(app, "1502", "ppu", "", "me");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every data source reports a 3000 ms length with no preparation delay, so the ring
        // prepares at once instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        // The extra data argument is null, and the call must still be accepted.
        assertTrue(IMAVSendNewManager.getInstance().startCall(app, "2503", 2, "卖家", null,
                null, WRTCManager.CALL_TYPE_AUDIO));
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<IMAVChatActivity> controller = Robolectric.buildActivity(IMAVChatActivity.class, started);
        controller.create().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // the ring took the audio focus once it was prepared
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A recorded focus request shows the ring was prepared and started.
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        controller.pause().stop().destroy();
    }
}
