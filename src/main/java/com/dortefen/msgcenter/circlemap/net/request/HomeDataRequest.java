/*
 * Reply holder read through getters only; no setters exist, so the parsed code, msg and result
 * stay as the json gave them.
 */
package com.dortefen.msgcenter.circlemap.net.request;

import com.dortefen.msgcenter.circlemap.atom.CircleMapSpec;

/**
 * 圈子首页数据：code为1时result是当前用户所在圈子的描述（CircleNet按json解析）。
 */
public class HomeDataRequest {

    private int code;
    private String msg;
    private CircleMapSpec result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CircleMapSpec getResult() {
        return result;
    }
}
