package com.dortefen.fragment.personal.webactionparser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.fragment.personal.webactionbean.UserStatusBean;

import org.json.JSONObject;

public class UserStatusParser extends WebActionParser<UserStatusBean> {

    public static final String ACTION = "info_status_picker";

    @Override
    public UserStatusBean parseWebjson(JSONObject jsonObject) throws Exception {
        UserStatusBean bean = new UserStatusBean();
        bean.callback = jsonObject.optString("callback");
        bean.userStatusName = jsonObject.optString("status");
        return bean;
    }
}
