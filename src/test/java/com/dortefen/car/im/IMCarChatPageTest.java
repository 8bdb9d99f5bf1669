/*
 * Runs the car IM chat page under Robolectric, with login, stored location and page routing set up
 * by hand. The first test opens a car-category chat through the chat-detail jump URL and checks
 * that the more panel offers only the location item. Tapping that item must put one location
 * message from the user into the list, with the stored coordinates. The second test swaps in an
 * HTTP client that fails every call, fires the IMCarCarSourceManager card requests, and checks
 * that no exception reaches the main thread's uncaught handler.
 */
package com.dortefen.car.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.car.im.carsource.IMCarCarSourceManager;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.LocationMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.chatbase.jump.IMPageTransferManager;
import com.dortefen.imsg.jump.imcore.IMCoreCommonTransfer;
import com.dortefen.imsg.jump.imcore.IMCoreInterceptor;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.trade.api.transfer.handler.CoreTransferHandler;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class IMCarChatPageTest {

    @Test
    public void personalCarChatOffersOnlyTheLocationWhichSendsTheLastPosition() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.mAppContext = app;
        // Gives the app a native library directory that exists in the test sandbox, set before
        // Fresco starts.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        // (re)started directly: a test shut down before leaves Fresco marked started but unusable
        Fresco.initialize(app);
        // Logs in as user 3101, the side that chats with partner 3102 in the jump parameters
        // below.
        IMClient.getIMUserHandle().login(app, "3101", "ppu", "", "me");
        // Stored latitude, longitude and place text; the location message sent later carries these
        // coordinates.
        app.getSharedPreferences("com.dortefen.public", Context.MODE_PRIVATE).edit()
                .putString("lat", "39.9").putString("lon", "116.4").putString("locationText", "朝阳区").commit();
        // role 1 (the post owner's side): the dealer card and tips requests stay off (no network here)
        PageTransferManager.registerTrasferHandler(CoreTransferHandler.getInstance());
        // as the app's start registers it (once per process; another test may have replaced it)
        IMPageTransferManager.registerCoreTransfer("im_chatdetail",
                new IMCoreInterceptor(IMCoreCommonTransfer.getInstance().getCacheSync("im_jump")));
        // a car chat (the car category) opens through the IM chat route
        Intent intent = PageTransferManager.getJumpIntentByProtocol(app, "wbmain://jump/im/chatDetail?params=" + Uri.encode(
                "{\"uid\":\"3102\",\"userSource\":\"2\",\"rootcateid\":\"29\",\"isbiz\":\"0\",\"role\":\"1\"}"));
        // The jump intent has to name IMCarChatPage for the rest of the test to exercise the car
        // page.
        assertEquals(IMCarChatPage.class.getName(), intent.getComponent().getClassName());

        ActivityController<IMCarChatPage> controller = Robolectric.buildActivity(IMCarChatPage.class, intent).setup();
        IMCarChatPage page = controller.get();
        GridView more = findGrid(page.findViewById(R.id.im_chat_base_function_panel));
        assertNotNull(more);
        assertEquals(1, more.getAdapter().getCount());
        View item = more.getAdapter().getView(0, null, more);
        assertEquals("位置", ((TextView) item.findViewById(R.id.send_more_item_text)).getText().toString());
        // Clicks through the grid's item-click path, then idles the looper so the send completes.
        more.performItemClick(item, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.im_chat_base_msg_list);
        assertEquals(1, list.getAdapter().getCount());
        LocationMessage sent = (LocationMessage) list.getAdapter().getItem(0);
        assertTrue(sent.was_me);
        // Coordinates stored as strings come back as doubles, so they are compared with a 1e-9
        // tolerance.
        assertEquals(39.9, sent.latitude, 1e-9);
        assertEquals(116.4, sent.longitude, 1e-9);
        // Ends the activity's lifecycle so it does not keep running in the process after this
        // test.
        controller.pause().stop().destroy();
    }

    /** With no connection the dealer card and car card requests fail, and the chat stays open. */
    @Test
    public void failedCardRequestsLeaveTheChatRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept so the finally block can put the usual client back.
        OkHttpClient previous = OkHttpHandler.getInstance().getClient();
        // Every request fails with an IOException before any network is reached.
        OkHttpClient offline = new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("no connection");
        }).build();
        RxDataManager.prepareNet(new RxHttpEngineBuilder(app).setOkHttpClient(offline).build());
        // A chat context on a bare activity, with session ids set by hand instead of by a chat
        // page.
        IMChatContext chat = IMChatContext.newBuilder(Robolectric.buildActivity(Activity.class).setup().get()).build();
        chat.getIMSession().mUid = "3101";
        chat.getIMSession().mPatnerID = "3102";
        chat.getIMSession().mInfoid = "1001";
        chat.getIMSession().mRole = "2";
        // on a phone an exception nobody catches on the main thread ends the app
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Records an uncaught exception on this thread instead of letting it end the run; the old
        // handler is restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            IMCarCarSourceManager cards = new IMCarCarSourceManager(chat, "");
            // Two requests, one with an id and one with an empty string, both sent through the
            // failing client.
            cards.requestShopOrSourceCard("s1");
            cards.requestShopOrSourceCard("");
            // For 1.5 s of real time, advances the main looper 100 ms per step and sleeps 20 ms,
            // so background work can finish and post its results.
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
            RxDataManager.prepareNet(new RxHttpEngineBuilder(app).setOkHttpClient(previous).build());
        }
        assertNull("the app crashed", crash[0]);
    }

    /**
     * Depth-first search that returns the first GridView whose adapter holds at least one item, or
     * null if the tree has none; empty grids do not stop the search.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null
                && ((GridView) view).getAdapter().getCount() > 0) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
