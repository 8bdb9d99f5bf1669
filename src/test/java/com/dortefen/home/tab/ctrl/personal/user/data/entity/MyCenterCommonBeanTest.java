/*
 * Tests the parsing of the personal-center page into MyCenterCommonBean. The order of the card
 * package comes from CardDataManager: with no saved order the server order is kept, and show_num
 * decides how many cards stay unfolded. Once the user saves an order, those cards lead and cards
 * missing from it are appended after them. A second test shows that a card package without a card
 * list leaves the cards empty without breaking the page.
 */
package com.dortefen.home.tab.ctrl.personal.user.data.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortefen.commons.AppEnv;
import com.dortefen.home.tab.ctrl.personal.user.cardmanager.CardDataManager;
import com.dortefen.home.tab.ctrl.personal.user.cardmanager.CardItemBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyCenterCommonBeanTest {

    /**
     * The card package shows one card (show_num 1) and lists cards b1, b2 and b3.
     */
    private static final String PAGE = "{\"code\":\"0\",\"data\":{\"list\":[{\"header_info\":{\"tribe_enter\":["
            + "{\"action\":\"t1\",\"title\":\"帖子\"},{\"action\":\"t2\",\"title\":\"关注\"},"
            + "{\"action\":\"t3\",\"title\":\"粉丝\"},{\"action\":\"t4\",\"title\":\"获赞\"}]}},"
            + "{\"business_enter\":[{\"title\":\"发布\",\"icon\":\"http://i/1.png\",\"action\":\"a1\"}]},"
            + "{\"tool_service\":{\"list\":[{\"title\":\"设置\",\"icon\":\"http://i/2.png\",\"action\":\"a2\"}]}},"
            + "{\"card_package\":{\"show_num\":1,\"title\":\"我的名片\","
            + "\"card_list\":[{\"business_card_title\":{\"business_id\":\"b1\",\"title\":\"招聘\"}},"
            + "{\"business_card_title\":{\"business_id\":\"b2\",\"title\":\"房产\"}},"
            + "{\"business_card_title\":{\"business_id\":\"b3\",\"title\":\"二手车\"}}]}}]}}";

    /**
     * Element 1 of getMyCard is the first card in the order checked here. Its id is found by which
     * business id its text contains, tested as b1, then b2, otherwise b3.
     */
    private static String firstCardId(MyCenterCommonBean bean) {
        MyCenterCardTitleBean card = (MyCenterCardTitleBean) bean.getData().getMyCard().get(1);
        return card.getText().contains("b1") ? "b1" : card.getText().contains("b2") ? "b2" : "b3";
    }

    @Test
    public void savedCardOrderLeadsAndNewCardsFollow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // initSortList on empty storage leaves userSaved false, so parsing keeps the server order.
        CardDataManager.INSTANCE.initSortList(app);
        assertFalse(CardDataManager.INSTANCE.getUserSaved());

        MyCenterCommonBean serverOrder = new MyCenterCommonBean(new JSONObject(PAGE));
        assertEquals("b1", firstCardId(serverOrder));
        // With show_num 1 out of 3 cards, 2 cards are folded, while the business list holds all 3.
        assertEquals(2, CardDataManager.INSTANCE.getFoldList().size());
        assertEquals(3, CardDataManager.INSTANCE.getBussinessList().size());

        ArrayList<CardItemBean> reordered = new ArrayList<>();
        reordered.add(new CardItemBean("b3", "二手车"));
        reordered.add(new CardItemBean("b1", "招聘"));
        // The saved order names only b3 and b1; b2 is left out to show where a card missing from
        // the saved order goes.
        CardDataManager.INSTANCE.saveSortList(app, reordered);

        MyCenterCommonBean userOrder = new MyCenterCommonBean(new JSONObject(PAGE));
        assertEquals("b3", firstCardId(userOrder));
        CardDataManager.INSTANCE.initSortList(app);
        assertTrue(CardDataManager.INSTANCE.getUserSaved());
        assertEquals("b3", CardDataManager.INSTANCE.getBussinessList().get(0).getBusinessId());
        // After reloading, the saved order comes first (b3, then b1), and b2, which was not saved,
        // is appended at index 2.
        assertEquals("b2", CardDataManager.INSTANCE.getBussinessList().get(2).getBusinessId());
    }

    @Test
    public void cardsWithoutEntriesAreSkippedNotThePage() throws Exception {
        AppEnv.mAppContext = RuntimeEnvironment.getApplication();
        // The regex replaces everything from the card package to the end with a business_card_icon
        // entry and a card package that has no card_list, so the page ends with five entries.
        String page = PAGE.replaceFirst("\\{\"card_package\".*", "{\"business_card_icon\":{\"title\":\"我的勋章\"}},"
                + "{\"card_package\":{\"show_num\":1,\"title\":\"我的名片\"}}]}}");

        MyCenterCommonBean bean = new MyCenterCommonBean(new JSONObject(page));

        // Without a card_list there are no cards, yet the list still holds four entries, so the
        // parsing did not stop at the empty package.
        assertTrue(bean.getData().getMyCard().isEmpty());
        assertEquals(4, bean.getData().getList().size());
    }
}
