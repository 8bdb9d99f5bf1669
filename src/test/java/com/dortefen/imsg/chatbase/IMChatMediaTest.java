/*
 * Robolectric tests of media in the common chat. Each test opens a chat as user 1601 with its own
 * partner uid through openChat, which keeps the activity controller in mChat for tearDown. Sent
 * media go through the "+" panel: tapFunction taps a named function, and the test hands the result
 * of the started activity back to the page with receiveResult. Received media are delivered
 * through the first WChatClient's message manager, and the main looper is drained before rows are
 * read. The tests then check the row, the started viewer or player, and, for thumbnails, the
 * request a MockWebServer records.
 */
package com.dortefen.imsg.chatbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import android.widget.VideoView;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.video.IMVideoAndImageActivity;
import java.time.Duration;
import com.dortefen.commons.AppEnv;
import com.dortefen.hybrid.publish.activity.videoselect.VideoItem;
import com.dortefen.hybrid.publish.activity.videoselect.VideoSelectActivity;
import com.dortefen.im.R;
import com.dortefen.imsg.ActionLogDrop;
import com.dortefen.imsg.chatbase.video.view.IMVideoPlayActivity;
import com.dortefen.imsg.chatbase.view.adapter.SendMoreAdapter;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.picture.ImageActivity;
import com.dortefen.imsg.picture.ImageInfoWrapper;
import com.dortefen.imsg.picture.album.GridAlbumActivity;
import com.dortefen.imsg.picture.album.ImageUrlsWrapper;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class IMChatMediaTest {

    /**
     * Set by openChat and read by tearDown, so every test in this class calls openChat.
     */
    private ActivityController<IMChatCommonPage> mChat;

    @After
    public void tearDown() throws Exception {
        // a chat left started keeps the app in the foreground for later tests
        mChat.pause().stop().destroy();
        // Dropped after the chat is taken down, so logs from its teardown are dropped too.
        ActionLogDrop.dropPending();
    }

    /** The common chat with the user uid, as its route opens it, logged in. */
    private IMChatCommonPage openChat(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh Application, so the static app context is set again.
        AppEnv.mAppContext = app;
        // Fresco's SoLoader needs a native library folder, which Robolectric leaves unset; the
        // cache folder serves.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        IMClient.getIMUserHandle().login(app, "1601", "ppu", "", "me");
        // The core transfer handler must be registered before the route is resolved into an
        // intent.
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chat?params="
                + Uri.encode("{\"uid\":\"" + uid + "\",\"userSource\":\"2\"}"));
        // setup() takes the page to resumed and visible; the controller is kept so tearDown can
        // pause, stop and destroy it.
        mChat = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup();
        return mChat.get();
    }

    /** Taps the function at position of the "+" panel, checking its name. */
    private static void tapFunction(IMChatCommonPage page, int position, String name) {
        // tapFunction does not open the panel; it requires the "+" panel to be visible already
        // once the chat has opened.
        assertEquals(View.VISIBLE, page.findViewById(R.id.im_chat_base_more).getVisibility());
        ViewPager pager = page.findViewById(R.id.send_more_viewpager);
        GridView functions = null;
        // functions ends as the last pager child whose grid has an adapter.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            functions = grid.getAdapter() != null ? grid : functions;
        }
        SendMoreAdapter items = (SendMoreAdapter) functions.getAdapter();
        // The name check pins the position (0 for 图片, 1 for 视频 in these tests), so a reordered
        // panel fails here instead of tapping the wrong function.
        assertEquals(name, items.mData.get(position).onContent());
        // performItemClick runs the grid's item listener with the view bound for that position.
        functions.performItemClick(items.getView(position, null, functions), position, 0);
    }

    /** The "+" panel's video opens the video list; the picked video plays in the IM player, whose send goes into the chat. */
    @Test
    public void videoPickedAndSentFromThePlayerGoesIntoTheChat() {
        IMChatCommonPage page = openChat("2604");
        tapFunction(page, 1, "视频");
        // The intent is kept so that the list's result can later be returned to the page as the
        // answer to this request.
        Intent select = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), select.getComponent().getClassName());

        // Built from the chat's intent, so the list sees what the chat passed it.
        VideoSelectActivity videos = Robolectric.buildActivity(VideoSelectActivity.class, select).setup().get();
        VideoItem picked = new VideoItem();
        picked.videoPath = "/sdcard/DCIM/car.mp4";
        // The duration is in milliseconds: 75000 ms is 75 s, which is 1 min 15 s and is shown
        // later as 1:15.
        picked.duration = 75000;
        // what the list's upload button hands on for the picked video
        videos.uploadVideo(picked);
        // The player is only started, never built. Its OK result, which carries the picked item
        // under VIDEO_PLAY, is handed straight back to the list.
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(IMVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        shadowOf(videos).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("VIDEO_PLAY", picked));
        // On that result the list is expected to finish with a result of its own.
        assertTrue(videos.isFinishing());

        // The list's result intent reaches the page as the answer to the select intent.
        shadowOf(page).receiveResult(select, Activity.RESULT_OK, shadowOf(videos).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        // getChildAt reads the laid-out rows, and the sent video is the last one.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("1:15", ((TextView) row.findViewById(R.id.video_duration)).getText().toString());
    }

    /** The "+" panel's pictures open the IM album; a picture sent there shows in the chat and its tap opens the viewer. */
    @Test
    public void pictureSentFromTheAlbumShowsInTheChatAndOpensInTheViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMChatCommonPage page = openChat("2603");
        tapFunction(page, 0, "图片");
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(GridAlbumActivity.class.getName(), album.getComponent().getClassName());

        File picture = new File(app.getCacheDir(), "im_picture.png");
        // A real 64x48 PNG is written so the sent path names an existing image file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        // picsend true, with the single path wrapped in ImageUrlsWrapper under selected_img_data,
        // is the album's answer that the page is expected to send.
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("picsend", true)
                .putExtra("selected_img_data", new ImageUrlsWrapper(Collections.singletonList(picture.getPath()))));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        // The sent picture is the last row; tapping its pic view opens the viewer.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.pic).performClick();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives its pictures as a parcelable list under this key, and the first
        // entry's url is the local path that was sent.
        ArrayList<ImageInfoWrapper> shown = viewer.getParcelableArrayListExtra("com.android.gmacs.msg.view.IMAGE_INFO");
        assertEquals(picture.getPath(), shown.get(0).mUrl);
    }

    /** Back on the viewer of a received picture that has not loaded (no enter zoom ran) closes it. */
    @Test
    public void backClosesTheViewerOfAReceivedPictureThatHasNotLoaded() {
        IMChatCommonPage page = openChat("2605");
        IMImageMsg picture = new IMImageMsg();
        // a reserved host that never resolves: the picture cannot load
        picture.mUrl = "https://pic.example/im/car.jpg";
        picture.mWidth = 400;
        picture.mHeight = 300;
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(new Message(
                new Message.MessageUserInfo("2605", 2), new Message.MessageUserInfo("1601", 2), picture, false));
        // Runs what delivery posted, so the row is laid out before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        list.getChildAt(0).findViewById(R.id.pic).performClick();
        ActivityController<ImageActivity> viewer =
                Robolectric.buildActivity(ImageActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        viewer.get().onBackPressed();
        // the exit zoom's frames, then its end; a refused value (NaN) is logged here where a device throws
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // An empty log for PropertyValuesHolder means no animated value was refused during the
        // exit zoom.
        assertTrue(ShadowLog.getLogsForTag("PropertyValuesHolder").isEmpty());
        assertTrue(viewer.get().isFinishing());
        // The viewer is taken down here because tearDown only takes down the chat.
        viewer.pause().stop().destroy();
    }

    @Test
    public void receivedVideoShowsItsLengthAndItsTapPlaysIt() {
        IMChatCommonPage page = openChat("2602");
        Application app = RuntimeEnvironment.getApplication();

        IMVideoMsg video = new IMVideoMsg();
        video.mUrl = "file:///sdcard/im/car.mp4";
        video.mThumbnailUrl = "file:///sdcard/im/car.jpg";
        // A 720x1280 thumbnail is taller than wide, which is the portrait case the height check
        // below covers.
        video.mThumbnailWidth = 720;
        video.mThumbnailHeight = 1280;
        // Here the duration is in seconds: 75 s is 1 min 15 s, shown as 1:15.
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
        // A received video shows no progress view.
        assertEquals(View.GONE, row.findViewById(R.id.progress_view).getVisibility());
        // a portrait thumbnail keeps its shape inside the bubble bounds
        View pic = row.findViewById(R.id.pic);
        // The pic view's height follows the im_chat_msg_video_msg_height dimension rather than the
        // thumbnail's 1280.
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_height), pic.getLayoutParams().height);

        // the row ignores taps in the first 500 ms of the clock (Robolectric's starts near 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        pic.performClick();
        // The launch is posted, so the looper runs for another 200 ms before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent play = shadowOf(page).getNextStartedActivity();
        assertNotNull(play);
        assertEquals(IMVideoAndImageActivity.class.getName(), play.getComponent().getClassName());
        // The player intent carries the sender's uid as userId.
        assertEquals("2602", play.getStringExtra("userId"));

        IMVideoAndImageActivity player = Robolectric.buildActivity(IMVideoAndImageActivity.class, play).setup().get();
        // Runs what the player posted on start, so its VideoView holds the url by the time it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        VideoView view = player.findViewById(R.id.im_video_image_player);
        assertEquals("file:///sdcard/im/car.mp4", shadowOf(view).getVideoURIString());
        // The error view stays gone while the video is set.
        assertEquals(View.GONE, player.findViewById(R.id.im_video_image_error).getVisibility());
    }

    /** A received video's thumbnail is asked for at the size its bubble shows, from the first bind on. */
    @Test
    public void receivedVideoThumbnailIsAskedForAtItsBubbleSize() throws Exception {
        // The thumbnail url points at this local server, which records the request so its path can
        // be read.
        MockWebServer server = new MockWebServer();
        IMChatCommonPage page = openChat("2606");
        IMVideoMsg video = new IMVideoMsg();
        video.mUrl = "file:///sdcard/im/car.mp4";
        video.mThumbnailUrl = server.url("/im/car.jpg").toString();
        video.mThumbnailWidth = 720;
        video.mThumbnailHeight = 1280;
        WChatClient.at(0).getMessageManager().deliverReceivedMessage(new Message(
                new Message.MessageUserInfo("2606", 2), new Message.MessageUserInfo("1601", 2), video, false));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        View pic = list.getChildAt(0).findViewById(R.id.pic);
        // the drawee is not told here that its row is shown, as a screen tells it
        pic.onVisibilityAggregated(true);
        // The path must carry the bubble's layout height and width as the h and w query values, in
        // that order; takeRequest waits up to 5 s for the request.
        assertEquals("/im/car.jpg?h=" + pic.getLayoutParams().height + "&w=" + pic.getLayoutParams().width,
                server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The server is shut down so its port is released.
        server.shutdown();
    }
}
