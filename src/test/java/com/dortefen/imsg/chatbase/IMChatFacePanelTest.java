/*
 * Robolectric test of the face panel in the common chat. It opens the chat through its route and
 * checks that the face button shows the hidden panel. It then taps the first face in the panel's
 * grid with the cursor after one typed character. The input is expected to hold that face's code
 * text with one image span and to enable send. The grid's last item is expected to delete the
 * whole code in one step.
 */
package com.dortefen.imsg.chatbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;
import com.facebook.drawee.backends.pipeline.Fresco;

import com.dortefen.imsg.ActionLogDrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMChatFacePanelTest {

    @After
    public void tearDown() throws Exception {
        // Drops pending action logs after each test so none reach the next one.
        ActionLogDrop.dropPending();
    }

    @Test
    public void tappedFaceIsWrittenIntoTheInputAsItsCodeAndDeleteTakesItBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        IMClient.getIMUserHandle().login(app, "1401", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2402\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        View faces = page.findViewById(R.id.FaceRelativeLayout);
        // The panel starts gone, and the face button makes it visible at once, before the looper
        // runs.
        assertEquals(View.GONE, faces.getVisibility());
        page.findViewById(R.id.im_chat_base_face).performClick();
        assertEquals(View.VISIBLE, faces.getVisibility());
        // Runs the work that opening the panel posted, so the face grid is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = page.findViewById(R.id.im_chat_base_input);
        input.setText("好");
        // The cursor goes after 好, so the face is inserted at the end; the expected 好[微笑] depends
        // on this position.
        input.setSelection(1);
        GridView grid = (GridView) ((ViewGroup) page.findViewById(R.id.face_layout)).getChildAt(0);
        // performItemClick with position 0 runs the grid's item listener as a tap on the first
        // face would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("好[微笑]", input.getText().toString());
        // Exactly one ImageSpan covers the inserted code, so the face draws as a picture while the
        // text still holds its code.
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        // The send button is enabled once the input has text.
        assertTrue(page.findViewById(R.id.im_chat_base_send).isEnabled());

        // The last adapter position is the delete item. One tap removes all four characters of
        // [微笑], not just the closing bracket.
        int delete = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(delete, null, grid), delete, delete);
        assertEquals("好", input.getText().toString());
    }
}
