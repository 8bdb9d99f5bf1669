package com.dortefen.loginsdk.model;

/**
 * 登录SDK回调给业务方的结果：code为服务端/SDK结果码（101为用户返回取消），requestType为发起请求的功能编号
 */
public class LoginSDKBean {
    private int code;
    private String msg;
    private int requestType;

    public LoginSDKBean(int code, String msg, int requestType) {
        this.code = code;
        this.msg = msg;
        this.requestType = requestType;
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
}
