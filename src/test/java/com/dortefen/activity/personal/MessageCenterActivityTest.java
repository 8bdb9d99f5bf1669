package com.dortefen.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.WubaSetting;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.jump.JumpSDK;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The old message center page loads the messages from the url of its jump bean and
 * lists them (unread ones with a dot); "clear all" becomes possible once there are messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void loadsAndListsTheMessagesOfTheJumpBeanUrl() throws Exception {
        MockWebServer server = new MockWebServer();
        // The dispatcher answers by path. Only requests under /msg/list get the two-message body,
        // and any other path gets a 404 with no messages. Message 7 has no "read" field and
        // message 6 has "read" true; the row checks at the end depend on that order and that flag.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/msg/list")) {
                    return new MockResponse().setBody("{\"data\":[{\"id\":7,\"title\":\"你的信息已通过审核\",\"content\":\"{}\",\"time\":\"10:01\"},"
                            + "{\"id\":6,\"title\":\"欢迎\",\"content\":\"{}\",\"time\":\"09:00\",\"read\":true}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        try {
            PageJumpBean bean = new PageJumpBean();
            bean.setTitle("系统消息");
            // The bean carries the full server address including /msg/list, so the path the
            // activity requests starts with the prefix the dispatcher expects.
            bean.setUrl(server.url("/msg/list").toString());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class);
            intent.putExtra("jump_bean", bean);
            // setup() runs the activity through create, start and resume. The reply arrives from
            // the network off the main thread, so the list is filled later, which is why the loop
            // below polls.
            MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();

            ListView list = activity.findViewById(R.id.message_center_list);
            // Polls at most 250 times with a 20 ms sleep, about five seconds. Each idle runs the
            // work posted to the main looper, such as the callback that sets the adapter.
            for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(2, list.getAdapter().getCount());
            assertEquals("系统消息", ((TextView) activity.findViewById(R.id.title)).getText().toString());
            // The right button is expected to be enabled because at least one message was loaded.
            assertTrue(activity.findViewById(R.id.title_right_btn).isEnabled());
            android.view.View row = list.getAdapter().getView(0, null, list);
            assertEquals("你的信息已通过审核", ((TextView) row.findViewById(R.id.message_item_title)).getText().toString());
            // Row 0 is message 7, which has no "read" flag, so its unread dot is VISIBLE. Row 1 is
            // the read message, whose dot must be INVISIBLE rather than GONE for the next check to
            // pass.
            assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.message_item_unread).getVisibility());
            assertEquals(android.view.View.INVISIBLE,
                    list.getAdapter().getView(1, null, list).findViewById(R.id.message_item_unread).getVisibility());
        } finally {
            // Shutting the server down in finally releases it even when an assertion above fails.
            server.shutdown();
        }
    }

    /** The native page name "mymessage" (DistributeJumpUtil) opens the page on the default list. */
    @Test
    public void routeMymessageOpensThePageOnTheDefaultList() throws Exception {
        MockWebServer server = new MockWebServer();
        // A queued reply answers the first request whatever its path, so the path is checked
        // separately at the end with takeRequest.
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"id\":9,\"title\":\"欢迎\",\"content\":\"{}\",\"time\":\"09:00\"}]}"));
        server.start();
        String previous = WubaSetting.MOBILE_API_HOME;
        // Points the static API home at the server so the default list request reaches it. The
        // previous value is restored in finally because the static stays set for later tests in
        // the same run.
        WubaSetting.MOBILE_API_HOME = server.url("/api/").toString();
        try {
            // The internal scheme given here matches the "wbmain" scheme of the protocol string
            // resolved on the next line.
            JumpSDK.init(RuntimeEnvironment.getApplication(), new JumpSDK.Config().setInternalScheme("wbmain"));
            Intent intent = PageTransferManager.getJumpIntentByProtocol(RuntimeEnvironment.getApplication(), "wbmain://jump/core/mymessage");
            // Confirms that the route resolved to this activity before building the activity from
            // that same intent.
            assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
            MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();

            ListView list = activity.findViewById(R.id.message_center_list);
            for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, list.getAdapter().getCount());
            // No title is passed in with this route, so the page is expected to show "消息中心".
            assertEquals("消息中心", ((TextView) activity.findViewById(R.id.title)).getText().toString());
            // takeRequest returns the first recorded request, which is the one made for the
            // default list.
            assertTrue(server.takeRequest().getPath().contains("message/list"));
        } finally {
            WubaSetting.MOBILE_API_HOME = previous;
            server.shutdown();
        }
    }
}
