/*
 * Exercises decode and encode of the new shop card message. Decode reads the title, the shop name,
 * the tel_info entry and the items list of bottom figures. The card survives a trip through encode
 * and text back into a new message. With tel_info and items absent, decode leaves tel_info as an
 * empty object and items as null.
 */
package com.dortefen.car.im.carsource.shopcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMCarNewShopCardMessageTest {

    @Test
    public void shopCardReadsItsPhoneEntryAndBottomFigures() throws Exception {
        IMCarNewShopCardMessage message = new IMCarNewShopCardMessage();
        // The items keep their JSON order, so index 0 holds the 128 figure and index 1 the rating
        // entry.
        message.decode(new JSONObject("{\"title\":\"精品车行\",\"shopName\":\"东区店\","
                + "\"tel_info\":{\"icon\":\"https://img.example/tel.png\",\"action\":\"wbmain://jump/car/tel\"},"
                + "\"items\":[{\"num\":\"128\",\"unit\":\"辆\",\"subtitle\":\"在售\"},{\"num\":\"4.8\",\"unit\":\"分\",\"subtitle\":\"评分\"}]}"));

        assertEquals("精品车行", message.title);
        assertEquals("东区店", message.shopName);
        assertEquals("wbmain://jump/car/tel", message.tel_info.action);
        assertEquals(2, message.items.size());
        assertEquals("128", message.items.get(0).num);
        assertEquals("评分", message.items.get(1).subtitle);
    }

    @Test
    public void storedShopCardKeepsItsPhoneEntryAndBottomFigures() throws Exception {
        IMCarNewShopCardMessage received = new IMCarNewShopCardMessage();
        received.decode(new JSONObject("{\"title\":\"精品车行\",\"tel_info\":{\"icon\":\"https://img.example/tel.png\",\"action\":\"wbmain://jump/car/tel\"},"
                + "\"items\":[{\"num\":\"128\",\"unit\":\"辆\",\"subtitle\":\"在售\"}]}"));
        JSONObject stored = new JSONObject();
        // encode writes into the object it is given. Passing through toString and a new JSONObject
        // checks that the stored text, not shared objects, carries tel_info and items back.
        received.encode(stored);

        IMCarNewShopCardMessage reloaded = new IMCarNewShopCardMessage();
        reloaded.decode(new JSONObject(stored.toString()));

        assertEquals("wbmain://jump/car/tel", reloaded.tel_info.action);
        assertEquals("128", reloaded.items.get(0).num);
    }

    @Test
    public void cardWithoutPhoneEntryKeepsAnEmptyOne() throws Exception {
        IMCarNewShopCardMessage message = new IMCarNewShopCardMessage();
        message.decode(new JSONObject("{\"title\":\"车行\"}"));

        // With no tel_info in the JSON, tel_info is still a non-null object whose icon is null,
        // while a missing items list stays null.
        assertNull(message.tel_info.icon);
        assertNull(message.items);
    }
}
