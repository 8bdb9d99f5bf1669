/*
 * Holds the response id of a code request. It is null until set and empty when the reply lacks it.
 */
package com.dortefen.hybrid.publish.phone.beans;

/**
 * 验证码服务 getV2 的回复：本次验证码的响应id，校验时作为 responseid 传回
 */
public class GetVerifyCodeBean {

    private String responseId;

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }
}
