/*
 * Decides from a login result whether to open a guide screen and, if so, passes the result's
 * mobile, token, user ID, guide, warning and entered login name, with the current third-party
 * platform, to UserCenter.jumpToOtherFragment.
 */
package com.dortefen.loginsdk.network;

import android.text.TextUtils;

import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;

/**
 * 登录结果之后的页面导航：服务端在结果中要求引导功能（如补全信息）时打开引导页
 */
public final class LoginRouter {
    private LoginRouter() {
    }

    public static boolean shouldShowGuide(PassportCommonBean bean) {
        // A null result, or a null or empty guide, means no guide.
        return bean != null && !TextUtils.isEmpty(bean.getGuideFunction());
    }

    public static void launchGuide(PassportCommonBean bean) {
        UserCenter userCenter = UserCenter.getUserInstance();
        // Expects a non-null bean, normally one for which shouldShowGuide returned true; the sixth
        // argument is always an empty string.
        userCenter.jumpToOtherFragment(bean.getMobile(), bean.getTokenCode(), bean.getUserId(), bean.getGuideFunction(),
                bean.getWarnText(), "", userCenter.getThirdPlat(), bean.getInputLoginName());
    }
}
