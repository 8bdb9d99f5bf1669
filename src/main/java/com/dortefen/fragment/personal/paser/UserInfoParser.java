package com.dortefen.fragment.personal.paser;

import com.dortefen.fragment.personal.bean.UserInfoBaseBean;
import com.dortefen.fragment.personal.bean.UserInfoIdentityBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's profile: the answer of the user info request
 * ({"code":0,"msg":"","data":{"identity":{…}}}) and the identity area alone, whose keys are those
 * UserInfoIdentityVH writes into the edit page's protocol.
 */
public class UserInfoParser {

    public static final String KEY_IDENTITY = "identity";

    /** The profile areas of a user info answer; an answer whose code is not 0 throws. */
    public List<UserInfoBaseBean> parse(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        int code = json.optInt("code", -1);
        if (code != 0) {
            throw new JSONException("user info answer code " + code + ": " + json.optString("msg"));
        }
        List<UserInfoBaseBean> list = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.optJSONObject(KEY_IDENTITY) != null) {
            list.add(parseIdentityArea(data.optJSONObject(KEY_IDENTITY)));
        }
        return list;
    }

    public UserInfoIdentityBean parseIdentityArea(JSONObject json) {
        UserInfoIdentityBean bean = new UserInfoIdentityBean();
        bean.head_url = json.optString("head_url");
        bean.nickname = json.optString("nickname");
        bean.username = json.optString("username");
        bean.user_status = json.optString("user_status");
        bean.sex = json.optInt("sex");
        bean.birth = json.optString("birth");
        bean.constellation = json.optString("constellation");
        bean.location = json.optString("location");
        bean.locationId = json.optString("locationId");
        bean.hometown = json.optString("hometown");
        bean.hometownId = json.optString("hometownId");
        bean.percentage = json.optString("percentage");
        bean.medal = json.optString("medal");
        bean.medalAction = json.optString("medalAction");
        bean.isVip = json.optBoolean("isVip");
        bean.vipIcon = json.optString("vipIcon");
        bean.vipTip = json.optString("vipTip");
        bean.vipLogoAction = json.optString("vipLogoAction");
        bean.vipCenterAction = json.optString("vipCenterAction");
        bean.iconBorder = json.optString("iconBorder");
        return bean;
    }
}
