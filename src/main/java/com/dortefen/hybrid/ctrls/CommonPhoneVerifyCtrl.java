package com.dortefen.hybrid.ctrls;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.parsers.CommonPhoneVerifyParser;
import com.dortefen.hybrid.publish.phone.VerifyPhoneState;
import com.dortefen.hybrid.jobpublish.phoneverify.ctrl.JobVerifyPhoneController;

import org.json.JSONObject;

/**
 * publish_verificationCode：发布页验证手机号（{@link JobVerifyPhoneController}） {cateid, phonenum, verifytype, callback}，结束回调
 * callback({state, phoneNum, verifyCode, captcha_type, xxzl_cp, captcha_input})，同 RN 的手机验证模块
 */
public class CommonPhoneVerifyCtrl extends RegisteredActionCtrl<CommonPhoneVerifyBean> {

    private JobVerifyPhoneController mController;

    public CommonPhoneVerifyCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final CommonPhoneVerifyBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        final boolean[] answered = {false};
        mController = new JobVerifyPhoneController(context);
        mController.setVerifyStateListener(new JobVerifyPhoneController.VerifyStateListener() {
            @Override
            public void onResult(VerifyPhoneState state) {
                if (answered[0] || webView.isRecycled() || TextUtils.isEmpty(bean.getCallback())) {
                    return;
                }
                answered[0] = true;
                JSONObject result = new JSONObject();
                try {
                    result.put("state", state.getState());
                    result.put("phoneNum", state.getPhoneNum());
                    result.put("verifyCode", state.getVerifyCode());
                    result.put("captcha_type", "420");
                    result.put("xxzl_cp", state.getResponseId());
                    result.put("captcha_input", state.getVerifyCode());
                } catch (Exception e) {
                    return;
                }
                webView.directLoadUrl("javascript:" + bean.getCallback() + "(" + result + ")");
            }
        });
        mController.show(bean);
    }

    @Override
    public void onDestroy() {
        mController = null;
    }

    @Override
    public Class getActionParserClass(String action) {
        return CommonPhoneVerifyParser.class;
    }
}
