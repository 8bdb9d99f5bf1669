/*
 * Checks the rating card in a chat. The first test picks an option and expects a rating event on
 * the page's chat context, with the choice recorded on the card. The second test reuses one list
 * row across three cards and expects each card's options to be shown per card, with no rating
 * sent. Each test logs in, opens the chat by route, and registers a receiver that collects every
 * event posted through the page's chat context. It then delivers cards and idles the main looper
 * before building rows with the adapter's getView. Reuse is driven by passing an earlier row back
 * in as the convert view.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMEvaluateEvent;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.msgprotocol.EvaluateCardMsg;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMEvaluateCardTest {

    @Test
    public void choosingARatingPostsItAndKeepsItOnTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // Fresco is started through the app's own initializer here. The line above gives its
        // native loader a library folder first.
        FrescoWubaInitializer.getInstance().init(app);
        IMClient.getIMUserHandle().login(app, "1501", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2502\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();
        // Holds every event the page posts through its chat context, in order of posting. The
        // asserts read it by index.
        final List<Object> events = new ArrayList<>();
        // The receiver is registered after setup, so only events caused by the card steps below
        // are collected.
        page.getChatContext().registerEventReceiver(new IMChatContext.IMEventReceiver() {
            @Override
            public void onReceiveEvent(Object event) {
                events.add(event);
            }
        });

        EvaluateCardMsg card = new EvaluateCardMsg();
        card.title = "对Ta的服务满意吗？";
        // There are three options with star ids 1, 3 and 5. The third child of the option group is
        // expected to be the third entry.
        card.evaluateList = new JSONArray()
                .put(new JSONObject().put("starId", 1).put("text", "不满意"))
                .put(new JSONObject().put("starId", 3).put("text", "一般"))
                .put(new JSONObject().put("starId", 5).put("text", "满意"));
        Message message = new Message(new Message.MessageUserInfo("2502", 2),
                new Message.MessageUserInfo("1501", 2), card, false);
        // The card is sent by 2502, the chat's peer, to the logged-in 1501.
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(message);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        View row = list.getAdapter().getView(0, null, list);
        RadioGroup options = row.findViewById(R.id.im_evaluate_card_select);
        // Child index 2 is the third option, "满意", whose star id is 5.
        assertEquals("满意", ((RadioButton) options.getChildAt(2)).getText().toString());
        ((RadioButton) options.getChildAt(2)).setChecked(true);
        // Runs any work queued by checking the button, so its event reaches the receiver before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // The first collected event is expected to be the rating.
        IMEvaluateEvent evaluate = (IMEvaluateEvent) events.get(0);
        // The event carries the star id 5, but the card stores 3. That is the chosen option's
        // place counted from one (index 2 plus 1).
        assertEquals(5, evaluate.starId);
        assertEquals(3, card.evaluateID);
    }

    @Test
    public void aReusedRowShowsTheOptionsAgainAndPostsNoRatingForAnOpenCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        IMClient.getIMUserHandle().login(app, "1502", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2503\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();
        final List<Object> events = new ArrayList<>();
        page.getChatContext().registerEventReceiver(new IMChatContext.IMEventReceiver() {
            @Override
            public void onReceiveEvent(Object event) {
                events.add(event);
            }
        });

        // a card with two options, a card rated "满意" and an open card
        EvaluateCardMsg[] cards = new EvaluateCardMsg[3];
        // Card 0 gets two options, and cards 1 and 2 get three. Only card 1 arrives already rated.
        for (int i = 0; i < 3; i++) {
            cards[i] = new EvaluateCardMsg();
            cards[i].title = "对Ta的服务满意吗？";
            cards[i].evaluateList = new JSONArray()
                    .put(new JSONObject().put("starId", 1).put("text", "不满意"))
                    .put(new JSONObject().put("starId", 3).put("text", "一般"));
            // The third option, star id 5, is added only for cards 1 and 2.
            if (i > 0) cards[i].evaluateList.put(new JSONObject().put("starId", 5).put("text", "满意"));
            // An evaluateID of 3 marks the third option as chosen, which the row for card 1 is
            // expected to show checked.
            if (i == 1) cards[i].evaluateID = 3;
            WChatClient.at(0).getMessageManager().deliverReceivedMessage(new Message(
                    new Message.MessageUserInfo("2503", 2), new Message.MessageUserInfo("1502", 2), cards[i], false));
        }
        // The looper is idled once, after all three cards are delivered.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        // Card 0's row is built fresh. The same row is then passed back in for cards 1 and 2, so
        // its views are rebound.
        View row = list.getAdapter().getView(0, null, list);
        RadioGroup options = row.findViewById(R.id.im_evaluate_card_select);
        // The card with only two options shows no option group at all.
        assertEquals(View.GONE, options.getVisibility());
        // The options variable still points into the row passed in, so these checks expect getView
        // to rebind that same row.
        row = list.getAdapter().getView(1, row, list);
        assertEquals(View.VISIBLE, options.getVisibility());
        // Card 1's stored choice of 3 comes back as its third button checked.
        assertEquals(true, ((RadioButton) options.getChildAt(2)).isChecked());
        // Binds the open card 2 into a row whose third button is checked. Clearing that check must
        // not count as a user's choice.
        list.getAdapter().getView(2, row, list);
        shadowOf(Looper.getMainLooper()).idle();

        // Rebinding posted no rating event, and the open card still holds 0.
        assertEquals(0, events.size());
        assertEquals(0, cards[2].evaluateID);
    }
}
