/*
 * Turns the audience-side live protocol into one bean in two passes over the same JSONObject.
 * parse first creates empty displayInfo, liveRoomInfo, liveComment and colorConfig objects. It
 * then lends the first two to a throwaway LiveRecordBean, so LiveRecordBean.parse writes the
 * shared fields straight into this bean's instances. A second pass adds the viewer fields, the
 * horizontal flag and the comment settings. Guide and welcome objects are built only from JSON
 * objects that exist, and toStringList turns their string arrays into lists.
 */
package com.dortefen.tribe.live.model;

import android.text.TextUtils;

import com.dortefen.tribe.base.entity.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观众端直播间协议对应的数据：与 {@link LiveRecordBean} 同样的 displayInfo/broadcastInfo，另有观众自己的
 * 身份、输入框提示和评论区配置（liveComment）。
 */
public class LivePlayerBean implements BaseType, Serializable {

    /**
     * Taken from the bean that LiveRecordBean.parse returns; stays null when parse gets empty
     * text.
     */
    public String fullPath;
    public DisplayInfo displayInfo;
    public LiveRoomInfo liveRoomInfo;
    public LiveComment liveComment;

    // 直播间显示信息：开播端的，另有观众自己的身份和输入框提示
    public static class DisplayInfo extends LiveRecordBean.DisplayInfo {
        /**
         * Viewer-only fields, read only when the protocol has a displayInfo object; a missing key
         * gives an empty string.
         */
        public String followType;
        public String inputDefaultText;
        public String rollbackComment;
        public String playUserId;
        public String playUserToken;
        public String liveToken;
    }

    // 直播间相关信息：开播端的，另有观众的 extJson 和横屏标记
    public static class LiveRoomInfo extends LiveRecordBean.LiveRoomInfo {
        /**
         * JSON text of the protocol's top-level extJson object; null when that object is absent.
         */
        public String extJson;
        /**
         * 1 为横屏直播
         */
        public int horizontal;
    }

    // 评论区配置
    public static class LiveComment implements Serializable {
        /**
         * 两次评论的最小间隔，单位秒
         */
        public int interval;
        public String intervalToast;
        public String notice;
        /**
         * Null unless liveComment carries the matching object; the same holds for commentGuide and
         * welcome.
         */
        public SubscribeGuide subscribeGuide;
        public CommentGuide commentGuide;
        public Welcome welcome;
    }

    // 评论列表中的关注引导
    public static class SubscribeGuide implements Serializable {
        /**
         * Starts empty and is replaced in parse by a list that is never null, so readers need no
         * null check.
         */
        public ArrayList<String> subscribeList = new ArrayList<>();
        public int showTimes;
        /**
         * 插入位置，逗号分隔，如 "3,8"
         */
        public String subscribeLocation;
    }

    // 评论引导
    public static class CommentGuide implements Serializable {
        public ArrayList<String> commentList = new ArrayList<>();
        public int interval;
        public int maxTimes;
    }

    // 欢迎语
    public static class Welcome implements Serializable {
        public String content;
        public int interval;
        public int maxTimes;
    }

    /**
     * {@link LiveRecordBean#parse} reads the shared part into this bean's displayInfo and liveRoomInfo;
     * never null, colorConfig and liveComment are always set; guides and welcome only when the protocol
     * has them.
     */
    public static LivePlayerBean parse(String data) throws JSONException {
        // Created before the empty-text return, so that early return still hands back objects
        // holding default zeros and nulls.
        LivePlayerBean bean = new LivePlayerBean();
        bean.displayInfo = new DisplayInfo();
        bean.liveRoomInfo = new LiveRoomInfo();
        bean.liveComment = new LiveComment();
        bean.displayInfo.colorConfig = new LiveRecordBean.ColorConfig();

        if (TextUtils.isEmpty(data)) {
            return bean;
        }
        // Unlike empty text, text that is not JSON makes this throw JSONException.
        JSONObject jsonObject = new JSONObject(data);
        // The throwaway record only carries references: whatever LiveRecordBean.parse writes to
        // its displayInfo and liveRoomInfo lands in this bean.
        LiveRecordBean record = new LiveRecordBean();
        record.displayInfo = bean.displayInfo;
        record.liveRoomInfo = bean.liveRoomInfo;
        bean.fullPath = LiveRecordBean.parse(jsonObject, record).fullPath;
        // 观众自己的头像、昵称等，随观众发出的每条消息带给房间里的其他人
        JSONObject jsonUserExt = jsonObject.optJSONObject("extJson");
        if (jsonUserExt != null) {
            bean.liveRoomInfo.extJson = jsonUserExt.toString();
        }

        // Second read of displayInfo, taking only the keys the audience needs on top of the shared
        // ones.
        JSONObject jsonDisplay = jsonObject.optJSONObject("displayInfo");
        if (jsonDisplay != null) {
            bean.displayInfo.inputDefaultText = jsonDisplay.optString("inputDefaultText");
            bean.displayInfo.rollbackComment = jsonDisplay.optString("rollbackComment");
            bean.displayInfo.followType = jsonDisplay.optString("followType");
            bean.displayInfo.playUserId = jsonDisplay.optString("playUserId");
            bean.displayInfo.playUserToken = jsonDisplay.optString("playUserToken");
            bean.displayInfo.liveToken = jsonDisplay.optString("liveToken");
        }

        JSONObject jsonBroadcast = jsonObject.optJSONObject("broadcastInfo");
        if (jsonBroadcast != null) {
            // optInt gives 0 when the key is absent, so a missing flag means not horizontal.
            bean.liveRoomInfo.horizontal = jsonBroadcast.optInt("horizontal");
        }

        JSONObject jsonComment = jsonObject.optJSONObject("liveComment");
        if (jsonComment != null) {
            LiveComment liveComment = bean.liveComment;
            liveComment.interval = jsonComment.optInt("interval");
            liveComment.intervalToast = jsonComment.optString("intervalToast");
            liveComment.notice = jsonComment.optString("notice");
            JSONObject jsonSubscribe = jsonComment.optJSONObject("subscribeGuide");
            if (jsonSubscribe != null) {
                SubscribeGuide guide = new SubscribeGuide();
                // The array key is list, not subscribeList; a missing array gives an empty list.
                guide.subscribeList = toStringList(jsonSubscribe.optJSONArray("list"));
                guide.showTimes = jsonSubscribe.optInt("showTimes");
                // Kept as the raw text under the key location, for example "3,8"; it is not split
                // here.
                guide.subscribeLocation = jsonSubscribe.optString("location");
                liveComment.subscribeGuide = guide;
            }
            JSONObject jsonCommentGuide = jsonComment.optJSONObject("commentGuide");
            if (jsonCommentGuide != null) {
                CommentGuide guide = new CommentGuide();
                guide.commentList = toStringList(jsonCommentGuide.optJSONArray("list"));
                guide.interval = jsonCommentGuide.optInt("interval");
                guide.maxTimes = jsonCommentGuide.optInt("maxTimes");
                liveComment.commentGuide = guide;
            }
            JSONObject jsonWelcome = jsonComment.optJSONObject("welcome");
            if (jsonWelcome != null) {
                Welcome welcome = new Welcome();
                welcome.content = jsonWelcome.optString("content");
                welcome.interval = jsonWelcome.optInt("interval");
                welcome.maxTimes = jsonWelcome.optInt("maxTimes");
                liveComment.welcome = welcome;
            }
        }
        return bean;
    }

    /**
     * Copies each element with optString, so a mixed array such as [1,"a"] becomes ["1","a"]; a
     * null array gives a new empty list.
     */
    private static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
