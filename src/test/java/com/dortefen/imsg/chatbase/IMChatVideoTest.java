package com.dortefen.imsg.chatbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.video.IMVideoAndImageActivity;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IMChatVideoTest {

    @After
    public void tearDown() throws Exception {
        ActionLogDrop.dropPending();
    }

    @Test
    public void receivedVideoShowsItsLengthAndItsTapPlaysIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // SoLoader (started by Fresco) wants a native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        IMClient.getIMUserHandle().login(app, "1601", "ppu", "", "me");
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"2602\",\"userSource\":\"2\"}"));
        IMChatCommonPage page = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup().get();

        IMVideoMsg video = new IMVideoMsg();
        video.mUrl = "file:///sdcard/im/car.mp4";
        video.mThumbnailUrl = "file:///sdcard/im/car.jpg";
        video.mThumbnailWidth = 720;
        video.mThumbnailHeight = 1280;
        video.mDuration = 75;
        Message received = new Message(new Message.MessageUserInfo("2602", 2), new Message.MessageUserInfo("1601", 2), video, false);
        received.mMsgId = 601;
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(received);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        // the row the list shows (attached: its tap posts the launch to its window)
        View row = list.getChildAt(0);
        assertEquals("1:15", ((TextView) row.findViewById(R.id.video_duration)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.progress_view).getVisibility());
        // a portrait thumbnail keeps its shape inside the bubble bounds
        View pic = row.findViewById(R.id.pic);
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_height), pic.getLayoutParams().height);

        // the row ignores taps in the first 500 ms of the clock (Robolectric's starts near 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        pic.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent play = shadowOf(page).getNextStartedActivity();
        assertNotNull(play);
        assertEquals(IMVideoAndImageActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2602", play.getStringExtra("userId"));

        IMVideoAndImageActivity player = Robolectric.buildActivity(IMVideoAndImageActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoView view = player.findViewById(R.id.im_video_image_player);
        assertEquals("file:///sdcard/im/car.mp4", shadowOf(view).getVideoURIString());
        assertEquals(View.GONE, player.findViewById(R.id.im_video_image_error).getVisibility());
    }
}
