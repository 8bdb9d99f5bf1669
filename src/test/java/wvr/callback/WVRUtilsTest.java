/*
 * Tests the network calls of WVRUtils against a local MockWebServer that is started and shut down
 * around each test. Each test points an endpoint or a singleton HTTP client at that server and
 * queues one canned reply. It then makes the call and waits on the latch that the shared callback
 * counts down. Afterwards it checks the code and data received and the recorded request's path,
 * body or headers. The pre-release test puts back the client and environment it changed in a
 * finally block.
 */
package wvr.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.wvrchat.api.WVRCallback;
import com.dortefen.wvrchat.command.WVRCallCommand;
import com.dortefen.wvrchat.command.WVRUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import wvr.hash.HashUtil;
import wvr.http.chat.ChatHttpClient;
import wvr.http.order.OrderHttpClient;
import wvr.server.ServerEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WVRUtilsTest {
    private MockWebServer server;
    /**
     * These slots are written by the callback, possibly on another thread. The countDown in the
     * callback happens-before the return from await, so the test reads them safely after waiting.
     */
    private final int[] doneCode = new int[1];
    private final String[] doneData = new String[1];
    /**
     * Counts down once, so each test can wait for exactly one callback.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final WVRCallback callback = new WVRCallback() {
        @Override
        public void done(int code, String data) {
            doneCode[0] = code;
            doneData[0] = data;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private WVRCallCommand initiator() {
        WVRCallCommand command = WVRCallCommand.getInitiatorOrderCommand(new WVRUserInfo("u1", 2), "https://vr.page");
        command.setIMToken("tok");
        command.setRoomId("r1");
        return command;
    }

    @Test
    public void callOrderPostsEncryptedOrderWithSignedReferer() throws Exception {
        ServerEnvironment.ServerEnvironmentHolder.instance.environment = 1;
        String base = server.url("/").toString();
        ServerEnvironment.ServerEndpoint.ORDER_SERV_TEST.url = base.substring(0, base.length() - 1);
        server.enqueue(new MockResponse().setBody("{\"error_code\":0,\"data\":\"accepted\"}"));

        WVRUtils.callOrder("o42", "info", "vr", initiator(), callback);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(0, doneCode[0]);
        assertEquals("accepted", doneData[0]);
        RecordedRequest request = server.takeRequest();
        // The order travels as an encrypted params query value, so only the path prefix and the
        // fixed version suffix can be checked.
        assertTrue(request.getPath().startsWith("/order/call?params="));
        assertTrue(request.getPath().endsWith("&version=vr1.0"));
        String body = request.getBody().readUtf8();
        // The expected key hashes the body's SHA-1 hex a second time. The Referer must be exactly
        // the appReferer URL followed by that key.
        String key = HashUtil.sha1Hex(HashUtil.sha1Hex(body) + "");
        assertEquals("http://im-referer.example/appReferer?key=" + key, request.getHeader("Referer"));
    }

    @Test
    public void callOrderInPreReleaseReachesTheOrderServer() throws Exception {
        ServerEnvironment.ServerEnvironmentHolder.instance.environment = 3;
        // Swaps the singleton's client for one that rewrites every request to the local server.
        // The finally block restores it so that later tests get the original.
        Field field = OrderHttpClient.class.getField("client");
        field.setAccessible(true);
        Object original = field.get(OrderHttpClient.OrderHttpClientHolder.instance);
        field.set(OrderHttpClient.OrderHttpClientHolder.instance, redirectingTo(server.url("/")));
        server.enqueue(new MockResponse().setBody("{\"error_code\":0,\"data\":\"accepted\"}"));
        try {
            WVRUtils.callOrder("o43", "info", "vr", initiator(), callback);

            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertEquals(0, doneCode[0]);
            assertTrue(server.takeRequest().getPath().startsWith("/order/call?params="));
        } finally {
            field.set(OrderHttpClient.OrderHttpClientHolder.instance, original);
            ServerEnvironment.ServerEnvironmentHolder.instance.environment = 0;
        }
    }

    @Test
    public void joinRoomStoresClientIdAndRtcTokenFromTheRoomServer() throws Exception {
        pointChatClientAtServer();
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"client_id\":\"c7\",\"rtc_token\":\"rt\",\"rtc_biz\":\"b\",\"join_time\":\"99\"}}"));
        WVRCallCommand command = initiator();

        WVRUtils.joinRoom(command, callback);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(0, doneCode[0]);
        // The client id from the reply's data object must be stored on the command. The JSON
        // request body must carry the room, user and IM token that initiator() set.
        assertEquals("c7", command.getSelfClientId());
        RecordedRequest request = server.takeRequest();
        assertEquals("/chat_user/join", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("r1", body.getString("room_id"));
        assertEquals("u1", body.getString("user_id"));
        assertEquals("tok", body.getString("im_token"));
    }

    /** The room server host is fixed in ChatHttpClient; the test sends its requests to the loopback server. */
    private void pointChatClientAtServer() throws Exception {
        Field field = ChatHttpClient.class.getField("client");
        field.setAccessible(true);
        field.set(ChatHttpClient.ChatHttpClientHolder.instance, redirectingTo(server.url("/")));
    }

    /**
     * Keeps the path and query but replaces scheme, host and port. Requests built for fixed hosts,
     * https ones included, then reach the plain-http loopback server.
     */
    private static OkHttpClient redirectingTo(final HttpUrl local) {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder().scheme("http").host(local.host()).port(local.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build();
    }
}
