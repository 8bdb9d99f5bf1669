/*
 * Registers the reception and auto-reply wrappers on the shared wrapper manager. It then checks
 * three things: each wrapper hands out a message of its own show type, an auto-reply message
 * converts into a reception row that keeps the auto-reply show type with its decoded title and
 * content, and the reception type's lookup is unchanged.
 */
package com.dortefen.car.im.autoreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;
import com.dortefen.car.im.IMCarReceptMessage;
import com.dortefen.car.im.IMCarReceptWrapper;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMCarAutoReplyWrapperTest {

    @Test
    public void autoReplyAndReceptionKeepTheirOwnShowTypesOnOneRow() throws Exception {
        // getInstance returns one shared manager, so both wrappers are added to the same registry
        // that convertMsg and getMsgWrapper read from.
        IMMsgWrappersManager manager = IMMsgWrappersManager.getInstance();
        manager.registerMsgWrapper(new IMCarReceptWrapper());
        manager.registerMsgWrapper(new IMCarAutoReplyWrapper());

        // parseImMessage gives an empty message of the wrapper's type, which decode then fills
        // from JSON.
        IMMessage content = manager.getMsgWrapper("ershouche_car_autoreply").parseImMessage();
        assertEquals("ershouche_car_autoreply", content.getShowType());
        content.decode(new JSONObject("{\"title\":\"自动回复\",\"content\":\"您好，车还在，欢迎到店看车\"}"));
        Message message = new Message(new Message.MessageUserInfo("dealer", 2), new Message.MessageUserInfo("me", 2), content, false);

        // The auto-reply message comes back as the reception row class, so the two share one row
        // layout while keeping separate show types.
        ChatBaseMessage row = manager.convertMsg(message);
        assertTrue(row instanceof IMCarReceptMessage);
        assertEquals("ershouche_car_autoreply", row.showType);
        assertEquals("自动回复", ((IMCarReceptMessage) row).title);
        assertEquals("您好，车还在，欢迎到店看车", ((IMCarReceptMessage) row).content);

        // Registering the auto-reply wrapper after the reception one must not change what the
        // reception type resolves to.
        assertEquals("ershouche_car_recept", manager.getMsgWrapper("ershouche_car_recept").parseImMessage().getShowType());
    }
}
