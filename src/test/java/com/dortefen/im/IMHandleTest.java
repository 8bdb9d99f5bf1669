/*
 * Registers the app's transfer handlers and the IM chat-detail interceptor as at startup, and
 * stores one local text message so a talk exists. It then loads contacts through the share
 * module's IM loader and finds the talk with uid 3003. Jumping to IM with that talk must start the
 * IM gate activity with a protocol naming the uid.
 */
package com.dortefen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.chatbase.jump.IMPageTransferManager;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.jump.IMJumpMiddleActivity;
import com.dortefen.imsg.jump.imcore.IMCoreCommonTransfer;
import com.dortefen.imsg.jump.imcore.IMCoreInterceptor;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.share.ShareInitializer;
import com.dortefen.share.activity.IMContactsBean;
import com.dortefen.share.api.AsyncDataCallback;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;
import com.dortefen.walle.components.ComManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything runs on the Robolectric main thread, and callbacks are flushed by idling its looper.
 */
@RunWith(RobolectricTestRunner.class)
public class IMHandleTest {

    /** 3P-3: sharing to a chat lists the stored talks (im/getTalks) and opens the picked one (im/startChatDetail). */
    @Test
    public void shareToAChatListsTheStoredTalksAndOpensThePickedChat() {
        Application app = RuntimeEnvironment.getApplication();
        // Shared code reads the app context from AppEnv, so it is set before any registration.
        AppEnv.mAppContext = app;
        // as the app's start registers them
        ComManager.init(app);
        ShareInitializer.newInstance().init(app);
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        IMPageTransferManager.registerCoreTransfer("im_chatdetail",
                new IMCoreInterceptor(IMCoreCommonTransfer.getInstance().getCacheSync("im_jump")));
        // One local text message between users 3003 and 1101, both with source 2, gives the loader
        // a talk to list.
        IMClientManager.getInstance().getWubaClient().insertLocalMessage(0, new Message.MessageUserInfo("3003", 2),
                new Message.MessageUserInfo("1101", 2), null, new IMTextMsg("在吗"), false, true, false, null);

        final List<IMContactsBean> contacts = new ArrayList<>();
        // The callback only copies the loaded list. The contacts are read after the main looper
        // has been idled.
        WubaShareInitializer.instance().getImDataLoader().loadIMContacts(20, new AsyncDataCallback<ArrayList<IMContactsBean>>() {
            @Override
            public void callback(ArrayList<IMContactsBean> loaded) {
                contacts.addAll(loaded);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The loop keeps the last contact whose uid is 3003 and leaves talk null if none matches,
        // which the next assert catches.
        IMContactsBean talk = null;
        for (IMContactsBean contact : contacts) {
            talk = "3003".equals(contact.uid) ? contact : talk;
        }
        assertNotNull(talk);
        assertEquals(2, talk.userSource);

        ShareInfoBean info = new ShareInfoBean();
        info.shareContent = "看看这辆车";
        WubaShareInitializer.instance().getJump().jumpToIM(app, talk, info);
        // logged out, the chat opens at the IM gate, which asks for login first
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(IMJumpMiddleActivity.class.getName(), chat.getComponent().getClassName());
        // The protocol extra is JSON text that must contain the picked uid.
        assertTrue(chat.getStringExtra("protocol").contains("\"uid\":\"3003\""));
    }
}
