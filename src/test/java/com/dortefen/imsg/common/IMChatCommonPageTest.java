package com.dortefen.imsg.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.FrescoWubaInitializer;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMChatCommonPageTest {

    @Test
    public void typedTextIsSentIntoTheListOfTheChatOpenedByRoute() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        FrescoWubaInitializer.getInstance().init(app);
        IMClient.getIMUserHandle().login(app, "1001", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2002\",\"userSource\":\"2\",\"rootcateid\":\"29\",\"infoid\":\"77\"}"));

        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();
        assertEquals("2002", ((TextView) page.findViewById(R.id.im_chat_base_title)).getText().toString());
        EditText input = page.findViewById(R.id.im_chat_base_input);
        input.setText("你好");
        page.findViewById(R.id.im_chat_base_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        TextMessage sent = (TextMessage) list.getAdapter().getItem(0);
        assertTrue(sent.was_me);
        assertEquals("你好", sent.planText);
        assertEquals("77", sent.getInfoId());
        // no IM server here: the send ends failed and the row offers to send again
        assertEquals(MessageConvert.STATE_FAILED, sent.state);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("你好", ((TextView) row.findViewById(R.id.chat_text_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.status_img).getVisibility());
        assertEquals("", input.getText().toString());
    }
}
