/*
 * A plain mutable holder for one phone verification: an int state, the number, the code that was
 * entered, and the response id from the code request. The setters do no checks.
 */
package com.dortefen.hybrid.publish.phone;

/**
 * 发布页手机号验证的结果：状态、手机号、验证码和服务端返回的响应id
 */
public class VerifyPhoneState {

    private int state;
    private String phoneNum;
    private String verifyCode;
    /**
     * This is the id that the code request returned, and it is sent back when the code is checked.
     */
    private String responseId;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }
}
