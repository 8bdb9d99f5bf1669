/*
 * Data holder for a message-list result: a state code, two message lists and an unread total.
 * Message is a flat record of display, IM-session and unread fields. MessageGroup is a Message
 * that also carries a nested list of messages. Both lists start out empty rather than null.
 */
package com.dortefen.imsg.msgcenter.bean;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;
import java.util.List;

public class MessageBean implements BaseType {
    /**
     * Compared against MessageState: 0 is STATE_RIGHT and 1 is STATE_ERROR.
     */
    public int state;
    public List<Message> mMsgs = new ArrayList<>();
    public List<Message> mNotiMsgs = new ArrayList<>();
    public long unreadMsgCount;

    public static class MessageState {
        public static final int STATE_ERROR = 1;
        public static final int STATE_RIGHT = 0;
    }

    public static class Message {
        public String rootcateId;
        public String cateId;
        public String pagetype;
        public String type;
        public String time;
        /**
         * Boxed Long. SortByTime unboxes it, so every message that gets sorted must have a
         * non-null value.
         */
        public Long time_stamp;
        public String is_show_redpoint;
        public String title;
        public String subTitle;
        public String label;
        public String action;
        public String imageUrl;
        /**
         * Stored as a string, so "1" must be compared as text.
         */
        public String canBeDeleted; //是否可以删除，1:可以，默认不可以
        public String isStickTop; //是否常量置顶，1:可以，默认不可以

        public String remarkJson;
        public int operate; // 消息显示控制
        public int gender; // 性别
        public int avatarId; // 头像id, 图标
        public String extra;
        public String is_show_tab_redpoint;

        public String avatarResName; //头像图标

        //IM消息相关
        public String isBindUser;
        public boolean showRed;  //是否显示红点
        public boolean isSilent; // 是否是静默所离线
        public String userExtension; //用户个性化消息
        public String abrecomparam; //消息额外信息：用于埋数
        public String sub_type; //用于区分是否IM消息中的匹配信息
        public String infoId; //信息Id
        public String sessionInfo;
        /**
         * SortByTime places messages with this flag above all others.
         */
        public boolean isStickPost;

        public long last_unread_id;
        public String friendId; //好友ID
        public String actionParams;

        public String lastMsgRefer;

        public long unreadmsgcount; //未读消息
        /**
         * Defaults to an empty string rather than null, so string checks on it need no null guard.
         */
        public String scene = ""; //本地扩展字段1:便捷 2：特权 3：智联 5：返现

        public boolean isGroupTalk;
        public int mTalkOtherUserSource;
        public long otherShowedLastMsgId;
    }

    public static class MessageGroup extends Message {
        /**
         * Child messages of the group. Starts empty, not null.
         */
        public List<Message> msgList = new ArrayList<>();
    }
}
