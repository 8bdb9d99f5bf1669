package com.dortefen.tribe.live.model;

import android.text.TextUtils;

import com.dortefen.tribe.base.entity.BaseType;
import com.dortefen.tribe.live.parser.LivePraiseInfoParser;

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

    public String fullPath;
    public DisplayInfo displayInfo;
    public LiveRoomInfo liveRoomInfo;
    public LiveComment liveComment;

    // 直播间显示信息
    public static class DisplayInfo implements Serializable {
        public String nickname;
        public String thumbnailImgUrl;
        public String device;
        public String kol;
        public String introduction;
        public String thumbnailAction;
        public String displayFollow;
        public String followType;
        public String onlineInfoStr;
        public String officalMsg;
        public String inputDefaultText;
        public String rollbackComment;
        public String playUserId;
        public String playUserToken;
        public String liveToken;
        public LiveRecordBean.ColorConfig colorConfig;
        public LiveLogParamsBean logParams;
        public LiveShareBean share;
        public String detailUrl;
        public LivePraiseInfoBean praise;
    }

    // 直播间相关信息
    public static class LiveRoomInfo implements Serializable {
        public String appID;
        public String channelID;
        public String playUrl;
        public String biz;
        public String broadcasterUserId;
        public String broadcasterUserToken;
        public String liveToken;
        public String finalEffect;
        public String pagetype;
        public String extJson;
        public int source;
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
        public SubscribeGuide subscribeGuide;
        public CommentGuide commentGuide;
        public Welcome welcome;
    }

    // 评论列表中的关注引导
    public static class SubscribeGuide implements Serializable {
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
     * Like {@link LiveRecordBean#parse}: never null, displayInfo, liveRoomInfo, colorConfig and
     * liveComment are always set; guides and welcome only when the protocol has them.
     */
    public static LivePlayerBean parse(String data) throws JSONException {
        LivePlayerBean bean = new LivePlayerBean();
        bean.displayInfo = new DisplayInfo();
        bean.liveRoomInfo = new LiveRoomInfo();
        bean.liveComment = new LiveComment();
        bean.displayInfo.colorConfig = new LiveRecordBean.ColorConfig();

        if (TextUtils.isEmpty(data)) {
            return bean;
        }
        JSONObject jsonObject = new JSONObject(data);
        bean.fullPath = jsonObject.optString("fullPath");
        // 观众自己的头像、昵称等，随观众发出的每条消息带给房间里的其他人
        JSONObject jsonUserExt = jsonObject.optJSONObject("extJson");
        if (jsonUserExt != null) {
            bean.liveRoomInfo.extJson = jsonUserExt.toString();
        }

        JSONObject jsonDisplay = jsonObject.optJSONObject("displayInfo");
        if (jsonDisplay != null) {
            bean.displayInfo.onlineInfoStr = jsonDisplay.optString("onlineInfoStr");
            bean.displayInfo.officalMsg = jsonDisplay.optString("officalMsg");
            bean.displayInfo.inputDefaultText = jsonDisplay.optString("inputDefaultText");
            bean.displayInfo.rollbackComment = jsonDisplay.optString("rollbackComment");
            bean.displayInfo.followType = jsonDisplay.optString("followType");
            bean.displayInfo.playUserId = jsonDisplay.optString("playUserId");
            bean.displayInfo.playUserToken = jsonDisplay.optString("playUserToken");
            bean.displayInfo.liveToken = jsonDisplay.optString("liveToken");
            JSONObject jsonColorConfig = jsonDisplay.optJSONObject("colorConfig");
            if (jsonColorConfig != null) {
                bean.displayInfo.colorConfig.commentBgColor = jsonColorConfig.optString("commentBgColor");
                bean.displayInfo.colorConfig.joinBgColor = jsonColorConfig.optString("joinBgColor");
                bean.displayInfo.colorConfig.systemBgColor = jsonColorConfig.optString("systemBgColor");
            }
        }

        JSONObject jsonBroadcast = jsonObject.optJSONObject("broadcastInfo");
        if (jsonBroadcast != null) {
            bean.liveRoomInfo.appID = jsonBroadcast.optString("appID");
            bean.liveRoomInfo.channelID = jsonBroadcast.optString("channelID");
            bean.liveRoomInfo.playUrl = jsonBroadcast.optString("playUrl");
            bean.liveRoomInfo.biz = jsonBroadcast.optString("biz");
            bean.liveRoomInfo.source = jsonBroadcast.optInt("source", -1);
            bean.liveRoomInfo.horizontal = jsonBroadcast.optInt("horizontal");
            bean.liveRoomInfo.finalEffect = jsonBroadcast.optString("final_effect");
            bean.liveRoomInfo.broadcasterUserId = jsonBroadcast.optString("userid");
            bean.liveRoomInfo.broadcasterUserToken = jsonBroadcast.optString("token");
            bean.liveRoomInfo.pagetype = jsonBroadcast.optString("pagetype");
            bean.liveRoomInfo.liveToken = jsonBroadcast.optString("livetoken");

            JSONObject jsonExt = jsonBroadcast.optJSONObject("extJson");
            if (jsonExt != null) {
                String nickname = jsonExt.optString("nickname");
                if (TextUtils.isEmpty(nickname)) {
                    nickname = jsonExt.optString("nickName");
                }
                String thumbnailImgUrl = jsonExt.optString("thumbnailImgUrl");
                if (TextUtils.isEmpty(thumbnailImgUrl)) {
                    thumbnailImgUrl = jsonExt.optString("headPic");
                }
                bean.displayInfo.nickname = nickname;
                bean.displayInfo.thumbnailImgUrl = thumbnailImgUrl;
                bean.displayInfo.kol = jsonExt.optString("kol");
                bean.displayInfo.introduction = jsonExt.optString("introduction");
                bean.displayInfo.device = jsonExt.optString("device");
                bean.displayInfo.thumbnailAction = jsonExt.optString("thumbnailAction");
                bean.displayInfo.displayFollow = jsonExt.optString("displayFollow");
                bean.displayInfo.logParams = LiveLogParamsBean.parse(jsonExt.optString("logParams"));
                bean.displayInfo.share = LiveShareBean.parse(jsonExt.optString("share"));
                bean.displayInfo.detailUrl = jsonExt.optString("detailUrl");
                bean.displayInfo.praise = new LivePraiseInfoParser().parse(jsonExt.optString("praise"));
            }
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
                guide.subscribeList = toStringList(jsonSubscribe.optJSONArray("list"));
                guide.showTimes = jsonSubscribe.optInt("showTimes");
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
