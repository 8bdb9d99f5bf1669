/*
 * Checks the service notification page. The test delivers a message from the service talk "svc9"
 * before the page opens, then opens it by route and drains the looper. It checks that the message
 * is listed and that the title bar's menu and rating entries are hidden. It then adds a bottom
 * function item to the page and expects the more button to be visible. It opens the function
 * panel, finds the item's cell in the grid, and taps it to check that the item's own click handler
 * runs exactly once.
 */
package com.dortefen.imsg.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMChatNotificationActivityTest {

    @Test
    public void serviceMessagesOfTheTalkAreListedWithoutTitleMenu() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        // Logs in as 1301, which is the receiver of the service message.
        IMClient.getIMUserHandle().login(app, "1301", "ppu", "", "me");
        // an earlier message of the service talk is listed when the chat opens
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(new Message(
                new Message.MessageUserInfo("svc9", 2), new Message.MessageUserInfo("1301", 2),
                new IMTextMsg("您的订单已发货"), false));
        // Runs the delivery before the page exists, so the message is already stored when the page
        // opens.
        shadowOf(Looper.getMainLooper()).idle();
        // The route handler is needed only for building the intent, so it can be registered after
        // the delivery.
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        // This route uses the chatNotification path rather than the chat path the other tests use.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chatNotification?params="
                + Uri.encode("{\"uid\":\"svc9\",\"userSource\":\"2\"}"));

        IMChatNotificationActivity page = Robolectric.buildActivity(IMChatNotificationActivity.class, intent).setup().get();
        // A second idle runs the work queued while the page was starting, so the earlier message
        // is in the list.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("您的订单已发货", ((TextView) row.findViewById(R.id.chat_text_content)).getText().toString());
        // The more button is INVISIBLE, keeping its space, while the rating entry is GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.im_chat_base_title_more).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.im_chat_base_title_eva).getVisibility());

        // a function the page adds to the input bar shows in its grid and runs on a tap
        final int[] clicks = new int[1];
        // The item overrides its icon, label and click. The test reads its label and counts its
        // clicks.
        page.addBottomItem(new IMBottomFunctionItem(null, "order") {
            @Override
            public int onDrawableId() {
                return R.drawable.im_chatroom_msg_unread;
            }

            @Override
            public String onContent() {
                return "订单";
            }

            @Override
            public void onItemClick(View view) {
                clicks[0]++;
            }
        });
        // Adding an item is expected to make the more button visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.im_chat_base_more).getVisibility());
        page.findViewById(R.id.im_chat_base_more).performClick();
        View panel = page.findViewById(R.id.im_chat_base_function_panel);
        // Tapping the more button opens the function panel.
        assertEquals(View.VISIBLE, panel.getVisibility());
        // the functions grid is the middle page of the panel's pager
        GridView grid = (GridView) ((ViewGroup) panel.findViewById(R.id.send_more_viewpager)).getChildAt(1);
        // Cell 0 is the only item added, built fresh from the grid's adapter.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("订单", ((TextView) cell.findViewById(R.id.send_more_item_text)).getText().toString());
        // A grid item click at position 0 is expected to reach the item's onItemClick, raising the
        // count to 1.
        grid.performItemClick(cell, 0, 0);
        assertEquals(1, clicks[0]);
    }
}
