/*
 * Robolectric tests of tip rows in the common chat. Each test sets up Fresco through
 * FrescoWubaInitializer and opens the chat through its route without a login. It then puts tips at
 * the end of the list through the chat context's message operator instead of through message
 * delivery. The first test taps a tip's link and checks the event the chat context hands its
 * registered receiver. The second test binds a revoke tip into a row and rebinds that row for a
 * second tip while the first tip's window runs out. It then checks that the link puts the second
 * tip's text back in the input.
 */
package com.dortefen.imsg.chatbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ModifyMessage;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chatbase.component.deliverycomponent.IMDeliveryEvent;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IMChatTipsTest {

    @Test
    public void tipLinkWithAnIMActionAsksTheChatToDeliverTheResume() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh Application, so the static app context is set again.
        AppEnv.mAppContext = app;
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        // The core transfer handler must be registered before the route is resolved into an
        // intent.
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2302\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();
        final java.util.List<Object> events = new java.util.ArrayList<>();
        // Registered before the tap, so the receiver records every event the chat context passes
        // on, in order.
        page.getChatContext().registerEventReceiver(new IMChatContext.IMEventReceiver() {
            @Override
            public void onReceiveEvent(Object event) {
                events.add(event);
            }
        });

        TipsClickMessage tip = new TipsClickMessage();
        tip.hintText = "对方想看你的简历，";
        tip.clickText = "投递简历";
        // The action is an IM route whose params JSON carries infoid 55, which is expected back as
        // the event's infoId.
        tip.action = "wbmain://im/resume/hand_resume?params=" + Uri.encode("{\"infoid\":\"55\"}");
        // The adapter is read straight after this call, with no looper idle.
        page.getChatContext().getMsgOperator().showMsgAtEnd(tip, true);

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        // The tip is the last adapter item, and getView binds a fresh row for it.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView hint = row.findViewById(R.id.tips_hint);
        // The hint text and the click text are joined in one TextView, and the click text carries
        // the link span.
        assertEquals("对方想看你的简历，投递简历", hint.getText().toString());
        ClickableSpan[] links = ((Spanned) hint.getText()).getSpans(0, hint.getText().length(), ClickableSpan.class);
        // Calling the first span's onClick stands for a tap on 投递简历.
        links[0].onClick(hint);

        // Exactly one event is expected: an IMDeliveryEvent of type 2 that carries the infoid from
        // the action.
        assertEquals(1, events.size());
        IMDeliveryEvent delivery = (IMDeliveryEvent) events.get(0);
        assertEquals(2, delivery.type);
        assertEquals("55", delivery.infoId);
    }

    @Test
    public void reusedRevokeTipKeepsTheReEditLinkWhileItsOwnWindowLasts() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2303\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        // two of my messages taken back: 10 s and 2 min of their edit windows left
        for (long past : new long[]{170000, 60000}) {
            IMModifyMsg content = new IMModifyMsg();
            content.originMessageType = IMModifyMsg.TEXT_TYPE;
            // The text names each tip's age in seconds (170 and 60), so the input later shows
            // which tip the link belonged to.
            content.replacedMessageText = "sent " + past / 1000 + " s ago";
            ModifyMessage tip = new ModifyMessage();
            // convertCommonParams copies the common fields, sendtime among them, from a Message
            // from 1701 to 2303 with the trailing flag set to true.
            MessageConvert.convertCommonParams(new Message(new Message.MessageUserInfo("1701", 2),
                    new Message.MessageUserInfo("2303", 2), content, true), tip);
            // sendtime moves back by past milliseconds, so the tip looks as if it was sent that
            // long ago.
            tip.sendtime -= past;
            page.getChatContext().getMsgOperator().showMsgAtEnd(tip, true);
        }

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        int count = list.getAdapter().getCount();
        // count - 2 is the older tip, sent 170 s ago. Its row is a TextView itself, and the row is
        // kept for reuse.
        TextView row = (TextView) list.getAdapter().getView(count - 2, null, list);
        // the row is reused for the newer one; the older window ends meanwhile
        list.getAdapter().getView(count - 1, row, list);
        // 15 s is more than the older tip's 10 s left and less than the newer tip's 2 min, so any
        // link still shown must belong to the newer tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        ClickableSpan[] links = ((Spanned) row.getText()).getSpans(0, row.getText().length(), ClickableSpan.class);
        // Taps the row's first link span.
        links[0].onClick(row);
        shadowOf(Looper.getMainLooper()).idle();
        // The input holds the newer tip's text, which shows the reused row's link acted on the tip
        // it was last bound to.
        assertEquals("sent 60 s ago", ((TextView) page.findViewById(R.id.im_chat_base_input)).getText().toString());
    }
}
