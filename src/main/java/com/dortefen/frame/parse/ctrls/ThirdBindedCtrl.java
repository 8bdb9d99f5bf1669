/*
 * Reports to the page whether the current user has a phone bound: state supplies
 * LoginClient.isPhoneBound to the logic inherited from LoginStateCtrl, and every action routed
 * here is read by BindedStateParser.
 */
package com.dortefen.frame.parse.ctrls;

import android.content.Context;

import com.dortefen.loginsdk.external.LoginClient;

/**
 * tel_binded_state：页面询问当前用户是否已绑定手机 {callback}，回调 "1" 已绑定 / "0" 未绑定
 */
public class ThirdBindedCtrl extends LoginStateCtrl {

    public ThirdBindedCtrl(Context context) {
        super(context);
    }

    @Override
    protected boolean state(Context context) {
        return LoginClient.isPhoneBound(context);
    }

    @Override
    public Class getActionParserClass(String action) {
        // The action name is ignored, so one parser serves every action sent to this controller.
        return BindedStateParser.class;
    }

    public static class BindedStateParser extends LoginStateParser {
        public BindedStateParser() {
            super("tel_binded_state");
        }
    }
}
