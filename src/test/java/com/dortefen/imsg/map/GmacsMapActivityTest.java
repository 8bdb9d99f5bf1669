/*
 * Opens a chat with user 2402 through the jump protocol, delivers a received location message into
 * it, and follows the location row's click to GmacsMapActivity. It checks the latitude extra and
 * the address shown on the map page. Fresco is started and IM is logged in as 1401 before the chat
 * page is built and the message arrives.
 */
package com.dortefen.imsg.map;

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
import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GmacsMapActivityTest {

    @Test
    public void receivedLocationOpensItsPlaceOnTheMap() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // Fresco's library loader needs a native library folder, and the cache folder gives it
        // one.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        IMClient.getIMUserHandle().login(app, "1401", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2402\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        IMLocationMsg location = new IMLocationMsg();
        location.mLatitude = 39.9087;
        location.mLongitude = 116.3975;
        location.mAddress = "天安门广场东侧";
        // Sender 2402 and receiver 1401 match the chat's uid and the logged-in user, so the
        // message lands in this open chat.
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(new Message(
                new Message.MessageUserInfo("2402", 2), new Message.MessageUserInfo("1401", 2), location, false));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        // getView with a null convertView builds row 0 directly, without the list having to lay
        // itself out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("天安门广场东侧", ((TextView) row.findViewById(R.id.tv_location)).getText().toString());
        row.findViewById(R.id.rl_location).performClick();
        // The map page's start is read from the application's shadow.
        Intent mapIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GmacsMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        // A tolerance of 1e-9 requires the latitude to pass through the intent unchanged.
        assertEquals(39.9087, mapIntent.getDoubleExtra("latitude", 0), 1e-9);

        GmacsMapActivity map = Robolectric.buildActivity(GmacsMapActivity.class, mapIntent).setup().get();
        // The address reaches the map page through the intent and is shown there.
        assertEquals("天安门广场东侧", ((TextView) map.findViewById(R.id.im_map_address)).getText().toString());
    }
}
