package com.dortefen.tribe.live.model;

import android.text.TextUtils;

import com.dortefen.tribe.base.entity.BaseType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户随消息带的扩展信息（UserInfo.extra）：头像、昵称、用户类型。
 */
public class LiveExtJsonBean implements BaseType, Serializable {
    public String avatarUrl;
    public String userName;
    public String userType;

    /**
     * An empty bean for empty text; the avatar may also come as thumbnailImgUrl (the guide
     * messages build their extra that way), the name as nickname.
     */
    public static LiveExtJsonBean parse(String extra) throws JSONException {
        LiveExtJsonBean bean = new LiveExtJsonBean();
        if (TextUtils.isEmpty(extra)) {
            return bean;
        }
        JSONObject json = new JSONObject(extra);
        bean.avatarUrl = json.optString("avatarUrl");
        if (TextUtils.isEmpty(bean.avatarUrl)) {
            bean.avatarUrl = json.optString("thumbnailImgUrl");
        }
        bean.userName = json.optString("userName");
        if (TextUtils.isEmpty(bean.userName)) {
            bean.userName = json.optString("nickname");
        }
        bean.userType = json.optString("userType");
        return bean;
    }

    /**
     * The JSON text that {@link #parse} reads back.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("avatarUrl", avatarUrl);
            json.put("userName", userName);
            json.put("userType", userType);
        } catch (JSONException e) {
            // keys are never null
        }
        return json.toString();
    }
}
