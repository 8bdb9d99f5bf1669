/*
 * Checks how a received notice card is drawn and that a tap opens its action. After logging in and
 * opening the chat by route, the test delivers a card with a title, content, a coloured tag, an
 * action label and an action route. It drains the main looper and renders the only row. It checks
 * the title text and colour and the tag text and colour, then taps the row and reads the started
 * activity from the page's shadow. The tearDown step drops queued action logs after each test.
 */
package com.dortefen.imsg.chatbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMWubaCard1Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.common.IMChatErrorPage;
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
public class IMWubaCard1Test {

    @After
    public void tearDown() throws Exception {
        // Discards log actions queued while the page was open.
        ActionLogDrop.dropPending();
    }

    @Test
    public void receivedNoticeCardShowsItsTagAndItsTapOpensItsAction() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        IMClient.getIMUserHandle().login(app, "1701", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2702\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        IMWubaCard1Msg card = new IMWubaCard1Msg();
        card.title = "简历已投递";
        card.content = "对方已查看你的简历";
        card.tagContent = "新";
        // This tag colour is expected back as the tag's text colour.
        card.tagColor = "#FF552E";
        card.actionContent = "查看详情";
        // The route leads to IMChatErrorPage, so the tap can be checked by the started class.
        card.action = "wbmain://jump/core/IMErrorPage";
        // The log action is set but not asserted. Its log entries are dropped in tearDown.
        card.logAction = "resume";
        // With isBlack set, the title is expected in #333333, as checked below.
        card.isBlack = true;
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(new Message(
                new Message.MessageUserInfo("2702", 2), new Message.MessageUserInfo("1701", 2), card, false));
        // Runs the queued delivery so the card is in the adapter before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        TextView title = row.findViewById(R.id.wuba_card1_title);
        assertEquals("简历已投递", title.getText().toString());
        // Colours are compared as parsed ints, so case and format of the hex string do not matter.
        assertEquals(Color.parseColor("#333333"), title.getCurrentTextColor());
        TextView tag = row.findViewById(R.id.wuba_card1_tag_content);
        assertEquals("新", tag.getText().toString());
        assertEquals(Color.parseColor("#FF552E"), tag.getCurrentTextColor());

        // The tap goes to the row root, unlike cards that take it on an inner layout.
        row.performClick();
        assertEquals(IMChatErrorPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
