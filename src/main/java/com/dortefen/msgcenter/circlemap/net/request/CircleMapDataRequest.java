/*
 * Read-only reply holder: there are no setters, so nothing in this class changes code, msg or
 * result after the json parsing fills them.
 */
package com.dortefen.msgcenter.circlemap.net.request;

import com.dortefen.msgcenter.circlemap.CircleMapBean;

/**
 * 地图可见范围内的一页用户：code为1时result是这一批用户，否则msg是给用户看的提示（CircleNet按json解析）。
 */
public class CircleMapDataRequest {

    private int code;
    private String msg;
    private CircleMapBean result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CircleMapBean getResult() {
        return result;
    }
}
