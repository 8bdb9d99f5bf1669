package com.dortefen.tribe.live.model;

import android.text.TextUtils;

import com.dortefen.tribe.base.entity.BaseType;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 开播前的准备页（pilot）数据：主播信息，以及创建直播间要提交的内容和地址。
 */
public class LivePilotBean implements BaseType, Serializable {
    /**
     * Path of the create/update room request, joined to the live https host.
     */
    public String url;
    /**
     * 0 posts the request, any other value gets it.
     */
    public int requestType;
    public int liveType;
    public String coverUrl;
    public String title;
    public String announcement;
    public String contentType;
    public String appointmentId;
    public String id;
    public String face;
    public String nickName;
    public String introduction;
    public String kol;

    /**
     * The pilot data of a live protocol, or null when the protocol already describes a room
     * (broadcastInfo), which is shown without the pilot page. Throws on text that is no JSON.
     */
    public static LivePilotBean parse(String data) throws org.json.JSONException {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject json = new JSONObject(data);
        if (json.has("broadcastInfo")) {
            return null;
        }
        LivePilotBean bean = new LivePilotBean();
        bean.url = json.optString("url");
        bean.requestType = json.optInt("requestType");
        bean.liveType = json.optInt("liveType");
        bean.coverUrl = json.optString("coverUrl");
        bean.title = json.optString("title");
        bean.announcement = json.optString("announcement");
        bean.contentType = json.optString("contentType");
        bean.appointmentId = json.optString("appointmentId");
        bean.id = json.optString("id");
        bean.face = json.optString("face");
        bean.nickName = json.optString("nickName");
        bean.introduction = json.optString("introduction");
        bean.kol = json.optString("kol");
        return bean;
    }
}
