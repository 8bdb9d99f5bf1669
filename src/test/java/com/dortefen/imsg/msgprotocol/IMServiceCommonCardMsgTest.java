/*
 * Decodes a service card JSON that has only a title and action text, and checks that the title is
 * read and that the label array comes out empty rather than null.
 */
package com.dortefen.imsg.msgprotocol;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMServiceCommonCardMsgTest {

    @Test
    public void cardWithoutLabelsIsRead() throws Exception {
        IMServiceCommonCardMsg card = new IMServiceCommonCardMsg();

        card.decode(new JSONObject("{\"title\":\"您的车辆已上架\",\"actionText\":\"查看\"}"));

        assertEquals("您的车辆已上架", card.cardTitle);
        assertEquals(0, card.cardLabelsJ.length());
    }
}
