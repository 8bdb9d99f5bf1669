/*
 * Drives the chat page under Robolectric to check how a received voice message is drawn. The test
 * sets the shared app context, starts Fresco, logs in, and opens the chat through its route. It
 * then hands a 75-second audio message to the message manager of client 0 and drains the main
 * looper so the message reaches the list. Finally it renders the only row and checks the length
 * label and the bubble width. The tearDown step drops queued action logs after each test so none
 * carry into the next.
 */
package com.dortefen.imsg.chatbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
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

@RunWith(RobolectricTestRunner.class)
public class IMChatVoiceTest {

    /**
     * Runs after each test and discards log actions queued while the page was open.
     */
    @After
    public void tearDown() throws Exception {
        ActionLogDrop.dropPending();
    }

    @Test
    public void receivedVoiceShowsItsLengthInABubbleAsLongAsTheRecording() {
        Application app = RuntimeEnvironment.getApplication();
        // Points the shared app context at the Robolectric application before any setup step below
        // runs.
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        // Logs in as 2001, which is the receiver of the message delivered below.
        IMClient.getIMUserHandle().login(app, "2001", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        // The route's params hold the peer uid 3002 as URL-encoded JSON. The handler registered
        // above turns the route into the intent that starts the chat page.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"3002\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        IMAudioMsg longVoice = new IMAudioMsg();
        longVoice.mUrl = "file:///sdcard/im/v1.amr";
        // At 75 seconds the recording is over one minute, so it takes the capped case the asserts
        // expect.
        longVoice.mDuration = 75;
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(new Message(
                new Message.MessageUserInfo("3002", 2), new Message.MessageUserInfo("2001", 2), longVoice, false));
        // Runs the tasks queued on the main looper so the delivered message is in the adapter
        // before the asserts read it.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        // Passing null as the convert view builds a fresh row for the single message.
        View row = list.getAdapter().getView(0, null, list);
        TextView bubble = row.findViewById(R.id.chat_text_content);
        // longer than a minute shows as a minute, at the widest bubble (230 dp)
        assertEquals("60\"", bubble.getText().toString());
        // The expected width is 230 dp times the density, cast down to int. For example, a density
        // of 1.5 gives 345 px.
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals((int) (density * 230), bubble.getLayoutParams().width);
    }
}
