/*
 * Exercises the DatabaseOperator singleton on the Robolectric application. Beans are parsed from
 * JSON with JsonConverter or built by hand, saved, and read back with query, which takes an empty
 * instance of the bean type plus a key. The first case covers a device registration with a nested
 * push list, then a pending message wrapping a PushMessageModel that is counted and deleted. The
 * second stores a history message and finds it by message id.
 */
package com.dortefen.wbpush.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.json.JsonConverter;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push beans are mapped from JSON and kept in the local push store. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseOperatorTest {

    @Test
    public void registrationAndPendingMessageSurviveTheStore() {
        DatabaseOperator operator = DatabaseOperator.getInstance(RuntimeEnvironment.getApplication());

        // The nested push array checks that a list inside a bean survives parsing and storage.
        DeviceResponseInfo response = JsonConverter.parseObject("{\"devid\":\"d1\",\"binduser\":true,\"msgcode\":\"0\","
                + "\"push\":[{\"type\":\"hw\",\"accessid\":\"id1\",\"accesskey\":\"key1\"}]}", DeviceResponseInfo.class);
        assertNotNull(response);
        operator.save(response);
        // The registration is read back by its devid, "d1".
        DeviceResponseInfo stored = (DeviceResponseInfo) operator.query(new DeviceResponseInfo(), "d1");
        assertNotNull(stored);
        assertTrue(stored.binduser);
        assertEquals(1, stored.push.size());
        assertEquals("hw", stored.push.get(0).type);
        assertEquals("key1", stored.push.get(0).accesskey);

        MessageInfo message = new MessageInfo();
        message.user = "u1";
        message.msgid = "m1";
        message.passthrough = true;
        PushMessageModel model = new PushMessageModel();
        model.serveMessage = message;
        model.messageType = Push.MessageType.PassThrough;
        model.title = "title";
        UnCallBackMessage pending = new UnCallBackMessage();
        pending.pushMessageModel = model;
        operator.save(pending);

        // The pending message is looked up by its user, "u1", not by its message id.
        UnCallBackMessage read = (UnCallBackMessage) operator.query(new UnCallBackMessage(), "u1");
        assertNotNull(read);
        assertEquals("m1", read.pushMessageModel.serveMessage.msgid);
        assertEquals(Push.MessageType.PassThrough, read.pushMessageModel.messageType);
        // A count of 1 assumes no pending messages were stored before this save.
        assertEquals(1, operator.getCount(new UnCallBackMessage()));
        // Deletion is keyed by the message id "m1", and the count must drop back to 0.
        operator.delete2(new UnCallBackMessage(), "m1");
        assertEquals(0, operator.getCount(new UnCallBackMessage()));
    }

    @Test
    public void savedHistoryMessageIsFoundByItsMessageId() {
        DatabaseOperator operator = DatabaseOperator.getInstance(RuntimeEnvironment.getApplication());

        // The first argument is the message id used by the lookup below, and the second is read
        // back as customer.
        operator.save(new HistoryMessage("h1", "c1", true, 1000L));

        HistoryMessage read = (HistoryMessage) operator.query(new HistoryMessage(), "h1");
        assertNotNull(read);
        assertEquals("c1", read.customer);
    }
}
