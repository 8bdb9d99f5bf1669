/*
 * Follows a chat-detail jump protocol through the page transfer layer to the gate activity, then
 * reports a finished login and checks that the gate opens the chat page and finishes. The core
 * transfer handler and the im_chatdetail interceptor are registered before the protocol is
 * resolved. The login session is a process-wide singleton, so it is cleared in finally whether or
 * not the assertions pass.
 */
package com.dortefen.imsg.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.chatbase.jump.IMPageTransferManager;
import com.dortefen.imsg.jump.imcore.IMCoreCommonTransfer;
import com.dortefen.imsg.jump.imcore.IMCoreInterceptor;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.multitickets.MultiTicketsManager;
import com.dortefen.loginsdk.session.LoginSessionManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMJumpMiddleActivityTest {

    /** Logged out, a chat opens the gate, which asks for login and then opens the chat. */
    @Test
    public void chatDetailJumpLogsInAtTheGateThenOpensTheChat() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // Registers the core handler under its own spelling, registerTrasferHandler; without it
        // the protocol below has no handler to resolve it.
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        // as the app's start registers it (once per process; another test may have replaced it)
        IMPageTransferManager.registerCoreTransfer("im_chatdetail",
                new IMCoreInterceptor(IMCoreCommonTransfer.getInstance().getCacheSync("im_jump")));

        // The params are URI-encoded JSON, and uid 7 is the value the chat intent must carry at
        // the end.
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app,
                "wbmain://jump/im/chatDetail?params=" + android.net.Uri.encode("{\"uid\":\"7\",\"cateid\":\"5\"}"));

        assertNotNull(intent);
        assertEquals(IMJumpMiddleActivity.class.getName(), intent.getComponent().getClassName());
        // A non-null match shows that the gate is declared in the manifest Robolectric loaded, not
        // just named in the intent.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        // The gate is only created, not fully set up, so the test itself decides what happens
        // after the login request.
        IMJumpMiddleActivity gate = Robolectric.buildActivity(IMJumpMiddleActivity.class, intent).create().get();

        try {
            // the login page signed the user in and the login component reports it to the gate
            LoginSessionManager.getInstance().setUserId("8");
            // A user id and a PPU ticket are both set, as a real sign-in would leave them, before
            // the gate hears of the login.
            MultiTicketsManager.getInstance().saveTicket(LoginConfig.ticketBizPath, "PPU", "ppu-8");
            // Calls the gate's login receiver directly with request code 102 and success true, the
            // way the login component reports back.
            gate.mReceiver.onLoginFinishReceived(102, true, new Intent());
            // Runs the work posted to the main looper so that the chat start is recorded before it
            // is read.
            shadowOf(Looper.getMainLooper()).idle();

            Intent chat = shadowOf(gate).getNextStartedActivity();
            assertNotNull(chat);
            assertEquals(IMChatCommonPage.class.getName(), chat.getComponent().getClassName());
            // The protocol extra still carries the original params, so the chat opens for uid 7.
            assertTrue(chat.getStringExtra("protocol").contains("\"uid\":\"7\""));
            assertTrue(gate.isFinishing());
        } finally {
            // Runs even when an assertion fails, so later tests start logged out.
            LoginSessionManager.getInstance().clearSession();
        }
    }
}
