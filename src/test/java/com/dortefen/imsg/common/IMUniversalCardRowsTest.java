/*
 * Checks two card types in one chat: a listing card and a consulting card with sub items. The test
 * logs in and opens the chat by route, then delivers one card of each type and drains the looper.
 * It finds each card's position by the bean type the adapter returns, not by assumed order. For
 * each card it renders the row, checks its labels and taps it, reading the started activity from
 * the page's shadow. The page's shadow pops each started activity as it is read, so the second
 * check sees only the sub row's start.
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
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMUniversalCard2Msg;
import com.common.gmacs.msg.data.IMUniversalCard5Msg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.UniversalCard2Message;
import com.dortefen.imsg.chat.bean.UniversalCard5Message;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;
import com.dortefen.tradeline.detail.widget.SwitchLineView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IMUniversalCardRowsTest {

    @Test
    public void receivedListingAndConsultingCardsShowTheirLabelsAndOpenTheirLinks() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        IMClient.getIMUserHandle().login(app, "1701", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2702\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        IMUniversalCard2Msg listing = new IMUniversalCard2Msg();
        listing.cardTitle = "2018款 轿车";
        listing.cardPrice = "9.8万";
        // Two labels are expected to give two label views.
        listing.cardLabels = new JSONArray().put("准新车").put("可迁全国");
        // The listing's link is not a field; it sits in the cardExtend JSON under wuba_action.
        listing.cardExtend = "{\"wuba_action\":\"wbmain://jump/core/IMErrorPage\"}";
        IMUniversalCard5Msg consulting = new IMUniversalCard5Msg();
        IMUniversalCard5Msg.CardContentItem item = new IMUniversalCard5Msg.CardContentItem();
        item.cardSubTitle = "到店看车";
        item.cardSubPrice = "免费";
        item.cardSubActionUrl = "wbmain://jump/core/IMErrorPage";
        // There are three labels, the middle one empty, and only two views are expected below.
        item.cardLabels = new JSONArray().put("周末").put("").put("可试驾");
        consulting.cardContentArray = Collections.singletonList(item);
        // Both cards come from the chat's peer 2702 to the logged-in 1701, delivered one after the
        // other.
        for (com.common.gmacs.msg.IMMessage card : new com.common.gmacs.msg.IMMessage[]{listing, consulting}) {
            WChatClient.at(0).getMessageManager().deliverReceivedMessage(new Message(
                    new Message.MessageUserInfo("2702", 2), new Message.MessageUserInfo("1701", 2), card, false));
        }
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        // A position stays -1 if no matching bean is found, and getView would then fail on it.
        int listingAt = -1;
        int consultingAt = -1;
        // Each row's position is found by its bean type, so the test does not depend on the order
        // of the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof UniversalCard2Message) {
                listingAt = i;
            } else if (row instanceof UniversalCard5Message) {
                consultingAt = i;
            }
        }
        View listingRow = list.getAdapter().getView(listingAt, null, list);
        assertEquals("2018款 轿车", ((TextView) listingRow.findViewById(R.id.title)).getText().toString());
        // In this label line, each child is itself the label TextView.
        SwitchLineView listingLabels = listingRow.findViewById(R.id.item_lables);
        assertEquals(2, listingLabels.getChildCount());
        assertEquals("可迁全国", ((TextView) listingLabels.getChildAt(1)).getText().toString());
        // The listing card takes its tap on card_layout, not on the row root.
        listingRow.findViewById(R.id.card_layout).performClick();
        assertEquals(IMChatErrorPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Each entry in cardContentArray is expected to give one sub row, so one item gives one
        // sub row.
        View consultingRow = list.getAdapter().getView(consultingAt, null, list);
        ViewGroup subRows = consultingRow.findViewById(R.id.lay_sub_item);
        assertEquals(1, subRows.getChildCount());
        View subRow = subRows.getChildAt(0);
        assertEquals("免费", ((TextView) subRow.findViewById(R.id.tv_price)).getText().toString());
        // the empty label is dropped
        SwitchLineView labels = subRow.findViewById(R.id.lay_labels);
        assertEquals(2, labels.getChildCount());
        // Here each label child wraps a tv_label. Because the empty label was dropped, "可试驾" sits
        // at index 1 instead of 2.
        assertEquals("可试驾", ((TextView) labels.getChildAt(1).findViewById(R.id.tv_label)).getText().toString());
        // The tap goes to the sub row, which should open that item's own action URL.
        subRow.performClick();
        // The listing's earlier start was already read, so this check sees only the sub row's
        // start.
        assertEquals(IMChatErrorPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
