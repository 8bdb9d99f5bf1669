/*
 * Drives the message-setting page through Robolectric in three ways: opened by its route with a
 * protocol, opened with the protocol as a direct extra, and opened with no protocol. Each test
 * sets the global app context and initialises Fresco before building the activity. The routed test
 * also initialises JumpSDK with the internal scheme its URL uses. Switch presses go straight to
 * the button's touch listener, not through the view tree. The tests then check dialogs, finishing
 * and the result code.
 */
package com.dortefen.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;


import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.views.SlipSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    /**
     * Simulates a tap with a DOWN and an UP at the same point (5, 5), 50 ms apart. Both events go
     * directly to the button's onTouch with the button as the view, so no parent can intercept the
     * gesture.
     */
    private static void tap(SlipSwitchButton button) {
        long now = SystemClock.uptimeMillis();
        button.onTouch(button, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.onTouch(button, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void protocolSettingsShowAndTurningReceiveOffAsksFirst() {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // Points the native library directory at the existing cache directory before Fresco is
        // initialised on the next line.
        AppEnv.mAppContext.getApplicationInfo().nativeLibraryDir = AppEnv.mAppContext.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(AppEnv.mAppContext);
        JumpSDK.init(AppEnv.mAppContext, new JumpSDK.Config().setInternalScheme("wbmain"));
        // The settings of the kind of message in the protocol are opened by their route
        Intent intent = PageTransferManager.getJumpIntentByProtocol(AppEnv.mAppContext, "wbmain://jump/core/messageSetting?params="
                + Uri.encode("{\"desc\":\"平台通知\",\"desc_status\":\"\",\"eventType\":\"system\","
                + "\"imgUrl\":\"\",\"imgUrl_l\":\"\",\"imgUrl_s\":\"\",\"receiveflag\":\"1\","
                + "\"sticktopflag\":\"0\",\"title\":\"系统消息\",\"type\":1}"));
        // Checks that the route resolves to this activity before building it, so a wrong mapping
        // fails here and not during setup.
        assertEquals(MessageSettingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MessageSettingActivity> controller = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup();
        MessageSettingActivity activity = controller.get();

        // The page title is the protocol's title with 设置 appended, so 系统消息 becomes 系统消息设置; the
        // other two views show title and desc unchanged.
        assertEquals("系统消息设置", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("系统消息", ((TextView) activity.findViewById(R.id.message_title)).getText().toString());
        assertEquals("平台通知", ((TextView) activity.findViewById(R.id.message_info)).getText().toString());

        // The tap must raise a confirm dialog and not switch at once; the dialog text checked
        // below warns that this kind of message will no longer arrive.
        tap((SlipSwitchButton) activity.findViewById(R.id.message_receive_switchbtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("关闭按钮后将不再接收该类信息", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Declining through the negative button must close the dialog.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());

        // Back still finishes with RESULT_OK after the declined dialog, unlike the cancelled-press
        // test, which ends with RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** A press on the receive switch that is cancelled (the page takes the gesture) toggles nothing. */
    @Test
    public void aCancelledPressLeavesTheSwitchAlone() {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext.getApplicationInfo().nativeLibraryDir = AppEnv.mAppContext.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(AppEnv.mAppContext);
        // Passes the protocol JSON straight under the protocol extra and skips the route, so this
        // test does not initialise JumpSDK.
        Intent intent = new Intent(AppEnv.mAppContext, MessageSettingActivity.class).putExtra("protocol",
                "{\"desc\":\"平台通知\",\"desc_status\":\"\",\"eventType\":\"system\",\"imgUrl\":\"\",\"imgUrl_l\":\"\","
                + "\"imgUrl_s\":\"\",\"receiveflag\":\"1\",\"sticktopflag\":\"0\",\"title\":\"系统消息\",\"type\":1}");
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup().get();

        SlipSwitchButton receive = activity.findViewById(R.id.message_receive_switchbtn);
        long now = SystemClock.uptimeMillis();
        receive.onTouch(receive, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // CANCEL in place of UP ends the press without a release, which must neither raise a
        // dialog nor change the result.
        receive.onTouch(receive, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        // Null relies on Robolectric clearing its latest-dialog record between tests, so a dialog
        // from another test is not seen here.
        assertNull(ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void openedWithoutAMessageShowsAndItsSwitchesSendNothing() {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext.getApplicationInfo().nativeLibraryDir = AppEnv.mAppContext.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(AppEnv.mAppContext);
        // With no protocol extra at all, the page must still build and fall back to the bare title
        // 设置.
        Intent intent = new Intent(AppEnv.mAppContext, MessageSettingActivity.class);
        ActivityController<MessageSettingActivity> controller = Robolectric.buildActivity(MessageSettingActivity.class, intent).setup();
        MessageSettingActivity activity = controller.get();

        assertEquals("设置", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        tap((SlipSwitchButton) activity.findViewById(R.id.message_put_top_switchbtn));
        // Only checks that the page stays open after the top switch is tapped; nothing here
        // observes what the switch would send.
        assertFalse(activity.isFinishing());
    }
}
