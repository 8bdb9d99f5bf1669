package com.dortefen.fragment.personal.webactionparser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.fragment.personal.webactionbean.UserInterestBean;

import org.json.JSONObject;

public class UserInterestParser extends WebActionParser<UserInterestBean> {

    public static final String ACTION = "info_interest_picker";

    @Override
    public UserInterestBean parseWebjson(JSONObject jsonObject) throws Exception {
        UserInterestBean bean = new UserInterestBean();
        bean.callback = jsonObject.optString("callback");
        bean.interest = jsonObject.optString("interest");
        return bean;
    }
}
