/*
 * Holds the arguments of the publish_verificationCode web call, which verifies a phone number on
 * the publish page. It carries the category id, a prefilled number, the verification type and the
 * JS callback, each read and written through plain getters and setters.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * publish_verificationCode：发布页验证手机号 {cateid, phonenum(默认号码), verifytype, callback}
 */
public class CommonPhoneVerifyBean extends ActionBean {

    private String cateId;
    /**
     * Per the class note, this is the phone number shown by default, read from the "phonenum" key.
     */
    private String defaultPhoneNum;
    private String verifyType;
    private String callback;

    public CommonPhoneVerifyBean(String action) {
        super(action);
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getDefaultPhoneNum() {
        return defaultPhoneNum;
    }

    public void setDefaultPhoneNum(String defaultPhoneNum) {
        this.defaultPhoneNum = defaultPhoneNum;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String help() {
        return "publish_verificationCode: {cateid, phonenum, verifytype, callback}";
    }
}
