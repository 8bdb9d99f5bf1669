package com.dortefen.activity.personal;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.WubaSettingCommon;

/**
 * 认证状态页；登录SDK的人脸认证使用其认证 app id
 */
public class AuthorizeStateActivity extends BaseFragmentActivity {

    /**
     * 认证 app id，由 AppDataResolver 从构建配置 WB_CERTIFY_APP_ID 填入
     */
    public static final String APP_ID = WubaSettingCommon.CERTIFY_APP_ID;
}
