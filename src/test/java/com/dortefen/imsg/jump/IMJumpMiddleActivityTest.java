package com.dortefen.imsg.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMJumpMiddleActivityTest {

    @Test
    public void chatDetailJumpOpensTheLoginGate() {
        Application app = RuntimeEnvironment.getApplication();
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());

        Intent intent = PageTransferManager.getJumpIntentByProtocol(app,
                "wbmain://jump/im/chatDetail?params=" + android.net.Uri.encode("{\"uid\":\"7\"}"));

        assertNotNull(intent);
        assertEquals(IMJumpMiddleActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        Robolectric.buildActivity(IMJumpMiddleActivity.class, intent).create().get();
    }
}
