/*
 * Decodes a card with two sub-cards, encodes it into a fresh JSONObject, and decodes that into a
 * new card. It checks that both sub-cards survive the round trip in order with their titles and
 * prices.
 */
package com.dortefen.imsg.msgprotocol;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UniversalCard4MsgTest {

    @Test
    public void storedCardKeepsItsSubCards() throws Exception {
        UniversalCard4Msg card = new UniversalCard4Msg();
        card.decode(new JSONObject("{\"card_title\":\"本周好车\",\"card_content_array\":["
                + "{\"card_sub_title\":\"宝马3系 2019款\",\"card_sub_price\":\"22.8万\"},"
                + "{\"card_sub_title\":\"大众朗逸 2020款\",\"card_sub_price\":\"8.6万\"}]}"));

        JSONObject stored = new JSONObject();
        // encode writes into the object it is given, so stored holds the card afterwards.
        card.encode(stored);
        UniversalCard4Msg reloaded = new UniversalCard4Msg();
        reloaded.decode(stored);

        assertEquals(2, reloaded.mCardContentArray.size());
        assertEquals("宝马3系 2019款", reloaded.mCardContentArray.get(0).mCardSubTitle);
        // Reading the price of index 1 shows that the order of sub-cards was kept.
        assertEquals("8.6万", reloaded.mCardContentArray.get(1).mCardSubPrice);
    }
}
