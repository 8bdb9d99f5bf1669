/*
 * Starts an audio call from a web page through IMStartAVCtrl while no IM server is connected. The
 * test logs a user in, grants the microphone and camera, and parses an im_media_chat message with
 * the controller's own parser. It checks the call state held by WRTCManager and that
 * IMAVChatActivity is started. It then builds that screen, checks the invitation fragment, and
 * drains the main looper. After that the state is cleared, an error toast shows, and the screen
 * finishes. ShadowRingFileDescriptor is installed for the whole class, and pending action logs are
 * dropped after each test.
 */
package com.dortefen.frame.parse.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.dortefen.imsg.av.AudioInviteFragment;
import com.dortefen.imsg.av.IMAVChatActivity;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.im.IMClient;

import org.json.JSONObject;
import com.dortefen.imsg.ActionLogDrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRingFileDescriptor.class)
public class IMStartAVCtrlTest {

    @After
    public void tearDown() throws Exception {
        ActionLogDrop.dropPending();
    }

    @Test
    public void pageStartsAnAudioCallWhoseInvitationEndsWithoutAnIMServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // (re)started directly: a test shut down before leaves Fresco marked started but unusable
        Fresco.initialize(app);
        IMClient.getIMUserHandle().login(app, "1001", "ppu", "", "me");
        // Granted up front so the call path finds both permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A bare fragment without a view is enough to build the CommonWebDelegate from.
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        IMStartAVCtrl ctrl = new IMStartAVCtrl(new CommonWebDelegate(fragment));
        // The parser class is looked up by action name and created reflectively, the way a page
        // message would be parsed.
        IMStartAVCtrl.IMStartAVBean bean = (IMStartAVCtrl.IMStartAVBean) ((WebActionParser) ctrl
                .getActionParserClass("im_media_chat").newInstance()).parseWebjson(new JSONObject(
                "{\"action\":\"im_media_chat\",\"uid\":\"2002\",\"source\":2,\"calltype\":1,\"nickname\":\"车商\","
                        + "\"invitation\":{\"id\":\"77\",\"rootcateid\":\"29\"}}"));
        ctrl.dealActionInUIThread(bean, new WubaWebView(host), null);

        State state = WRTCManager.getInstance().getCurrentState();
        assertEquals(6, state.status);
        // The values come from the message: calltype 1, uid 2002 as the callee, and the logged-in
        // 1001 as the sender.
        assertEquals(1, state.currentCallType);
        assertTrue(state.isInitiator);
        assertEquals("2002", state.callCommand.toId);
        assertEquals("1001", state.callCommand.senderId);
        // extend is a JSON string, parsed back to reach the nested invitation.
        assertEquals("29", new JSONObject(state.callCommand.extend).getJSONObject("invitation").getString("rootcateid"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IMAVChatActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<IMAVChatActivity> controller = Robolectric.buildActivity(IMAVChatActivity.class, started);
        // Created and started but not resumed; the main looper is drained by hand further down.
        IMAVChatActivity screen = controller.create().start().get();
        // the invitation shows the callee's name and lets the caller cancel
        AudioInviteFragment invite = (AudioInviteFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertNotNull(invite);
        assertEquals("车商", ((TextView) invite.getView().findViewById(R.id.im_av_name)).getText().toString());
        // Runs the work the screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();

        // with the microphone granted the call is announced through the IM, which is not connected here
        assertNull(WRTCManager.getInstance().getCurrentState());
        assertEquals("IM is not connected", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Takes the screen through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
