package com.dortefen.fragment.personal.webactionparser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.fragment.personal.webactionbean.UserBirthBean;

import org.json.JSONObject;

public class UserBirthParser extends WebActionParser<UserBirthBean> {

    public static final String ACTION = "info_birth_picker";

    @Override
    public UserBirthBean parseWebjson(JSONObject jsonObject) throws Exception {
        UserBirthBean bean = new UserBirthBean();
        bean.callback = jsonObject.optString("callback");
        bean.userBirth = jsonObject.optString("birthday");
        return bean;
    }
}
