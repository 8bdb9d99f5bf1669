/*
 * Runs WebSocketClient against a local MockWebServer. The server side upgrades to a WebSocket and
 * scripts either messages or a close. The tests set the client's url and stop flag directly,
 * trigger handleState(OPEN), and wait on latches because the callbacks arrive on OkHttp's threads.
 * A third test checks the retry delay schedule without any server. Each test gets a freshly
 * started server, which tearDown shuts down.
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import wvr.callback.WVRUtils;

@RunWith(RobolectricTestRunner.class)
public class WebSocketClientTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Code reading WVRUtils.appContext gets the Robolectric application.
        WVRUtils.appContext = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void openConnectsAndForwardsMessagesButHeartbeats() throws Exception {
        // After the upgrade, the server sends a heartbeat first and then one real message.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("@heart");
                webSocket.send("hello");
            }
        }));
        // Copy-on-write lists, because the listener writes from OkHttp's thread while the test
        // thread reads.
        final List<String> messages = new CopyOnWriteArrayList<>();
        final List<String> states = new CopyOnWriteArrayList<>();
        // Released on the first forwarded message. If the heartbeat were forwarded, it would come
        // first and fail the checks below.
        final CountDownLatch gotMessage = new CountDownLatch(1);
        WebSocketClient client = new WebSocketClient();
        // The url already has a query, so the client's added parameter must join it with &.
        client.url = server.url("/room?client=1").toString();
        client.isStopped = false;
        client.listeners.add(new SocketListener() {
            @Override
            public void onMessage(String message) {
                messages.add(message);
                gotMessage.countDown();
            }

            @Override
            public void onDisconnected(int code, String msg) {
                states.add(code + " " + msg);
            }
        });

        // Handing the client the OPEN state starts the connection.
        client.handleState(WebSocketClient.ConnectionState.OPEN);

        assertTrue(gotMessage.await(5, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Shows that the client appends a timestamp parameter to the existing query.
        assertTrue(request.getPath().startsWith("/room?client=1&timestamp="));
        assertTrue(client.isConnected);
        // The first state report carries code 101 and the upgrade response's message.
        assertEquals("101 Success , Switching Protocols", states.get(0));
        // Only "hello" arrives, which shows "@heart" is filtered as a heartbeat and not forwarded.
        assertEquals(1, messages.size());
        assertEquals("hello", messages.get(0));
        // Closes the client's side before tearDown shuts the server down.
        client.cancelSocket();
    }

    @Test
    public void serverCloseTellsListenersTheSocketClosed() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // The server closes with code 1000 and reason "bye" right after opening.
                webSocket.close(1000, "bye");
            }
        }));
        final List<String> states = new CopyOnWriteArrayList<>();
        final CountDownLatch closed = new CountDownLatch(1);
        final WebSocketClient client = new WebSocketClient();
        client.url = server.url("/room?client=1").toString();
        client.isStopped = false;
        client.listeners.add(new SocketListener() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onDisconnected(int code, String msg) {
                states.add(code + " " + msg);
                // OkHttp reports the socket closed only after this side also closes. The listener
                // therefore answers the "Closing" report with a close of the same code; without
                // that, the latch would time out.
                if (msg.startsWith("Closing")) {
                    // the owner answers the server's close frame
                    client.webSocket.close(code, null);
                } else if ("Closed".equals(msg)) {
                    closed.countDown();
                }
            }
        });

        client.handleState(WebSocketClient.ConnectionState.OPEN);

        // The wait is bounded at 5 seconds, and the failure message prints every state heard.
        boolean told = closed.await(5, TimeUnit.SECONDS);
        assertTrue("told of the close: " + states, told);
        // The last report is "1000 Closed", echoing the code the server sent.
        assertEquals("1000 Closed", states.get(states.size() - 1));
    }

    @Test
    public void retryBacksOffByFibonacciSecondsAndGivesUpPastTenMinutes() {
        WebSocketClient client = new WebSocketClient();
        client.isStopped = false;

        // 13th failure: 37 + 1000 * fib(14) = 377037 ms, still under the 600 s limit
        client.retryCount = 13;
        // One disconnect raises retryCount from 13 to 14, and the delay uses that new count.
        client.handleState(WebSocketClient.ConnectionState.DISCONNECTED);
        assertEquals(14, client.retryCount);
        assertNotNull(client.retryTask);
        // Removes the pending retry so the next case starts without one.
        client.cancelRetry();

        // next failure: 37 + 1000 * fib(15) = 610037 ms, past the limit, so no retry is scheduled
        client.handleState(WebSocketClient.ConnectionState.DISCONNECTED);
        // The count still rises past the limit; only the scheduling stops.
        assertEquals(15, client.retryCount);
        assertNull(client.retryTask);
    }
}
