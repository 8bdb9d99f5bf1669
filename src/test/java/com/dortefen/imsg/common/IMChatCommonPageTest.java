/*
 * Checks the main chat page end to end. The first test opens a chat by route, types and sends a
 * text, then checks the list item, its row and the cleared input. The second test delivers a card
 * with one button and checks that the button opens its link. Each test sets the shared app
 * context, starts Fresco through the app's initializer, logs in and opens the chat route before
 * acting. After any send or delivery, each test drains the main looper so the adapter is current.
 */
package com.dortefen.imsg.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMUniversalCard6Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.deliverycomponent.IMDeliveryEvent;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMChatCommonPageTest {

    @Test
    public void typedTextIsSentIntoTheListOfTheChatOpenedByRoute() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        // Logs in as 1001. The sent message is checked as coming from this user.
        IMClient.getIMUserHandle().login(app, "1001", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        // Besides the peer uid 2002, the params carry rootcateid 29 and infoid 77. The info id is
        // expected to end up on the sent message.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2002\",\"userSource\":\"2\",\"rootcateid\":\"29\",\"infoid\":\"77\"}"));

        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();
        // The title is expected to show the peer uid from the route.
        assertEquals("2002", ((TextView) page.findViewById(R.id.im_chat_base_title)).getText().toString());
        EditText input = page.findViewById(R.id.im_chat_base_input);
        input.setText("你好");
        // Sends the typed text. The idle on the next line lets the queued send finish before the
        // checks.
        page.findViewById(R.id.im_chat_base_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's item is the message bean itself, so its fields can be read directly.
        TextMessage sent = (TextMessage) list.getAdapter().getItem(0);
        // The was_me flag marks the message as outgoing.
        assertTrue(sent.was_me);
        assertEquals("你好", sent.planText);
        // The infoid from the route params comes back on the message.
        assertEquals("77", sent.getInfoId());
        // no IM server here: the send ends failed and the row offers to send again
        assertEquals(MessageConvert.STATE_FAILED, sent.state);
        // Renders the row to check what the failed send looks like on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("你好", ((TextView) row.findViewById(R.id.chat_text_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.status_img).getVisibility());
        // The input box is emptied after sending.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void receivedButtonCardIsShownAndItsButtonOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // This gives Fresco's native loader a folder, as in the first test.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        IMClient.getIMUserHandle().login(app, "1201", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2202\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        IMUniversalCard6Msg card = new IMUniversalCard6Msg();
        card.cardTitle = "预约看车";
        card.cardSubContent = "周六上午";
        IMUniversalCard6Msg.CardButtonItem button = new IMUniversalCard6Msg.CardButtonItem();
        button.cardSubBtnId = "1";
        button.cardSubBtnTitle = "确认";
        // The button's link leads to IMChatErrorPage, so the tap can be checked by the started
        // class.
        button.cardSubBtnUrl = "wbmain://jump/core/IMErrorPage";
        // There is a single button in an immutable list.
        card.cardButtonArray = java.util.Collections.singletonList(button);
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(new Message(
                new Message.MessageUserInfo("2202", 2), new Message.MessageUserInfo("1201", 2), card, false));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("预约看车", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup buttons = row.findViewById(R.id.lay_button_container);
        // The loop keeps the last TextView child of the container. If there is none, confirm stays
        // null and the next assert fails with a NullPointerException.
        TextView confirm = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof TextView) {
                confirm = (TextView) buttons.getChildAt(i);
            }
        }
        assertEquals("确认", confirm.getText().toString());
        // Tapping the button should start the page its link routes to.
        confirm.performClick();
        assertEquals(IMChatErrorPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
