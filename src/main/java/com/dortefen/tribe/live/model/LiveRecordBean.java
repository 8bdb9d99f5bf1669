/*
 * Holds a live-room record and builds it from JSON, such as the action string returned when
 * LivePilotPresenter creates a room. The public parse(String) creates displayInfo, liveRoomInfo
 * and colorConfig up front and hands them to the package-private parse, which only writes into
 * them, so a returned bean never has those three null. DisplayInfo is filled from two sources: the
 * top-level displayInfo object gives the online text, official message and colours, and
 * broadcastInfo.extJson gives the anchor profile plus log, share and praise data. broadcastInfo
 * itself feeds LiveRoomInfo.
 */
package com.dortefen.tribe.live.model;

import android.text.TextUtils;

import com.dortefen.tribe.base.entity.BaseType;
import com.dortefen.tribe.live.parser.LivePraiseInfoParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * liveRecord对应的数据
 */
public class LiveRecordBean implements BaseType, Serializable {

    /**
     * Read from the top-level fullPath key; an empty string when the key is missing, and null only
     * when the input data was empty.
     */
    public String fullPath;
    public DisplayInfo displayInfo;
    public LiveRoomInfo liveRoomInfo;

    // 直播间显示信息
    public static class DisplayInfo implements Serializable {
        public String nickname;
        public String thumbnailImgUrl;
        public String device;
        public String kol;
        public String introduction;
        public String thumbnailAction;
        public String displayFollow;
        public String onlineInfoStr;
        public String officalMsg;
        /**
         * Non-null after parse(String) even when the JSON has no colorConfig object; its three
         * strings then stay null.
         */
        public ColorConfig colorConfig;
        /**
         * logParams, share and praise stay null unless broadcastInfo.extJson is present; share is
         * also null when its value is an empty string, because LiveShareBean.parse returns null
         * for that.
         */
        public LiveLogParamsBean logParams;
        public LiveShareBean share;
        public String detailUrl;
        public LivePraiseInfoBean praise;
    }

    // 直播间颜色配置信息
    public static class ColorConfig implements Serializable {
        public String commentBgColor;
        public String systemBgColor;
        public String joinBgColor;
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
        /**
         * -1 when broadcastInfo exists but has no numeric source, yet 0 when broadcastInfo is
         * missing or the data is empty, since parse never touches it then.
         */
        public int source;
    }

    /**
     * For null or empty data this returns a bean with empty sub-objects and all strings null;
     * non-empty text that is not valid JSON throws JSONException from the JSONObject constructor.
     */
    public static LiveRecordBean parse(String data) throws JSONException {
        LiveRecordBean bean = new LiveRecordBean();
        bean.displayInfo = new DisplayInfo();
        bean.liveRoomInfo = new LiveRoomInfo();
        bean.displayInfo.colorConfig = new ColorConfig();

        if (TextUtils.isEmpty(data)) {
            return bean;
        }
        return parse(new JSONObject(data), bean);
    }

    /** Fills bean, its displayInfo, liveRoomInfo and colorConfig already set, from the protocol. */
    static LiveRecordBean parse(JSONObject jsonObject, LiveRecordBean bean) throws JSONException {
        // optString gives an empty string for a missing key, so fields read from a present object
        // are "" rather than null.
        bean.fullPath = jsonObject.optString("fullPath");

        JSONObject jsonDisplay = jsonObject.optJSONObject("displayInfo");
        if (jsonDisplay != null) {
            bean.displayInfo.onlineInfoStr = jsonDisplay.optString("onlineInfoStr");
            bean.displayInfo.officalMsg = jsonDisplay.optString("officalMsg");
            JSONObject jsonColorConfig = jsonDisplay.optJSONObject("colorConfig");
            if (jsonColorConfig != null) {
                bean.displayInfo.colorConfig.commentBgColor = jsonColorConfig.optString("commentBgColor");
                bean.displayInfo.colorConfig.joinBgColor = jsonColorConfig.optString("joinBgColor");
                bean.displayInfo.colorConfig.systemBgColor = jsonColorConfig.optString("systemBgColor");
            }
        }

        // Several JSON keys differ from the field names: final_effect, userid, token and livetoken
        // fill finalEffect, broadcasterUserId, broadcasterUserToken and liveToken.
        JSONObject jsonBroadcast = jsonObject.optJSONObject("broadcastInfo");
        if (jsonBroadcast != null) {
            bean.liveRoomInfo.appID = jsonBroadcast.optString("appID");
            bean.liveRoomInfo.channelID = jsonBroadcast.optString("channelID");
            bean.liveRoomInfo.playUrl = jsonBroadcast.optString("playUrl");
            bean.liveRoomInfo.biz = jsonBroadcast.optString("biz");
            bean.liveRoomInfo.source = jsonBroadcast.optInt("source", -1);
            bean.liveRoomInfo.finalEffect = jsonBroadcast.optString("final_effect");
            bean.liveRoomInfo.broadcasterUserId = jsonBroadcast.optString("userid");
            bean.liveRoomInfo.broadcasterUserToken = jsonBroadcast.optString("token");
            bean.liveRoomInfo.pagetype = jsonBroadcast.optString("pagetype");
            bean.liveRoomInfo.liveToken = jsonBroadcast.optString("livetoken");

            JSONObject jsonExt = jsonBroadcast.optJSONObject("extJson");
            if (jsonExt != null) {
                // Falls back to the camel-cased nickName key when nickname is missing or empty;
                // thumbnailImgUrl falls back to headPic in the same way.
                String nickname = jsonExt.optString("nickname");
                if(TextUtils.isEmpty(nickname)){
                    nickname = jsonExt.optString("nickName");
                }
                String thumbnailImgUrl = jsonExt.optString("thumbnailImgUrl");
                if(TextUtils.isEmpty(thumbnailImgUrl)){
                    thumbnailImgUrl = jsonExt.optString("headPic");
                }
                String device = jsonExt.optString("device");

                bean.displayInfo.nickname = nickname;
                bean.displayInfo.thumbnailImgUrl = thumbnailImgUrl;
                bean.displayInfo.kol = jsonExt.optString("kol");
                bean.displayInfo.introduction = jsonExt.optString("introduction");
                bean.displayInfo.device = device;
                bean.displayInfo.thumbnailAction = jsonExt.optString("thumbnailAction");
                bean.displayInfo.displayFollow = jsonExt.optString("displayFollow");
                // Nested values are read as strings and handed to their own parsers; a missing key
                // passes an empty string.
                bean.displayInfo.logParams = LiveLogParamsBean.parse(jsonExt.optString("logParams"));
                bean.displayInfo.share = LiveShareBean.parse(jsonExt.optString("share"));
                bean.displayInfo.detailUrl = jsonExt.optString("detailUrl");
                bean.displayInfo.praise = new LivePraiseInfoParser().parse(jsonExt.optString("praise"));
            }
        }

        return bean;
    }
}
