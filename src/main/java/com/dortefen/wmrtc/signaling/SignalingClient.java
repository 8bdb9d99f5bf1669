/*
 * Runs one room's signaling session. onMessageReceived stores the connection parameters and queues
 * connectInternal. That fetches a TURN/ICE configuration over HTTP and, once it arrives, opens the
 * websocket with a query built from the same parameters. When the channel reports it is connected,
 * the room state becomes CONNECTED and the listener receives the ICE servers. Outgoing requests
 * are JSON built on the shared TaskExecutor from the headers in connectionParams; several of them
 * require the CONNECTED state. onChannelMessage routes incoming replies by their "response" field
 * and server-initiated requests by their "request" field, acknowledging the latter and checking
 * room and client identity before notifying the listener.
 */
package com.dortefen.wmrtc.signaling;

import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wmrtc.api.Client;
import com.dortefen.wmrtc.api.RoomInfo;
import com.dortefen.wmrtc.turn.IceServerConfig;
import com.dortefen.wmrtc.turn.TurnRequest;
import com.dortefen.wmrtc.util.TaskExecutor;
import com.dortefen.wmrtc.util.WLogUtils;
import com.dortefen.wmrtc.util.WMRTCUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wrtc.IceCandidate;
import org.wrtc.SessionDescription;

public class SignalingClient implements SignalingCallback, WebSocketChannelClient.WebSocketEvents {

  private static final String TAG = "WebSocketClient";

  /**
   * Serial executor shared with the websocket channel; nearly all state changes and sends are
   * queued here so they run one after another. It is started in the constructor and stopped when
   * the channel closes with requestStop.
   */
  private final TaskExecutor taskQueue;
  /**
   * Replaced with a new channel on every connectInternal call; the send paths assume a connect has
   * already run.
   */
  private WebSocketChannelClient webSocket;
  private SignalingEvents listener;

  /**
   * Set by onMessageReceived. headers supplies room_id, biz, client_id, token, coordinate and
   * room_secret; params is appended as extra key=value pairs to the websocket query.
   */
  private SignalingMessage connectionParams;

  /**
   * Kept from the TURN reply until the channel first reports it is connected, then passed to
   * listener.onIceServers.
   */
  private IceServerConfig iceServerInfo;
  /**
   * NEW at construction and at each connect, CONNECTED after onChannelConnected, CLOSED after
   * disconnect, and ERROR after the first reported error. While it is ERROR, further reportError
   * or reportRoomError calls notify nobody.
   */
  private RoomState roomState;

  /**
   * Highest "seq" seen per camera client id in info_camera requests, used to drop stale or
   * repeated notifications.
   */
  private ConcurrentHashMap<String, Double> lastSeqMap = new ConcurrentHashMap<>();

  public SignalingClient(SignalingEvents listener, TaskExecutor taskExecutor) {
    this.listener = listener;
    this.taskQueue = taskExecutor;
    roomState = RoomState.NEW;
    taskExecutor.start();
  }

  /**
   * Turns the checked JSONException into a RuntimeException so the message builders can call put
   * without their own try blocks. The builders' catch (Exception) blocks then log it and drop the
   * message.
   */
  private static void putJson(JSONObject json, String key, Object value) {
    try {
      json.put(key, value);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onMessageReceived(SignalingMessage params) {
    this.connectionParams = params;
    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        connectInternal();
      }
    });
  }

  @Override
  public void onRoomLeft() {
    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        disconnectInternal();
      }
    });
  }

  @Override
  public void onConnectionChanged(final boolean enable) {
    if (connectionParams == null){
      WLogUtils.d(TAG, "发送camera操作失败");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        WLogUtils.d(TAG, "sendCameraEnabled");
        JSONObject client = null;
        JSONObject jsonObject = new JSONObject();
        try {
          putJson(jsonObject, "request", "camera");
          putJson(jsonObject, "transaction", WMRTCUtils.generateTransaction());
          // System.nanoTime() grows within one process, so later camera requests from this client
          // carry larger seq values.
          putJson(jsonObject, "seq",System.nanoTime());
          putJson(jsonObject, "room_id", connectionParams.headers.get("room_id"));

          client = new JSONObject();
          putJson(client, "biz", connectionParams.headers.get("biz"));
          putJson(client, "client_id", connectionParams
              .headers
              .get("client_id"));
          putJson(jsonObject, "client", client);

          if (enable) {
            putJson(jsonObject, "type", "0");
          } else {
            putJson(jsonObject, "type", "1");
          }

          // Any exception while building or sending is logged and the request is dropped; the
          // listener is not told.
          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "sendCameraEnabled异常: " + e.toString());
        }
      }
    });
  }

  /**
   * 发送透传消息
   */
  @Override
  public void sendPenetrateMessage(final String message) {
    // Like the camera request but with no seq; the caller's text is sent as the string
    // penetrate_message. A non-zero reply code is mapped to room error 2008.
    if (connectionParams == null){
      WLogUtils.d(TAG, "发送透传消息失败");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        WLogUtils.d(TAG, "sendPenetrateMessage");
        JSONObject client = null;
        JSONObject jsonObject = new JSONObject();
        try {
          putJson(jsonObject, "request", "penetrate");
          putJson(jsonObject, "transaction", WMRTCUtils.generateTransaction());
          putJson(jsonObject, "room_id", connectionParams.headers.get("room_id"));

          client = new JSONObject();
          putJson(client, "biz", connectionParams.headers.get("biz"));
          putJson(client, "client_id", connectionParams
              .headers
              .get("client_id"));
          putJson(jsonObject, "client", client);
          putJson(jsonObject, "penetrate_message", message);

          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "sendPenetrateMessage异常: " + e.toString());
        }
      }
    });
  }

  /**
   * 建立wss连接
   */
  private void connectInternal() {
    WLogUtils.d(TAG, "Connect to room internal");
    //获取turn地址
    String turnUrl = WMRTCUtils.getRequestTurnUrl();
    String postContent = buildTurnPostContent();
    if (TextUtils.isEmpty(postContent)) {
      reportError("get request turn message is empty");
      return;
    }

    // Resetting to NEW lets onChannelConnected notify the listener again and lets a later error be
    // reported even if an earlier one set ERROR.
    roomState = RoomState.NEW;

    webSocket = new WebSocketChannelClient(taskQueue, this);

    TurnRequest.TurnCallback turnCallback = new TurnRequest.TurnCallback() {
      @Override
      public void onTurnReceived(final IceServerConfig iceParams) {
        // The TURN reply is moved back onto the task queue so the channel setup runs in order with
        // the other queued work.
        taskQueue.execute(new Runnable() {
          @Override
          public void run() {
            onTurnServerReceived(iceParams);
          }
        });
      }

      @Override
      public void onError(int code, String errorMessage) {
        // reportError queues its own state change, so this error path does not need its own hop
        // onto the queue.
        reportError(errorMessage);
      }
    };

    TurnRequest turnRequest = new TurnRequest(turnUrl, postContent, turnCallback);

    turnRequest.requestTurn();

  }

  /**
   * Returns null without connection parameters, and connectInternal treats that as an empty body.
   * A null headers map throws inside the try, which also leaves null. With org.json, putting a
   * null value removes the key, so missing headers give a smaller but non-empty body (for example
   * "{}"), and the connect still goes ahead.
   */
  private String buildTurnPostContent (){
    if (connectionParams == null){
      return null;
    }

    String postContent = null;

    try {
      JSONObject jsonObject = new JSONObject();

      jsonObject.put("rtc_client_id", connectionParams.headers.get("client_id"));
      jsonObject.put("token", connectionParams.headers.get("token"));
      jsonObject.put("coordinate", connectionParams.headers.get("coordinate"));
      postContent = jsonObject.toString();
      WLogUtils.d(TAG, "turn post content ready");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return postContent;
  }

  /**
   * 建立websocket的url参数拼接
   */
  private String buildConnectQuery() {

    StringBuilder query = new StringBuilder();
    if (connectionParams == null) {
      return "";
    }
    try {
      query.append("biz=").append(connectionParams.headers.get("biz"));
      query.append("&client_id=")
          .append(connectionParams.headers.get("client_id"));

      // The order of the extra pairs follows the iteration order of the params map.
      for (Map.Entry<String, String> paramsItem : connectionParams.params.entrySet()) {
        String key = paramsItem.getKey().toString();
        if (!TextUtils.isEmpty(key)) {
          query.append("&").append(key).append("=").append(paramsItem.getValue().toString());
        }
      }
      query.append("&version=").append("1");
      query.append("&room_id=").append(connectionParams.headers.get("room_id"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return query.toString();
  }

  /**
   * The state becomes CLOSED whatever it was before, so later room requests are refused until a
   * new connect and channel-connected event. The close is passed to the channel with the flag set
   * to true.
   */
  private void disconnectInternal() {
    WLogUtils.d(TAG, "Disconnect. Room state: " + roomState);
    if (roomState == RoomState.CONNECTED) {
      WLogUtils.d(TAG, "Closing room.");
    }
    roomState = RoomState.CLOSED;

    if (webSocket != null) {
      webSocket.disconnect(true);
    }
  }

  /**
   * Runs on the task queue after a successful TURN request. A null configuration is treated as a
   * connection error and no channel is opened.
   */
  private void onTurnServerReceived(IceServerConfig turnServerInfo) {
    WLogUtils.d(TAG, "onGetTurnServerSuccess");

    if (turnServerInfo == null) {
      reportError("iceParameters is null");
      return;
    }

    this.iceServerInfo = turnServerInfo;

    //拿到turn信息, 连接websocket建立信令
    String rdsQuery = buildConnectQuery();

    // The full URL is the room connect address, a "?", and the same query that is handed to
    // addAuthParams.
    String wssUrl = WMRTCUtils.getConnectRoomUrl()
        + "?" + rdsQuery;

    // Auth parameters are registered before connect2 so they are in place when the connection is
    // opened.
    if (connectionParams != null && connectionParams.headers != null) {
      webSocket.addAuthParams(rdsQuery, connectionParams.headers);
    }

    webSocket.connect2(wssUrl);

  }

  @Override
  public void onRoomJoined() {
    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        if (webSocket != null && webSocket.getState() == WebSocketChannelClient.ConnectionState.CLOSED) {
          WLogUtils.d(TAG, "reConnectToRoom");
          webSocket.reconnect();
        }
      }
    });
  }

  /**
   * 用户发起进入房间校验请求
   * @param client
   */
  @Override
  public void onClientLeft(Client client) {
    if (connectionParams == null) {
      WLogUtils.d(TAG, "加入房间校验失败，connectionParameters为空");
      reportRoomError(2001, "enter room failed，connectionParameters is null");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        if (roomState != RoomState.CONNECTED) {
          reportRoomError(2001,
              "Sending offer SDP in non connected state.");
          return;
        }
        WLogUtils.d(TAG, "checkInRoom");
        JSONObject jsonObject = new JSONObject();
        try {
          putJson(jsonObject, "request", "check_in");
          putJson(jsonObject, "transaction", WMRTCUtils.generateTransaction());
          putJson(jsonObject, "room_id", connectionParams.headers
              .get("room_id"));
          putJson(jsonObject, "room_secret",connectionParams.headers.get("room_secret"));
          // If client is null, this throws inside the try, and the error is reported as "enter
          // room internal error".
          putJson(jsonObject, "stream_index", client.getStreamIndex());

          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "进入房间校验异常: " + e.toString());
          reportRoomError(2001, "enter room internal error");
        }
      }
    });
  }

  /**
   * 发起进入房间请求，携带offer SDP
   * @param sd
   */
  @Override
  public void onLocalDescription(final SessionDescription sd, final String streamIndex) {
    if (connectionParams == null) {
      WLogUtils.d(TAG, "加入房间失败，connectionParameters为空");
      reportRoomError(2001, "enter room failed，connectionParameters is null");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        if (roomState != RoomState.CONNECTED) {
          reportRoomError(2001,
              "Sending offer SDP in non connected state.");
          return;
        }
        WLogUtils.d(TAG, "inRoom");
        JSONObject jsonObject = new JSONObject();
        try {

          putJson(jsonObject, "request", "in");
          putJson(jsonObject, "transaction", WMRTCUtils.generateTransaction());
          putJson(jsonObject, "room_id", connectionParams.headers
              .get("room_id"));
          putJson(jsonObject, "room_secret",connectionParams.headers.get("room_secret"));
          putJson(jsonObject, "stream_index", streamIndex);
          WLogUtils.d(TAG, "inRoom() streamIndex = " + streamIndex);
          JSONObject sessionDescription = new JSONObject();
          putJson(sessionDescription, "type", "offer");
          if (sd != null) {
            putJson(sessionDescription, "sdp", sd.description);
          } else {
            putJson(sessionDescription, "sdp", "");
          }
          putJson(jsonObject, "jsep", sessionDescription);
          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "进入房间异常: " + e.toString());
          reportRoomError(2001, "enter room internal error");
        }
      }
    });
  }

  /**
   * 用户发起离开房间请求
   * @param streamIndex
   */
  @Override
  public void onServerMessage(final String streamIndex) {
    if (connectionParams == null) {
      WLogUtils.d(TAG, "退出房间失败，connectionParameters为空");
      reportRoomError(2002, "退出房间失败，connectionParameters为空");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        if (roomState != RoomState.CONNECTED) {
          reportRoomError(2002,
              "退出房间失败");
          return;
        }
        WLogUtils.d(TAG, "outRoom");
        JSONObject jsonObject = new JSONObject();
        try {
          putJson(jsonObject, "request", "out");
          putJson(jsonObject, "transaction", WMRTCUtils.generateTransaction());
          putJson(jsonObject, "room_id", connectionParams.headers
              .get("room_id"));
          putJson(jsonObject, "stream_index", streamIndex);

          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "退出房间异常: " + e.toString());
          reportRoomError(2002, "退出房间失败");
        }
      }
    });
  }

  @Override
  public void onClientReady(final Client client, final boolean isAgree) {
    if (connectionParams == null) {
      WLogUtils.d(TAG, "是否同意进入房间操作失败，connectionParameters为空");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        WLogUtils.d(TAG, "agreeRemoteUserInRoom");
        JSONObject jsonObject = new JSONObject();
        try {
          putJson(jsonObject, "request", "apply_confirm");
          putJson(jsonObject, "transaction", WMRTCUtils.generateTransaction());
          putJson(jsonObject, "room_id", connectionParams.headers
              .get("room_id"));

          JSONObject hostClient = new JSONObject();
          putJson(hostClient, "biz", connectionParams.headers
              .get("biz"));
          putJson(hostClient, "client_id", connectionParams.headers
              .get("client_id"));

          putJson(jsonObject, "host_client", hostClient);

          JSONObject sdpClient = new JSONObject();
          putJson(sdpClient, "biz", client.getBiz());
          putJson(sdpClient, "client_id", client.getClientId());
          putJson(sdpClient, "stream_index", client.getStreamIndex());

          putJson(jsonObject, "client", sdpClient);

          if (isAgree) {
            putJson(jsonObject, "type", "1");
          } else {
            putJson(jsonObject, "type", "2");
          }
          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "agreeRemoteUserInRoom异常: " + e.toString());
        }
      }
    });
  }

  /**
   * C端确认是否同意入会申请
   * @param isAgree
   */
  @Override
  public void applicantConfirmJoinRoom(final boolean isAgree) {
    if (connectionParams == null) {
      WLogUtils.d(TAG, "确认是否同意进入房间操作失败，connectionParameters为空");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        WLogUtils.d(TAG, "applicantConfirmJoinRoom");
        JSONObject jsonObject = new JSONObject();
        try {
          putJson(jsonObject, "request", "confirm_result");
          putJson(jsonObject, "transaction", WMRTCUtils.generateTransaction());
          putJson(jsonObject, "room_id", connectionParams.headers
              .get("room_id"));

          JSONObject hostClient = new JSONObject();
          putJson(hostClient, "biz", connectionParams.headers
              .get("biz"));
          putJson(hostClient, "client_id", connectionParams.headers
              .get("client_id"));

          putJson(jsonObject, "client", hostClient);

          if (isAgree) {
            putJson(jsonObject, "type", "0");
          } else {
            putJson(jsonObject, "type", "1");
          }
          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "agreeRemoteUserInRoom异常: " + e.toString());
        }
      }
    });
  }

  @Override
  public void onSessionDescription(Client client, final String transaction,
      final SessionDescription sd) {
    WLogUtils.d(TAG, "sendAnswerSdp");
    if(client == null || TextUtils.isEmpty(transaction)) {
      WLogUtils.d(TAG, "client is null或transaction为空");
     return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        JSONObject jsonObject = new JSONObject();
        try {
          putJson(jsonObject, "response", "other_in");
          putJson(jsonObject, "transaction", transaction);
          putJson(jsonObject, "room_id", connectionParams.headers
              .get("room_id"));

          JSONObject jsonClient = new JSONObject();
          putJson(jsonClient, "biz", client.getBiz());
          putJson(jsonClient, "client_id", client.getClientId());
          putJson(jsonClient, "stream_index", client.getStreamIndex());

          putJson(jsonObject, "client", jsonClient);

          JSONObject sessionDescription = new JSONObject();
          putJson(sessionDescription, "type", "answer");
          // The description is read without a null check; a null sd throws here, and the reply is
          // only logged.
          putJson(sessionDescription, "sdp", sd.description);
          putJson(jsonObject, "jsep", sessionDescription);

          //error body
          putJson(jsonObject, "code", 0);
          putJson(jsonObject, "message", "test");

          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "sendAnswerSdp异常: " + e.toString());
        }
      }
    });
  }

  /**
   * Turns a received request into its acknowledgement by changing it in place: "request" is
   * removed and response, code 0 and message are added. Every other field, such as transaction,
   * room_id and client, is sent back unchanged. Because the change happens when the task runs, the
   * caller's object gains these keys afterwards.
   */
  public void sendRawResponse(final String type, final JSONObject rawResponse) {
    WLogUtils.d(TAG, "sendResponse type: " + type);

    if (rawResponse == null || TextUtils.isEmpty(rawResponse.toString())) {
      WLogUtils.d(TAG, "jsonObject为空");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        try {
          rawResponse.remove("request");
          putJson(rawResponse, "response", type);
          putJson(rawResponse, "code", 0);
          putJson(rawResponse, "message", type);

          webSocket.send2(rawResponse.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "sendResponse异常: " + e.toString());
        }
      }
    });
  }

  /**
   * 回复服务器的请求
   * @param type
   * @param client
   */
  public void sendResponse(final String type, final Client client, final String transaction) {
    WLogUtils.d(TAG, "sendResponse type: " + type);

    if (client == null || TextUtils.isEmpty(transaction)) {
      WLogUtils.d(TAG, "client is null或transaction为空");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        JSONObject jsonObject = new JSONObject();
        try {
          putJson(jsonObject, "response", type);
          putJson(jsonObject, "transaction", transaction);
          putJson(jsonObject, "room_id", connectionParams.headers
              .get("room_id"));

          JSONObject jsonClient = new JSONObject();
          putJson(jsonClient, "biz", client.getBiz());
          putJson(jsonClient, "client_id", client.getClientId());
          putJson(jsonClient, "stream_index", client.getStreamIndex());

          putJson(jsonObject, "client", jsonClient);

          //error body
          putJson(jsonObject, "code", 0);
          putJson(jsonObject, "message", type);


          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "sendResponse异常: " + e.toString());
        }
      }
    });
  }

  /**
   * 回复新成员加入房间
   * @param type
   * @param client
   */
  public void sendApplyResponse(final String type, Client hostClient, final Client client, final String transaction) {
    WLogUtils.d(TAG, "sendApplyResponse type: " + type);

    if (hostClient == null || client == null || TextUtils.isEmpty(transaction)) {
      WLogUtils.d(TAG, "client is null或transaction为空");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        JSONObject jsonObject = new JSONObject();
        try {
          putJson(jsonObject, "response", type);
          putJson(jsonObject, "transaction", transaction);
          putJson(jsonObject, "room_id", connectionParams.headers
              .get("room_id"));

          JSONObject jsonClient = new JSONObject();
          putJson(jsonClient, "biz", client.getBiz());
          putJson(jsonClient, "client_id", client.getClientId());
          putJson(jsonClient, "stream_index", client.getStreamIndex());

          putJson(jsonObject, "client", jsonClient);

          JSONObject jsonHostClient = new JSONObject();
          putJson(jsonHostClient, "biz", hostClient.getBiz());
          putJson(jsonHostClient, "client_id", hostClient.getClientId());

          putJson(jsonObject, "host_client", jsonHostClient);



          //error body
          putJson(jsonObject, "code", 0);
          putJson(jsonObject, "message", type);


          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "sendResponse异常: " + e.toString());
        }
      }
    });
  }

  /**
   * 回复房间内确认操作
   * @param type
   * @param client
   */
  private void sendConfirmResponse(final String type, final Client client, final String transaction, final String roomSignalType, final String roomSecret) {
    WLogUtils.d(TAG, "sendConfirmResponse type: " + type);

    if (client == null || TextUtils.isEmpty(transaction)) {
      WLogUtils.d(TAG, "client is null或transaction为空");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        JSONObject jsonObject = new JSONObject();
        try {
          putJson(jsonObject, "response", type);
          putJson(jsonObject, "transaction", transaction);
          putJson(jsonObject, "room_id", connectionParams.headers
              .get("room_id"));

          putJson(jsonObject, "type", roomSignalType);

          putJson(jsonObject, "secret", roomSecret);

          JSONObject jsonClient = new JSONObject();
          putJson(jsonClient, "biz", client.getBiz());
          putJson(jsonClient, "client_id", client.getClientId());

          putJson(jsonObject, "client", jsonClient);

          //error body
          putJson(jsonObject, "code", 0);
          putJson(jsonObject, "message", type);


          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "sendResponse异常: " + e.toString());
        }
      }
    });
  }

  @Override
  public void onIceCandidate(final Client toClient, final IceCandidate iceCandidate, final int beginIndex) {
    if (connectionParams == null) {
      WLogUtils.d(TAG, "发送candidate失败，connectionParameters为空");
      return;
    }

    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        if (roomState != RoomState.CONNECTED) {
          return;
        }
        WLogUtils.d(TAG, "sendLocalIceCandidate");
        JSONObject jsonObject = new JSONObject();
        try {
          putJson(jsonObject, "request", "candidate");
          putJson(jsonObject, "transaction", WMRTCUtils.generateTransaction());
          putJson(jsonObject, "order_client_id", toClient.getClientId());
          putJson(jsonObject, "room_id", connectionParams.headers
              .get("room_id"));
          putJson(jsonObject, "begin_index",beginIndex);
          putJson(jsonObject, "is_end",0);

          JSONArray iceObject = new JSONArray();
          JSONObject candidateObject = new JSONObject();

          putJson(candidateObject, "sdpMLineIndex", iceCandidate.sdpMLineIndex);
          putJson(candidateObject, "sdpMid", iceCandidate.sdpMid);
          putJson(candidateObject, "candidate", iceCandidate.sdp);

          iceObject.put(candidateObject);

          putJson(jsonObject, "candidate", iceObject);


          WLogUtils.d(TAG, "sendLocalIceCandidate:"+jsonObject.toString()+"---roomState="+roomState);
          webSocket.send2(jsonObject.toString());
        } catch (Exception e) {
          WLogUtils.d(TAG, "sendLocalIceCandidate异常: " + e.toString());
        }
      }
    });
  }

  @Override
  public void onChannelConnected() {
    if (roomState != RoomState.CONNECTED) {
      roomState = RoomState.CONNECTED;
      listener.onIceServers(iceServerInfo);
    }
  }

  @Override
  public void onChannelMessage(String msg) {

    if (webSocket.getState() != WebSocketChannelClient.ConnectionState.CONNECTED) {
      WLogUtils.e(TAG, "Got WebSocket message in non CONNECTED state.");
      return;
    }

    WLogUtils.d(TAG, "onWebSocketMessage  -- " + msg);

    if (TextUtils.isEmpty(msg)) {
      return;
    }

    try {
      //具体消息处理
      JSONObject jsonObject = new JSONObject(msg);

      // A non-empty "response" marks a reply to one of this client's own requests; it is checked
      // before "request".
      if (!TextUtils.isEmpty(jsonObject.optString("response"))) {
        String response = jsonObject.optString("response");
        WLogUtils.d(TAG, "response type:" + response);
        if ("check_in".equals(response)) {
          int code = jsonObject.optInt("code");
          String message = jsonObject.optString("message");
          WLogUtils.d(TAG, "check_in response code:" + code + ",message:" + message);
          // A check-in code of 0 goes to onDisconnected and any other code to onJoinRoomCheckIn,
          // so both outcomes reach the listener.
          if (code == 0) {
            listener.onDisconnected();
          } else {
            listener.onJoinRoomCheckIn(code, message);
          }
        } else if ("in".equals(response)) {
          int code = jsonObject.optInt("code");
          String streamIndex = jsonObject.optString("stream_index");
          WLogUtils.d(TAG, "in response code:" + code + " , streamIndex:" + streamIndex);
          if (code == 0) {
            // optString returns a nested object's JSON text, so reparsing it accepts jsep sent
            // either as an object or as a JSON string.
            JSONObject jsepObj = new JSONObject(jsonObject.optString("jsep"));

            SessionDescription sdpAnswer = new SessionDescription(
                SessionDescription.Type.fromCanonicalForm(jsepObj.optString("type")),
                jsepObj.getString("sdp"));
            listener.onClientSdp(null, sdpAnswer, "");
          } else {
            // A failed "in" is reported twice: as room error 2001 (only if not already ERROR) and
            // as onRoomError 2010 with the server's own code and message.
            reportRoomError(2001, "in room error, code= " + code + ",message=" + jsonObject.optString("message"));
            String message = jsonObject.optString("message");
            if (listener != null) {
              listener.onRoomError(2010, code, message);
            }
          }
        } else if (response.equals("out")) {
          WLogUtils.d(TAG, "user out: " + msg);
          listener.onReady();
        } else if (response.equals("candidate")) {
          WLogUtils.d(TAG, "candidate: " + msg);
        } else if (response.equals("apply_confirm")) {
          WLogUtils.d(TAG, "apply_confirm: " + msg);

          int code = jsonObject.optInt("code");

          JSONObject jsonClient = jsonObject.getJSONObject("client");
          Client client = new Client(false, jsonClient.optString("biz"),
              jsonClient.optString("client_id"));
          client.setStreamIndex(jsonClient.optString("stream_index"));
          listener.onClientJoined(code, client);
        } else if (response.equals("camera")) {
          WLogUtils.d(TAG, "camera: " + msg);
          int code = jsonObject.optInt("code");
          // Camera, penetrate and confirm_result replies stay silent on code 0 and map any other
          // code to 2007, 2008 and 2009 respectively.
          if (code == 0) {
            return;
          }
          String message = jsonObject.optString("message");
          if (listener != null) {
            listener.onRoomError(2007, code, message);
          }
        } else if (response.equals("penetrate")) {
          //应答code 非0的时候返回
          WLogUtils.d(TAG, "penetrate: " + msg);
          int code = jsonObject.optInt("code");
          if (code == 0) {
            return;
          }
          String message = jsonObject.optString("message");
          if (listener != null) {
            listener.onRoomError(2008, code, message);
          }
        } else if (response.equals("confirm_result")) {
          //应答code 非0的时候返回

          WLogUtils.d(TAG, "confirm_result: " + msg);
          int code = jsonObject.optInt("code");
          if (code == 0) {
            return;
          }
          String message = jsonObject.optString("message");
          if (listener != null) {
            listener.onRoomError(2009, code, message);
          }
        } else {
          WLogUtils.e(TAG, "Unexpected WebSocket message: " + msg);
        }
      } else if (!TextUtils.isEmpty(jsonObject.optString("request"))) {
        String request = jsonObject.optString("request");
        String transaction = jsonObject.optString("transaction");
        String roomId = jsonObject.optString("room_id");
        Log.d("onWebSocketMessage", "request type:" + request);

        // getJSONObject throws if "client" is missing, so no server request is handled without a
        // client object.
        JSONObject jsonClient = jsonObject.getJSONObject("client");

        // No acknowledgement is sent here; the reply comes later through onSessionDescription
        // using the transaction passed to the listener.
        if ("other_in".equals(request)) {
          Client client = new Client(false, jsonClient.optString("biz"),
              jsonClient.optString("client_id"));
          client.setStreamIndex(jsonClient.optString("stream_index"));
          JSONObject jsepObj = jsonObject.optJSONObject("jsep");
          SessionDescription sdpOffer = new SessionDescription(
              SessionDescription.Type.fromCanonicalForm(jsepObj.optString("type")),
              jsepObj.getString("sdp"));
          listener.onClientSdp(client, sdpOffer, transaction);
        } else if ("other_out".equals(request)) {
          Client client = new Client(false, jsonClient.optString("biz"),
              jsonClient.optString("client_id"));
          client.setStreamIndex(jsonClient.optString("stream_index"));
          listener.onRemoteUserOutRoom(client);

          sendResponse(request, client, transaction);
        } else if ("restart".equals(request)) {
          // The sender is built with true as the first Client argument and, together with room_id,
          // token and room_secret, becomes a RoomInfo for the listener. The request object itself
          // is then echoed back as the acknowledgement.
          Client client = new Client(true, jsonClient.optString("biz"),
              jsonClient.optString("client_id"));
          client.setStreamIndex(jsonClient.optString("stream_index"));
          String roomSecrect = jsonObject.optString("room_secret");
          String token = jsonObject.optString("token");
          RoomInfo roomInfo = new RoomInfo(roomId, token, roomSecrect);
          roomInfo.setClient(client);
          listener.onRoomInfo(roomInfo);
          sendRawResponse(request, jsonObject);
        } else if ("leave".equals(request)) {
          // Handled like other_out, but the listener gets onConnected and the sender has no stream
          // index.
          Client client = new Client(true, jsonClient.optString("biz"),
              jsonClient.optString("client_id"));
          listener.onConnected();

          sendResponse(request, client, transaction);
        } else if ("apply".equals(request)) {

          // The acknowledgement is queued before the identity check, so the server gets a reply
          // even when the host identity does not match and the listener hears nothing.
          JSONObject jsonHostClient = jsonObject.getJSONObject("host_client");
          Client hostClient = new Client(true, jsonHostClient.optString("biz"),
              jsonHostClient.optString("client_id"));

          Client client = new Client(false, jsonClient.optString("biz"),
              jsonClient.optString("client_id"));
          client.setStreamIndex(jsonClient.optString("stream_index"));

          //回复 收到apply
          sendApplyResponse(request, hostClient, client, transaction);

          //验证client合法性
          if (!verifyClientInRoom(roomId, hostClient)) {
            return;
          }

          listener.onClientConnected(client);

        } else if ("confirm".equals(request)) {
          // Same order as apply: acknowledge, then check that the sender matches this session,
          // then pass type and secret to onRoomSignal.
          Client client = new Client(true, jsonClient.optString("biz"),
              jsonClient.optString("client_id"));

          String type = jsonObject.optString("type");
          String secret = jsonObject.optString("secret");

          //回复 确认消息
          sendConfirmResponse(request, client, transaction, type, secret);

          //验证client合法性
          if (!verifyClientInRoom(roomId, client)) {
            return;
          }

          listener.onRoomSignal(type, secret);

        } else if ("info_camera".equals(request)) {

          String uid = jsonClient.optString("client_id");
          Client client = new Client(true, jsonClient.optString("biz"),
              uid);

          JSONObject cameraClientJson = jsonObject.getJSONObject("camera_client");
          Client cameraClient = new Client(false, cameraClientJson.optString("biz"),
              cameraClientJson.optString("client_id"));

          String type = jsonObject.optString("type");
          //回复 camera状态同步通知消息 推流端
          sendRawResponse(request, jsonObject);

          // 丢弃序号不大于已收到序号的过期消息
          if (jsonObject.has("seq")) {
            double seq = jsonObject.getDouble("seq");
            String seqKey = cameraClientJson.optString("client_id");
            if (!lastSeqMap.containsKey(seqKey)) {
              lastSeqMap.put(seqKey, seq);
            } else {
              // The check is strictly less than, so a repeated seq counts as stale.
              if (lastSeqMap.get(seqKey).doubleValue() < seq) {
                lastSeqMap.put(seqKey, seq);
              } else {
                return;
              }
            }
          }

          //验证client合法性
          if (!verifyClientInRoom(roomId, client)) {
            return;
          }

          listener.onClientMessage(cameraClient, type);
        } else if ("info_penetrate".equals(request)) {

          Client client = new Client(true, jsonClient.optString("biz"),
              jsonClient.optString("client_id"));

          JSONObject penetrateClientJson = jsonObject.getJSONObject("penetrate_client");
          Client penetrateClient = new Client(false, penetrateClientJson.optString("biz"),
              penetrateClientJson.optString("client_id"));

          String penetrateMessage = jsonObject.optString("penetrate_message");

          //回复 透传通知消息
          sendRawResponse(request, jsonObject);
          //验证client合法性
          if (!verifyClientInRoom(roomId, client)) {
            return;
          }

          listener.onPenetrateInfo(penetrateClient, penetrateMessage);

        } else if ("confirm_result_notify".equals(request)) {
          // Handled the same way as info_penetrate: raw acknowledgement, identity check, then
          // onApplicantConfirmResult with the confirming client and type.
          Client client = new Client(true, jsonClient.optString("biz"),
              jsonClient.optString("client_id"));

          JSONObject confirmClientJson = jsonObject.getJSONObject("confirm_client");
          Client confirmClient = new Client(false, confirmClientJson.optString("biz"),
              confirmClientJson.optString("client_id"));

          String type = jsonObject.optString("type");

          //回复 结果通知消息 C端
          sendRawResponse(request, jsonObject);

          //验证client合法性
          if (!verifyClientInRoom(roomId, client)) {
            return;
          }

          listener.onApplicantConfirmResult(confirmClient, type);

        }
      } else {
        // JSON that has neither a response nor a request field is only logged.
        WLogUtils.e(TAG, "收到未识别消息类型" + msg);
      }
    } catch (Exception e) {
      // do nothing
    }
  }

  @Override
  public void onChannelClosed(boolean requestStop) {
    if (requestStop) {
      taskQueue.requestStop();
    }

    listener.onNetworkStatus(requestStop);
  }

  @Override
  public void onChannelError(String type, String desc) {
    WLogUtils.e(TAG, "onWebSocketError : " + desc + "... type = " + type);
    reportError(desc);
  }

  @Override
  public void onReconnectFailed(String desc) {
    if (listener != null) {
      listener.onWarning(desc);
    }
  }

  private enum RoomState {
    NEW, CONNECTED, CLOSED, ERROR
  }

  /**
   * Logs at once, but the state change and notification run on the queue. A second error before
   * connectInternal resets the state is logged only.
   */
  private void reportError(final String errorMessage) {
    WLogUtils.e(TAG, errorMessage);
    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        if (roomState != RoomState.ERROR) {
          roomState = RoomState.ERROR;
          listener.onConnectionChanged(errorMessage);
        }
      }
    });
  }

  /**
   * Shares the ERROR guard with reportError, so whichever error comes first is the only one
   * delivered until the next connect.
   */
  private void reportRoomError(final int code, final String errorMessage) {
    WLogUtils.e(TAG, errorMessage);
    taskQueue.execute(new Runnable() {
      @Override
      public void run() {
        if (roomState != RoomState.ERROR) {
          roomState = RoomState.ERROR;
          listener.onServerError(code, errorMessage);
        }
      }
    });
  }

  /**
   * 校验用户是否在同一个房间内
   * @param roomId
   * @param client
   */
  private boolean verifyClientInRoom(String roomId, Client client) {
    if (connectionParams == null
        || connectionParams.headers == null) {
      WLogUtils.d(TAG, "connectionParameters或connectionParameters.roomInfo为空");
      return false;
    }

    if (TextUtils.isEmpty(roomId)
        || client == null
        || TextUtils.isEmpty(client.getClientId())) {
      WLogUtils.d(TAG, "校验用户和房间失败，参数不合法");
      return false;
    }

    return roomId.equals(connectionParams.headers.get("room_id"))
        && client.getClientId().equals(connectionParams.headers
        .get("client_id"))
        && client.getBiz().equals(connectionParams.headers
        .get("biz"));
  }
}
