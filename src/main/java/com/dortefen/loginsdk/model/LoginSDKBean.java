/*
 * Immutable result handed to callers, carrying the code, message and originating request.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.external.Request;

/**
 * 登录SDK回调给业务方的结果：code为服务端/SDK结果码（101为用户返回取消），requestType为发起请求的功能编号
 */
public class LoginSDKBean {
    private int code;
    private String msg;
    private int requestType;
    private Request request;

    public LoginSDKBean(int code, String msg, Request request) {
        this.code = code;
        this.msg = msg;
        this.request = request;
        // The request type is copied once from request.getOperate() when the bean is built, and is
        // 0 when there is no request.
        this.requestType = request == null ? 0 : request.getOperate();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * 发起本次结果的请求（无界面请求带功能编号，登录页上的登录另带发起方的参数）
     */
    public Request getRequest() {
        return request;
    }
}
