/*
 * Static entry point for the calling library. Each method forwards to the CallManager singleton,
 * except enableLog, configServerWithSocketURL and onMicSpeaker, which touch the logging flag, set
 * the server address in the utility class, or just return false. The manager creates its session
 * only in initLocalViewRenderer, setCallParameters and setWMRTCCallback, so a workable order is
 * init, then those setup calls, then joinRoom and the in-call controls. In-call methods called
 * before a setup call do nothing, and calling a setup method after joinRoom tears down the joined
 * session and starts a fresh one. Params gathers the codes and map keys shared with callers.
 */
package com.dortefen.wmrtc.api;

import android.content.Context;

import com.dortefen.wmrtc.manager.CallManager;
import com.dortefen.wmrtc.util.WLogUtils;
import com.dortefen.wmrtc.util.WMRTCUtils;

import java.util.Map;

import org.wrtc.SurfaceViewRenderer;

/**
 * WMRTC引擎接口
 */

public class WMRTC {

    /**
     * STATUS code 1001 marks having joined the room, and the 2001 to 2011 range marks errors. The
     * string MSGCODE values change meaning by context: "1" means refuse on the inviter's
     * confirmation but agree on the invited side, and "0" means agree for the inviter and camera
     * open. The negative JOIN_ROOM_CHECK_IN codes are refusals, while 1 means the invited voice
     * side may join. The KEY_ constants are parameter map keys; token and coordinate are
     * documented as required.
     */
    public static class Params {

        /**
         * 通话状态 :已经加入房间
         */
        public static final int STATUS_JOIN_ROOM_WS_CONNECTED = 1001;
        /**
         * 通话状态 :加入房间出错，请检查网络
         */
        public static final int STATUS_JOIN_ROOM_ERROR = 2001;
        /**
         * 通话状态 :退出房间出错，请检查网络
         */
        public static final int STATUS_EXIT_ROOM_ERROR = 2002;
        /**
         * 通话状态 :获取本机媒体流失败，请检查权限
         */
        public static final int STATUS_ROOM_INTERNAL_ERROR = 2003;
        /**
         * 通话状态 :摄像头已被禁用，请通过设置打开
         */
        public static final int STATUS_CAMERA_ERROR = 2004;
        /**
         * 通话状态 :当前网络不太稳定，请切换至稳定的网络
         */
        public static final int STATUS_DISCONNECT_ERROR = 2005;
        /**
         * 通话状态 :视频通话初始化失败，请稍后再重试
         */
        public static final int STATUS_INIT_LOCAL_VIEW_ERROR = 2006;
        /**
         * 通话状态 :暂时无法发送视频,请稍后再重试，或检查摄像头权限
         */
        public static final int STATUS_SERVE_CAMERA_ERROR = 2007;
        /**
         * 通话状态 :发送穿透消息异常
         */
        public static final int STATUS_SERVE_PENETRATE_ERROR = 2008;
        /**
         * 通话状态 :逻辑处理异常
         */
        public static final int STATUS_SERVE_CONFIRM_ERROR = 2009;
        /**
         * 通话状态 :通话房间内出错
         */
        public static final int STATUS_SERVE_IN_ROOM_ERROR = 2010;
        /**
         * 通话状态 :WebSocket连接失败
         */
        public static final int STATUS_SERVE_WEBSOCKET_ERROR = 2011;


        /************************************** 通话状态相关 ********************************************/

        /**
         * 通话状态 :同意进入房间
         */
        public static final int MSGCODE_AGREE_REMOTE_USER_JOIN_ROOM_SUCCEED = 0x0;
        /**
         * 通话状态 :老接口-不同意视频通话与同意视频通话
         */
        public static final int MSGCODE_AGREE_REMOTE_USER_JOIN_ROOM_FAILED = 0x1;

        /**
         * 通话状态 :邀请他人视频通话时，点击确认加入房间，同意视频通话
         */
        public static final String MSGCODE_APPLICANT_CONFIRM_JOIN_ROOM_AGREE = "0";
        /**
         * 通话状态 :邀请他人视频通话时，点击确认加入房间，拒绝视频通话
         */
        public static final String MSGCODE_APPLICANT_CONFIRM_JOIN_ROOM_REFUSE = "1";

        /**
         * 通话状态 :被邀请加入房间，点击确认加入房间
         */
        public static final String MSGCODE_CONFIRM_JOIN_ROOM_AGREE = "1";
        /**
         * 通话状态 :被邀请加入房间，点击取消加入房间（不接听）
         */
        public static final String MSGCODE_CONFIRM_JOIN_ROOM_REFUSE = "2";
        /**
         * 通话状态 :被邀请加入房间，未确认接听超时
         */
        public static final String MSGCODE_CONFIRM_JOIN_ROOM_TIMEOUT = "3";

        /**
         * 通话状态 :当前摄像头状态 - 开
         */
        public static final String MSGCODE_CAMERA_INFO_OPEN = "0";
        /**
         * 通话状态 :当前摄像头状态 - 关
         */
        public static final String MSGCODE_CAMERA_INFO_CLOSED = "1";
        /**
         * 通话状态 :被邀语音方可以加入房间
         */
        public static final int MSGCODE_JOIN_ROOM_CHECK_IN_WAIT = 1;
        /**
         * 通话状态 :不能加入房间
         */
        public static final int MSGCODE_JOIN_ROOM_CHECK_IN_ERROR = -1;
        /**
         * 通话状态 :房间不存在无法加入房间
         */
        public static final int MSGCODE_JOIN_ROOM_CHECK_IN_ROOM_ERROR = -2;
        /**
         * 通话状态 :Secret错误无法加入房间
         */
        public static final int MSGCODE_JOIN_ROOM_CHECK_IN_SECRET_ERROR = -3;
        /**
         * 通话状态 :房间已满无法加入房间
         */
        public static final int MSGCODE_JOIN_ROOM_FULL = -6;
        /**
         * 通话状态 :streamIndex冲突
         */
        public static final int MSGCODE_JOIN_ROOM_INDEX_ALREADY_USER = -13;

        /************************************** 通话参数相关 ********************************************/

        /**
         * room_secret:"Key": 房间密钥
         */
        public static final String KEY_ROOM_SECRET = "room_secret";

        /**
         * room_id:"Key": 房间id
         */
        public static final String KEY_ROOM_ID = "room_id";

        /**
         * stream_index:"Key": 对应流id
         */
        public static final String KEY_STREAM_INDEX = "stream_index";

        /**
         * 渠道号:"Key": 渠道号
         */
        public static final String KEY_BIZ = "biz";

        /**
         * 发起人:"Key": 发起人
         */
        public static final String KEY_CLIENT_ID = "client_id";

        /**
         * 系统鉴权token:"Key": 系统鉴权token,不可为空
         */
        public static final String KEY_TOKEN = "token";
        /**
         * 经度纬度 : Key - coordinate 不可为空
         */
        public static final String KEY_COORDINATE = "coordinate";
    }

    /**
     * 初始化Context
     *
     * @param context
     */
    public static void init(Context context) {
        // Only stores the context. It should come before the first setup call, because the manager
        // hands this context to each session it creates.
        CallManager.getInstance().init(context);
    }


    /**
     * 设置是否打印
     *
     * @param enable
     */
    public static void enableLog(boolean enable) {
        // Changes a global flag in the logging utility only; it does not touch any session and can
        // be called at any time.
        WLogUtils.setsDebugLogEnable(enable);
    }

    /**
     * 初始化本地视频View
     *
     * @param surfaceViewRenderer
     */
    public static void initLocalViewRenderer(SurfaceViewRenderer surfaceViewRenderer) {
        // One of the three setup calls that create the session when absent. After joinRoom it
        // releases the joined session and builds a new one before attaching the view.
        CallManager.getInstance().initLocalViewRenderer(surfaceViewRenderer);
    }

    /**
     * 设置通话参数
     *
     * @param callParameters
     */
    public static void setCallParameters(CallParameters callParameters) {
        // Also creates or replaces the session. The manager keeps these parameters and passes them
        // to any session it builds later.
        CallManager.getInstance().setCallParameters(callParameters);
    }

    /**
     * 设置通话状态回调
     *
     * @param callback
     */
    public static void setWMRTCCallback(WMRTCCallback callback) {
        // The callback is likewise kept by the manager and reapplied to replacement sessions, so
        // it needs setting only once.
        CallManager.getInstance().setWMRTCCallback(callback);
    }

    /**
     * 加入房间
     *
     * @param params
     */
    public static void joinRoom(Map<String, String> params) {
        // Does nothing if no setup call has created a session yet. Otherwise the session is marked
        // as joined, so the next setup call will replace it.
        CallManager.getInstance().joinRoom(params);
    }

    /**
     * 启动远端User的音频外放
     *
     * @param client
     */
    public static void startRemoteAudio(Client client) {
        // From here on, the in-call controls return without effect while no session exists.
        CallManager.getInstance().startRemoteAudio(client);
    }

    /**
     * 启动远端User的视频流渲染
     *
     * @param client
     * @param surfaceViewRenderer
     */
    public static void startRemoteView(Client client, SurfaceViewRenderer surfaceViewRenderer) {
        CallManager.getInstance().startRemoteView(client, surfaceViewRenderer);
    }

    /**
     * 把本地视频移到另一个View，通话不中断
     *
     * @param surfaceViewRenderer
     */
    public static void moveLocalViewRenderer(SurfaceViewRenderer surfaceViewRenderer) {
        CallManager.getInstance().moveLocalViewRenderer(surfaceViewRenderer);
    }

    /**
     * 启动本地User的视频流渲染
     *
     * @param roomSecret
     */
    public static void startLocalView(String roomSecret) {
        CallManager.getInstance().startLocalView(roomSecret);
    }

    /**
     * 退出房间
     */
    public static void exitRoom() {
        // Only leaves the room; the session object stays, so further in-call calls still reach it.
        CallManager.getInstance().exitRoom();
    }

    /**
     * 释放资源
     */
    public static void release() {
        // Disposes of the session. In-call calls are then ignored until a setup call builds a new
        // one.
        CallManager.getInstance().release();
    }

    /**
     * 远端人员是否允许连接
     *
     * @param remoteClient
     * @param isAgree
     */
    public static void agreeRemoteUserJoinRoom(final Client remoteClient, final boolean isAgree) {
        CallManager.getInstance().agreeRemoteUserJoinRoom(remoteClient, isAgree);
    }

    /**
     * 发起人是否允许连接
     *
     * @param isAgree
     */
    public static void applicantConfirmJoinRoom(final boolean isAgree) {
        CallManager.getInstance().applicantConfirmJoinRoom(isAgree);
    }

    /**
     * 后置摄像头和前置摄像头之间切换
     */
    public static void switchCamera() {
        CallManager.getInstance().switchCamera();
    }

    /**
     * 麦克开关是否静音
     */
    public static boolean onToggleMicMute() {
        // Also returns false when no session exists, so false alone does not show the microphone
        // state.
        return CallManager.getInstance().onToggleMicMute();
    }

    @Deprecated
    public static boolean onMicSpeaker() {
        // Does nothing and always returns false.
        return false;
    }

    /**
     * Extension : 设置扬声器是否静音
     *
     * @param isMute
     */
    public static void setSpeakerMute(boolean isMute) {
        // Works even without a session, because the manager applies it to the audio track through
        // a static setting.
        CallManager.getInstance().setSpeakerMute(isMute);
    }

    /**
     * 是否切换到扬声器外放
     *
     * @param isEnable : true 切换到扬声器外放，false 切换到听筒通话
     */
    public static void enableSpeaker(boolean isEnable) {
        CallManager.getInstance().enableSpeaker(isEnable);
    }

    /**
     * 自己的摄像头是否开启
     *
     * @param isCameraOpen
     */
    public static void onCameraEnable(boolean isCameraOpen) {
        CallManager.getInstance().onCameraEnable(isCameraOpen);
    }

    /**
     * 穿透消息
     *
     * @param data
     */
    public static void sendPenetrateMessage(String data) {
        CallManager.getInstance().sendPenetrateMessage(data);
    }

    /**
     * 配置服务器地址与端口号
     *
     * @param host
     * @param port
     */
    public static void configServerWithSocketURL(String host, String port) {
        // Handled by the utility class rather than the session, so it can be set before any
        // session exists.
        WMRTCUtils.configServerWithSocketURL(host, port);
    }

    /**
     * 日志回调
     *
     * @param callback
     */
    public static void setOnLoggingCallback(OnLoggingCallback callback) {
        CallManager.getInstance().setOnLoggingCallback(callback);
    }
}
