/*
 * Runs the call SDK's static entry points against a MockWebServer that serves both the TURN
 * credential endpoint and the room WebSocket. A join runs init, server config, call parameters,
 * local renderer and callback, then joinRoom. The SDK then fetches ICE servers over HTTP, opens
 * the room socket, checks in and publishes an offer. Callback events and room messages are
 * recorded as they arrive on other threads, and the test asserts their order and content. Each
 * test ends with release, a main-looper drain and a server shutdown.
 */
package com.dortefen.wmrtc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.wrtc.SurfaceViewRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class WMRTCTest {
    private MockWebServer server;
    /**
     * Copy-on-write, so callbacks on other threads can append while the polling loop reads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Every JSON message the room socket receives, in arrival order. The join test expects the
     * check-in at index 0 and the in request at index 1.
     */
    private final List<JSONObject> roomRequests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        WMRTC.release();
        // Runs whatever release posted to the main looper before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        server.shutdown();
    }

    /** A room server that accepts the check-in and answers the published offer. */
    private WebSocketListener roomServer() {
        return new WebSocketListener() {
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Echoes the client's close code so the closing handshake completes.
                webSocket.close(code, null);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    JSONObject request = new JSONObject(text);
                    roomRequests.add(request);
                    // Messages with any other request type are recorded but get no reply.
                    String type = request.optString("request");
                    if ("check_in".equals(type)) {
                        // Code 0 accepts the check-in; the test then expects the SDK's in request
                        // as the second message.
                        webSocket.send("{\"response\":\"check_in\",\"code\":0}");
                    } else if ("in".equals(type)) {
                        // A minimal SDP answer with one audio line. It goes into the reply as a
                        // JSON string, not as a nested object.
                        JSONObject jsep = new JSONObject().put("type", "answer")
                                .put("sdp", "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n");
                        webSocket.send(new JSONObject().put("response", "in").put("code", 0)
                                .put("stream_index", "s1").put("jsep", jsep.toString()).toString());
                    }
                } catch (Exception e) {
                    // Rethrown unchecked because the listener method cannot throw checked
                    // exceptions.
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @Test
    public void joinRoomChecksInPublishesOfferAndConnectsTheCall() throws Exception {
        // MockWebServer hands out queued replies in request order. The first answers the /turn
        // POST with one TURN server, and the second serves the socket upgrade.
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"ice_servers\":[{\"urls\":\"turn:turn.test:3478\",\"username\":\"u\",\"credential\":\"p\"}]}}"));
        server.enqueue(new MockResponse().withWebSocketUpgrade(roomServer()));

        WMRTC.init(RuntimeEnvironment.getApplication());
        // Host and port are passed separately; the upgrade path built from them is checked below.
        WMRTC.configServerWithSocketURL("ws://" + server.getHostName(), String.valueOf(server.getPort()));
        // Audio only; the published offer is expected to carry an audio media line.
        WMRTC.setCallParameters(new CallParameters.Build().enableVideoCall(false).build());
        WMRTC.initLocalViewRenderer(null);
        WMRTC.setWMRTCCallback(new RecordingCallback());
        Map<String, String> room = new HashMap<>();
        room.put(WMRTC.Params.KEY_ROOM_ID, "room9");
        room.put(WMRTC.Params.KEY_CLIENT_ID, "c1");
        room.put(WMRTC.Params.KEY_TOKEN, "tk");
        room.put(WMRTC.Params.KEY_BIZ, "im");
        room.put(WMRTC.Params.KEY_STREAM_INDEX, "s1");
        WMRTC.joinRoom(room);

        // Polls for up to five seconds, draining the main looper on each pass so callbacks posted
        // there reach the recorder. The wait ends early once c1 is connected.
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains("connected c1") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The event list is the failure message, so a failing run shows which steps happened.
        assertTrue(events.toString(), events.contains("status 1001"));
        assertTrue(events.toString(), events.contains("connected c1"));
        // Requests come out in arrival order: the TURN fetch first, then the WebSocket upgrade.
        RecordedRequest turn = server.takeRequest();
        assertEquals("/turn", turn.getPath());
        assertEquals("c1", new JSONObject(turn.getBody().readUtf8()).getString("rtc_client_id"));
        RecordedRequest upgrade = server.takeRequest();
        // Only the start of the upgrade query (biz, client_id) and its end (version, room_id) are
        // pinned; the middle is not checked.
        assertTrue(upgrade.getPath().startsWith("/room?biz=im&client_id=c1"));
        assertTrue(upgrade.getPath().endsWith("&version=1&room_id=room9"));
        assertEquals("check_in", roomRequests.get(0).getString("request"));
        JSONObject in = roomRequests.get(1);
        assertEquals("in", in.getString("request"));
        assertEquals("room9", in.getString("room_id"));
        // The client sends its offer as a nested jsep object, unlike the server's answer, which is
        // a string.
        assertEquals("offer", in.getJSONObject("jsep").getString("type"));
        assertTrue(in.getJSONObject("jsep").getString("sdp").contains("m=audio"));
    }

    @Test
    public void joinRoomWithoutRoomIdReportsJoinError() {
        WMRTC.init(RuntimeEnvironment.getApplication());
        WMRTC.setCallParameters(new CallParameters.Build().enableVideoCall(false).build());
        WMRTC.initLocalViewRenderer(null);
        WMRTC.setWMRTCCallback(new RecordingCallback());

        // An empty map has no room id. After one looper drain the test expects error 2001 with the
        // message roomInfo params error, with no server queued.
        WMRTC.joinRoom(new HashMap<String, String>());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.toString(), events.contains("error 2001 roomInfo params error"));
    }

    /**
     * Records the asserted callbacks as short strings such as status 1001 or connected c1; the
     * other callbacks do nothing.
     */
    private class RecordingCallback implements WMRTCCallback {
        @Override
        public void onError(int status, int errorCode, String errorMessage) {
            // The error code is left out of the recorded string; only status and message are kept.
            events.add("error " + status + " " + errorMessage);
        }

        @Override
        public void onRoomStatus(int status, String message) {
            events.add("status " + status);
        }

        @Override
        public void onCallConnected(Client client) {
            events.add("connected " + client.getClientId());
        }

        @Override
        public void onRemoteUserInRoom(Client client) {
        }

        @Override
        public void onRemoteUserOutRoom(Client client) {
        }

        @Override
        public void onExitedRoom() {
            events.add("exited");
        }

        @Override
        public void onReJoinRoom(RoomInfo roomInfo) {
        }

        @Override
        public void onJoinRoomCheckIn(int status, String errorMessage) {
            events.add("checkin " + status);
        }

        @Override
        public void onJoinRoomApply(Client client) {
        }

        @Override
        public void onJoinRoomConfirm(String confirmType, String roomSecret) {
        }

        @Override
        public void onAgreeRemoteUserJoinRoom(int status, Client client) {
        }

        @Override
        public void onRemoteUserCameraState(Client client, String result) {
        }

        @Override
        public void onPenetrateInfo(Client client, String message) {
        }

        @Override
        public void onApplicantConfirmResult(Client client, String result) {
        }

        @Override
        public void onCoerciveLeaveRoom() {
        }

        @Override
        public void onAudioLevelChange(Client client, int audioLevel) {
        }

        @Override
        public void onFirstFrameRendered(SurfaceViewRenderer renderer) {
        }

        @Override
        public void didChangeVideoSize(SurfaceViewRenderer renderer, int width, int height) {
        }
    }
}
