/*
 * Parses the user-info response into profile fields on top of the common result, and round-trips
 * those fields through a flat JSON object. decode fills the common fields, then calls decodeData
 * with the same data object; fromJson rebuilds a bean from toJson's output. toJson does not write
 * the ticket map, so a rebuilt bean keeps an empty map until setTicketArray is called.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户基本信息接口的结果：data中nickname、username、mobile、face、gender
 */
public class LoginBasicInfoBean extends PassportCommonBean {
    private String nickName;
    private String userName;
    private String userMobile;
    private String faceUrl;
    private int gender;
    private Map<String, String> ticketArray = new HashMap<>();

    @Override
    protected void decodeData(JSONObject data) {
        // optString and optInt give "" and 0 for absent keys, so no profile field stays null after
        // decoding.
        nickName = data.optString("nickname");
        userName = data.optString("username");
        userMobile = data.optString("mobile");
        faceUrl = data.optString("face");
        gender = data.optInt("gender");
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getGender() {
        return gender;
    }

    /** 登录票据，键为"业务路径|票据名" */
    public Map<String, String> getTicketArray() {
        return ticketArray;
    }

    public void setTicketArray(Map<String, String> ticketArray) {
        // Null becomes a new empty map, so getTicketArray never returns null.
        this.ticketArray = ticketArray == null ? new HashMap<String, String>() : ticketArray;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", getUserId());
            json.put("nickname", nickName);
            json.put("username", userName);
            json.put("mobile", userMobile);
            json.put("face", faceUrl);
            json.put("gender", gender);
        } catch (Exception e) {
            // 只放入字符串与整数，不会出错
        }
        return json;
    }

    public static LoginBasicInfoBean fromJson(JSONObject data) {
        LoginBasicInfoBean bean = new LoginBasicInfoBean();
        // Code starts at -1, which would make a restored bean read as failed; 0 makes isSucc true.
        bean.setCode(0);
        bean.setUserId(data.optString("userid"));
        bean.decodeData(data);
        return bean;
    }
}
