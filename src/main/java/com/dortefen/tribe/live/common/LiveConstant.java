/*
 * Holds the integer codes that the live room passes between its parts, with each nested class
 * grouping one family. Room events use the 1001–1017 range, pushed messages use 10001–10009, and
 * comment kinds use 100001–100006, so codes from different groups do not collide. The red-packet
 * message code 10007 falls inside the pushed-message range, while the red-packet claim states are
 * small values from -3 to 1. The follow-popup interval is built as 5 × 60 × 1000, which is 300000.
 */
package com.dortefen.tribe.live.common;

/**
 * 直播间常量
 */
public class LiveConstant {
    //FaceBeautyWheel
    public static final int CAMERA_FACING_BACK = 0;
    /**
     * Pairs with CAMERA_FACING_BACK = 0 as the two camera directions.
     */
    public static final int CAMERA_FACING_FRONT = 1;

    //socket
    public static final int SOCKET_MESSAGE_TYPE_TEXT = 2;
    /**
     * Socket message-type codes: 2 for text and 5 for likes.
     */
    public static final int SOCKET_MESSAGE_TYPE_LIKE = 5;
    /**
     * A plain 303 code, kept apart from the 1000-range room events.
     */
    public static final int COMMENT_OUT_OF_LINE = 303;
    /**
     * Upper bound on socket reconnect attempts.
     */
    public static final int RETRY_SOCKET_MAX_COUNT = 10;

    /**
     * Room event codes, each unique within 1001–1017.
     */
    public static class LiveMsg {
        //进入房间成功
        public static final int MSG_JOIN_ROOM_SUCCESS = 1002;
        //关闭房间成功
        public static final int MSG_CLOSE_ROOM_SUCCESS = 1006;
        //关闭房间失败
        public static final int MSG_CLOSE_ROOM_FAILED = 1007;
        //发送评论成功
        public static final int MSG_COMMENT_SUCCESS = 1001;
        //评论列表数据
        public static final int MSG_COMMENT_LIST_DATA = 1004;
        //评论列表为空
        public static final int MSG_COMMENT_LIST_DATA_EMPTY = 1014;
        //主播退出
        public static final int MSG_PLAYER_EXIT_ROOM = 1003;
        //主播离线
        public static final int MSG_OUT_OF_LINE = 1008;
        //发送评论失败
        public static final int MSG_COMMENT_FAILED = 1009;
        //进入房间失败
        public static final int MSG_JOIN_ROOM_FAILED = 1010;
        //初始化房间
        public static final int MSG_INIT_ROOM_SUCCESS = 1011;
        //重启房间
        public static final int MSG_RESTART_ROOM = 1012;
        //重新链接推流
        public static final int MSG_RETRY_CONNECT = 1013;
        //显示关注弹窗
        public static final int MSG_SHOW_FOLLOW_POPUP = 1015;
        //关闭关注弹窗
        public static final int MSG_DISMISS_FOLLOW_POPUP = 1016;
        //显示点赞动画
        public static final int MSG_DISPLAY_LIKE_ANIM = 1017;

    }

    /**
     * Pushed message codes; the red-packet code 10007 in LiveRedPacket sits within this range.
     */
    public static class LivePushMsg {
        //推流消息公告
        public static final int MSG_ANNOUCEMENT = 10001;
        //推流消息禁言
        public static final int MSG_BANNED = 10002;
        //推流消息开关
        public static final int MSG_SWITTCH = 10003;
        //推流消息美颜开关
        public static final int MSG_BEAUTY = 10004;
        //推流消息广告
        public static final int MSG_ADVERT = 10005;
        //单人禁言
        public static final int MSG_SINGLE_BANNED = 10008;
        //直播购物车
        public static final int MSG_GOODS_SHELF = 10009;
    }

    /**
     * Six-digit comment kinds, so they cannot clash with the room or push codes.
     */
    public static class LiveComment {
        //公屏消息
        public static final int MESSAGE_PUBLIC = 100001;
        //系统消息
        public static final int MESSAGE_SYSTEM = 100002;
        //用户消息
        public static final int MESSAGE_USER = 100003;
        //欢迎消息
        public static final int MESSAGE_WELCOME = 100004;
        //订阅引导
        public static final int MESSAGE_SUBSCRIBEGUIDE = 100005;
        //评论引导
        public static final int MESSAGE_COMMENTGUIDE = 100006;
    }

    /**
     * Claim results use 0 and 1 for got and getting, and negative values for not got, must follow
     * first, and expired.
     */
    public static class LiveRedPacket {
        //红包消息
        public static final int MESSAGE_REDPACKET = 10007;
        //红包已经领取过
        public static final int REDPACKET_HAD_GOT = 0;
        //红包正在领取过
        public static final int REDPACKET_GETTING = 1;
        //红包还未领到
        public static final int REDPACKET_GET_NOT = -1;
        //应该先关注才能来领红包
        public static final int REDPACKET_FOCUSE_NOT = -2;
        //红包已失效
        public static final int REDPACKET_INVALIDATE = -3;
    }

    /**
     * 0 means on and 1 means off, which is the reverse of a boolean-style mapping.
     */
    public static class LiveSwitchState {
        //扬声器 开
        public static final int SWITCH_ON = 0;
        //扬声器 关
        public static final int SWITCH_OFF = 1;
    }


    /**
     * A long value, 30000, that limits how often comments are sent.
     */
    public static final long INTERVAL_SEND_COMMENT_LIMIT = 30000;
    public static final int REQUEST_CODE_LOGIN = 100;

    /**
     * -1 lies outside both LiveSwitchState values, so it can mark a switch that has not been set.
     */
    public static final int LIVE_DEF_SWITCH = -1;

    //显示关注引导间隔
    public static final long SHOW_FOLLOW_POPUP_INTERVAL = 5 * 60 * 1000;

    /**
     * A String, not an int, so it must be compared with equals.
     */
    public static final String SHOWN_FOLLOW_BTN = "1";
}
