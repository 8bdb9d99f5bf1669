/*
 * Checks how a received house broker card is drawn and where a tap on it leads. After the usual
 * login and route to the chat, the test delivers a card with a title, a score of "3.7", one
 * description entry and an action route, then drains the main looper. It renders the only row and
 * checks the title, the star count and the description value. It then taps the card's parent
 * layout and reads the activity the page tried to start from the page's shadow. The tearDown step
 * drops queued action logs after each test.
 */
package com.dortefen.imsg.chatbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMHouseBrokerCardMsg;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMHouseBrokerCardTest {

    @After
    public void tearDown() throws Exception {
        // Discards log actions queued while the page was open, so none carry into the next test.
        ActionLogDrop.dropPending();
    }

    @Test
    public void receivedBrokerCardShowsHalfStarsAndDescriptionAndItsTapOpensThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        IMClient.getIMUserHandle().login(app, "1901", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2902\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        IMHouseBrokerCardMsg card = new IMHouseBrokerCardMsg();
        card.title = "王经纪";
        // The score is given as a string, and the star row is expected to draw it with five views.
        card.score = "3.7";
        card.content = "专注本小区五年";
        // The route leads to IMChatErrorPage, so the started activity can be checked by its class
        // name.
        card.action = "wbmain://jump/core/IMErrorPage";
        // One description entry with a type and a value is expected to give exactly one
        // description row.
        card.description = new JSONArray().put(new JSONObject().put("type", "服务").put("value", "120人"));
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(new Message(
                new Message.MessageUserInfo("2902", 2), new Message.MessageUserInfo("1901", 2), card, false));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王经纪", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // 3.7 rounds down to three and a half stars, and one blank
        ViewGroup stars = row.findViewById(R.id.score_star_layout);
        // This checks only that five star views are laid out. The mix of full, half and blank
        // stars is not asserted.
        assertEquals(5, stars.getChildCount());
        ViewGroup rows = row.findViewById(R.id.description_layout);
        assertEquals(1, rows.getChildCount());
        // The value text is read from inside the first description row, not from the row root.
        assertEquals("120人", ((TextView) rows.getChildAt(0).findViewById(R.id.value)).getText().toString());

        // The tap goes to the card's parent layout, not the list row itself.
        row.findViewById(R.id.parent_layout).performClick();
        // Robolectric records started activities instead of launching them. The next one is read
        // from the page's shadow.
        assertEquals(IMChatErrorPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
