/*
 * Parses a remind JSON with content, button text and chat protocol, and hands it to the page from
 * a separate thread. The dialog must not appear until the main looper runs, and then it shows the
 * content and button text. Clicking the positive button routes the protocol through the registered
 * transfer handler, which opens the common chat page.
 */
package com.dortefen.im.client.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.im.client.entity.IMRemindActionBean;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;
import com.dortefen.lib.transfer.PageTransferManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IMRemindUtilsTest {

    /** The detail's chat bar sends its imJson from a pool thread; the remind shows on the page and opens the chat. */
    @Test
    public void remindSentFromAPoolThreadShowsOnThePageAndOpensTheChat() throws Exception {
        // The chat protocol only routes once the core transfer handler is registered.
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The params JSON is URI-encoded into the query, so the uid and the user source survive
        // the parsing.
        final String chat = "wbmain://jump/im/chat?params=" + Uri.encode("{\"uid\":\"3302\",\"userSource\":\"2\"}");
        final JSONObject imJson = new JSONObject().put("content", "和卖家聊聊这辆车？").put("btntext", "去微聊").put("protocol", chat);

        // Parsing and handling both run on this thread, and join() waits for both before anything
        // is checked.
        Thread pool = new Thread(new Runnable() {
            @Override
            public void run() {
                IMRemindActionBean bean = IMRemindUtils.parseRemindjson(imJson);
                IMRemindUtils.handleIMRemindBean(page, bean);
            }
        });
        pool.start();
        pool.join();
        // No dialog exists yet, so showing it must be posted to the main thread rather than done
        // on the calling thread.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("和卖家聊聊这辆车？", shadowOf(dialog).getMessage().toString());
        assertEquals("去微聊", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button's click is followed by an idle so the posted jump runs before the
        // started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.dortefen.imsg.common.IMChatCommonPage", started.getComponent().getClassName());
    }
}
