package com.dortefen.hybrid.ctrls;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.hybrid.jobpublish.phoneverify.ctrl.JobPhoneVerifyCtrl;

/**
 * publish_verificationCode：发布页验证手机号 {cateid, phonenum, verifytype, callback}，同 publish_job_verificationCode
 * （{@link JobPhoneVerifyCtrl}），结束回调 callback({state, phoneNum, verifyCode, captcha_type, xxzl_cp, captcha_input})
 */
public class CommonPhoneVerifyCtrl extends JobPhoneVerifyCtrl {

    public CommonPhoneVerifyCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }
}
