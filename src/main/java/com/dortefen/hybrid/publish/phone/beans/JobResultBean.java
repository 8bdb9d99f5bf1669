/*
 * Holds the reply to a job-page code request or check. success defaults to false, and responseid
 * and msg default to null until the parser sets them.
 */
package com.dortefen.hybrid.publish.phone.beans;

/**
 * 招聘发布页发送/校验短信验证码的结果 {success, responseid, msg}
 */
public class JobResultBean {

    private boolean success;
    private String responseid;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResponseid() {
        return responseid;
    }

    public void setResponseid(String responseid) {
        this.responseid = responseid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
