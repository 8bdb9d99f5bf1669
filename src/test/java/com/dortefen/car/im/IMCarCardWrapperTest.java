/*
 * Checks the car card message type in the IM wrapper registry. Once IMCarCardWrapper is
 * registered, its content object for ershouche_car_card decodes the card JSON. The manager then
 * turns a message carrying it into an IMCarCardMessage with id, category, action and preview text.
 * Exactly one IMCarCardViewHolder must accept it.
 */
package com.dortefen.car.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMCarCardWrapperTest {

    @Test
    public void receivedCarCardBecomesAListRowOnTheDealerSide() throws Exception {
        IMMsgWrappersManager manager = IMMsgWrappersManager.getInstance();
        manager.registerMsgWrapper(new IMCarCardWrapper());

        IMMessage content = manager.getMsgWrapper("ershouche_car_card").parseImMessage();
        content.decode(new JSONObject("{\"infoid\":\"4711\",\"cateid\":\"29\",\"title\":\"大众 朗逸 2018款\","
                + "\"pic\":\"https://img.example/car.jpg\",\"price\":\"6.8万\",\"desc\":\"2018年/5万公里\","
                + "\"action\":\"wbmain://jump/car/detail?infoID=4711\"}"));
        // Built with dealer and me as the two users; the converted row comes out with was_me
        // false.
        Message message = new Message(new Message.MessageUserInfo("dealer", 2), new Message.MessageUserInfo("me", 2), content, false);

        ChatBaseMessage row = manager.convertMsg(message);
        IMCarCardMessage card = (IMCarCardMessage) row;
        assertEquals("4711", card.infoId);
        assertEquals("29", card.getCateId());
        assertEquals("wbmain://jump/car/detail?infoID=4711", card.action);
        // The preview text is the card title with the prefix [车源].
        assertEquals("[车源]大众 朗逸 2018款", card.planText);
        assertFalse(card.was_me);

        int received = 0;
        // Counts every car card holder among all registered holders that claims this card, so
        // having none or a duplicate both fail.
        for (ChatBaseViewHolder holder : manager.getItemViewDelegates()) {
            if (holder instanceof IMCarCardViewHolder && holder.isForViewType(card, 0)) {
                received++;
            }
        }
        assertEquals(1, received);
    }
}
