/*
 * Seeds the tribe IM client with one chat by sending a message from the IM chat page. It then
 * opens the tribe message center by its route and polls until that chat's row appears. It clicks
 * the row and checks that the started intent's protocol names the same user. A second test
 * registers a counting float window and checks that a page opened with a floatWindow parameter
 * shows it on resume and dismisses it on pause.
 */
package com.dortefen.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.tribe.floatwindow.FloatWindowManager;
import com.dortefen.tribe.floatwindow.window.BaseFloatWindow;
import com.dortefen.utils.PreferencesContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The route core/tribeMsgCenter opens the tribe message center; it lists the chats of the
 * tribe IM client and a chat opens the IM chat page with that user.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeMessageCenterActivityTest {

    @Test
    public void routeListsTribeChatsAndAChatOpensTheChatPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = context;
        // The preferences helper gets its own context besides AppEnv, and both are set before any
        // page is built.
        PreferencesContextUtils.setContext(context);
        context.getApplicationInfo().nativeLibraryDir = context.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(context);
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
        // a tribe chat (user source 26) is written on the tribe IM client
        IMClient.getIMUserHandle("26").login(context, "me", "ppu", "", "me");
        Intent tribeChat = PageTransferManager.getJumpIntentByProtocol(context, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"tribe_u99\",\"userSource\":\"26\"}"));
        // The chat page is fully set up so its input and send button exist, and the typed text is
        // sent by a click.
        ActivityController<IMChatCommonPage> chatPage = Robolectric.buildActivity(IMChatCommonPage.class, tribeChat).setup();
        ((EditText) chatPage.get().findViewById(com.dortefen.im.R.id.im_chat_base_input)).setText("部落好友你好");
        chatPage.get().findViewById(com.dortefen.im.R.id.im_chat_base_send).performClick();
        // Running the main looper lets the posted work of the send finish before the chat page is
        // torn down.
        shadowOf(Looper.getMainLooper()).idle();
        // The chat page is destroyed before the message center opens, so only the center is alive
        // when its list is read.
        chatPage.pause().stop().destroy();

        Intent intent = PageTransferManager.getJumpIntentByProtocol(context, "wbmain://jump/core/tribeMsgCenter");
        assertEquals(TribeMessageCenterActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TribeMessageCenterActivity> controller =
                Robolectric.buildActivity(TribeMessageCenterActivity.class, intent).setup();
        TribeMessageCenterActivity activity = controller.get();
        // The try/finally destroys the message center even when an assertion fails.
        try {
            assertEquals("部落消息", ((TextView) activity.findViewById(R.id.msg_center_title)).getText().toString());

            RecyclerView list = (RecyclerView) activity.findViewById(R.id.msg_center_list);
            View row = null;
            // Polls up to 100 rounds of 20 ms, about two seconds in all. Each round sleeps so
            // loading can progress and then runs the main looper. It then measures and lays out
            // the list at 1080 by 1920, so the adapter's rows become child views that can be
            // searched.
            for (int i = 0; i < 100 && row == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                for (int c = 0; c < list.getChildCount(); c++) {
                    TextView title = list.getChildAt(c).findViewById(R.id.msg_item_title);
                    // contentEquals compares against the CharSequence shown in the row, and a row
                    // titled with the user id tribe_u99 is kept.
                    if (title != null && "tribe_u99".contentEquals(title.getText())) {
                        row = list.getChildAt(c);
                    }
                }
            }
            assertNotNull(row);

            row.performClick();
            Intent chat = shadowOf(activity).getNextStartedActivity();
            assertNotNull(chat);
            // The protocol string serves as the failure message, so a mismatch shows what was
            // actually started.
            assertTrue(chat.getStringExtra("protocol"), chat.getStringExtra("protocol").contains("tribe_u99"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A page opened with floatWindow ["tribe"] shows the tribe float windows while in front. */
    @Test
    public void floatWindowProtocolShowsTheTribeWindowsWhileInFront() {
        // This test needs only the route table, so it initialises JumpSDK but not AppEnv or
        // Fresco.
        Context context = RuntimeEnvironment.getApplication();
        JumpSDK.init(context, new JumpSDK.Config().setInternalScheme("wbmain"));
        // the tribe module's start in the app's main process (the JVM's process name is not the app's)
        FloatWindowManager.INSTANCE.init();
        // A one-element array lets the anonymous window change the count; show adds one and
        // dismiss takes one away.
        final int[] shown = new int[1];
        FloatWindowManager.INSTANCE.addNewWindow(new BaseFloatWindow() {
            @Override
            public View createContentView(Context c) {
                // No content view is needed because show and dismiss are overridden only to count.
                return null;
            }

            @Override
            public void show() {
                shown[0]++;
            }

            @Override
            public void dismiss() {
                shown[0]--;
            }

            @Override
            public void release() {
            }
        });
        Intent intent = PageTransferManager.getJumpIntentByProtocol(context, "wbmain://jump/core/tribeMsgCenter?params="
                + Uri.encode("{\"floatWindow\":[\"tribe\"]}"));

        ActivityController<TribeMessageCenterActivity> controller =
                Robolectric.buildActivity(TribeMessageCenterActivity.class, intent).setup();
        // After setup and one looper run, the window must have been shown exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown[0]);
        // Pausing the page must dismiss the window, bringing the count back to 0.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown[0]);
        controller.stop().destroy();
    }
}
