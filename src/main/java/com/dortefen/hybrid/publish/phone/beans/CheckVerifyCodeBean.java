/*
 * Holds the checkState text of a code-check reply. It is null until set, and empty when the reply
 * had no such key.
 */
package com.dortefen.hybrid.publish.phone.beans;

/**
 * 验证码服务 validateV2 的回复：checkState 为 "true" 表示验证码正确
 */
public class CheckVerifyCodeBean {

    private String checkState;

    public String getCheckState() {
        return checkState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }
}
