/*
 * Robolectric tests of call-record rows in the common chat page. Each test sets up the app, logs a
 * user in and opens a chat with a partner through the chat route. It then delivers a received call
 * message through the first WChatClient's message manager and drains the main looper so the row is
 * bound. One test checks the row's text and unread mark, then taps the row and expects the message
 * to be marked played, an outgoing call back in WRTCManager, and IMAVChatActivity launched. The
 * other holds a long press on the row and expects no call state and no started activity. Both
 * tests share the WRTCManager singleton, which tearDown finishes after each test.
 */
package com.dortefen.imsg.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;
import com.facebook.drawee.backends.pipeline.Fresco;

import com.dortefen.imsg.ActionLogDrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IMCallRecordTest {

    /**
     * Runs after each test so that neither pending action logs nor a running call carry into the
     * next test.
     */
    @After
    public void tearDown() throws Exception {
        ActionLogDrop.dropPending();
        // no call is left running for later tests
        WRTCManager.getInstance().finishCall();
    }

    @Test
    public void missedCallRecordShowsUnreadAndItsTapCallsThePartnerBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh Application, so the static app context is pointed at
        // this one again.
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        // Logs in as 1301, the receiver of the message below. The message's sender 2302 is the uid
        // the chat route opens, so the delivered message belongs to the open chat.
        IMClient.getIMUserHandle().login(app, "1301", "ppu", "", "me");
        // The core transfer handler is registered before the route is turned into an intent below.
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        // The params JSON is URI-encoded into the route's query, and its uid is the partner the
        // chat is opened with.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2302\",\"userSource\":\"2\",\"rootcateid\":\"29\"}"));
        // setup() drives the page through create, start and resume, so its views exist before the
        // message arrives.
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        IMCallMsg call = new IMCallMsg();
        // callType 1 with finalState 0 is the case under test; with these values the row is
        // expected to read 对方已取消.
        call.callType = 1;
        call.finalState = 0;
        Message received = new Message(new Message.MessageUserInfo("2302", 2), new Message.MessageUserInfo("1301", 2), call, false);
        received.mMsgId = 501;
        // Delivery is not read back at once: idle() runs what it posted to the main looper, so the
        // list has the row when it is read below.
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(received);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        // The list holds only the delivered call.
        assertEquals(1, list.getAdapter().getCount());
        // getView with no convertView binds a new row straight from the adapter, without the list
        // laying it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("对方已取消", ((TextView) row.findViewById(R.id.tv_msg_call)).getText().toString());
        // The status image marks the missed call as unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.status_img).getVisibility());

        // A tap on the call bubble is expected both to mark the record played and to call the
        // sender back.
        row.findViewById(R.id.rl_talk_item_call).performClick();

        // The played state is set on the very Message instance that was delivered, so the row acts
        // on the same object.
        assertEquals(1, received.mPlayState);
        State state = WRTCManager.getInstance().getCurrentState();
        // Status 6, the record's own call type, initiator set and a target equal to the sender
        // together show an outgoing call back to 2302.
        assertEquals(6, state.status);
        assertEquals(1, state.currentCallType);
        assertTrue(state.isInitiator);
        assertEquals("2302", state.callCommand.toId);
        assertEquals(IMAVChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A long press on a call record must not act like a tap: afterwards there is no call state and
     * no started activity.
     */
    @Test
    public void longPressOnACallRecordPlacesNoCall() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        IMClient.getIMUserHandle().login(app, "1302", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2303\",\"userSource\":\"2\",\"rootcateid\":\"29\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        IMCallMsg call = new IMCallMsg();
        call.callType = 1;
        // finalState 3 is used here; the test only needs a call row to press.
        call.finalState = 3;
        Message received = new Message(new Message.MessageUserInfo("2303", 2), new Message.MessageUserInfo("1302", 2), call, false);
        received.mMsgId = 502;
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(received);
        shadowOf(Looper.getMainLooper()).idle();
        // Clears activities started while the chat opened and the message arrived, so the final
        // null check sees only what the press starts.
        shadowOf(app).clearNextStartedActivities();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        // The laid-out row the list shows is used, because the press goes through its touch
        // handling rather than performClick.
        View row = list.getChildAt(0).findViewById(R.id.rl_talk_item_call);
        long down = SystemClock.uptimeMillis();
        // DOWN and UP share one down time, and UP is stamped after the wait, so the gesture lasts
        // longer than the long-press timeout.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the paused main looper past the long-press timeout plus 200 ms lets the
        // long-press check run while the press is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(WRTCManager.getInstance().getCurrentState());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
