/*
 * Robolectric test of a received house card in the common chat. It logs in as 1801, opens the chat
 * with 2802 through the chat route, delivers the card through the first WChatClient's message
 * manager and drains the main looper so the list binds it. The bound row's title and price are
 * checked. A tap on the card is then expected to start a link page whose protocol JSON carries the
 * card's url.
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
import com.common.gmacs.msg.data.IMAnjukeCardMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.json.JSONObject;
import com.dortefen.imsg.ActionLogDrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMAnjukeCardTest {

    /**
     * Drops pending action logs after each test so none reach the next one.
     */
    @After
    public void tearDown() throws Exception {
        ActionLogDrop.dropPending();
    }

    @Test
    public void receivedHouseCardShowsItsTradeTypeAndItsTapOpensTheListingPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh Application, so the static app context is set again.
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        IMClient.getIMUserHandle().login(app, "1801", "ppu", "", "me");
        // The core transfer handler must be registered before the route below is resolved into an
        // intent.
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2802\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        IMAnjukeCardMsg card = new IMAnjukeCardMsg();
        card.name = "阳光小区两居";
        card.price = "3500元/月";
        card.des = "2室1厅 80㎡";
        card.url = "https://house.example/listing/88";
        // tradeType 2 is expected to make the row's title read 租房. The name and des fields are set
        // but not asserted.
        card.tradeType = 2;
        // Delivered without a message id, from the chat's partner to the logged-in user, so it
        // becomes the chat's only row.
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(new Message(
                new Message.MessageUserInfo("2802", 2), new Message.MessageUserInfo("1801", 2), card, false));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        // getView with no convertView binds a fresh row straight from the adapter.
        View row = list.getAdapter().getView(0, null, list);
        // The title comes from the trade type, not from the card's name.
        assertEquals("租房", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("3500元/月", ((TextView) row.findViewById(R.id.price)).getText().toString());

        row.findViewById(R.id.card_layout).performClick();
        // The started intent is expected to carry pagetype link and a protocol extra that is a
        // JSON string; only that JSON's url field is checked.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("link", opened.getStringExtra("pagetype"));
        assertEquals("https://house.example/listing/88", new JSONObject(opened.getStringExtra("protocol")).getString("url"));
    }
}
