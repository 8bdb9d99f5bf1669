package com.dortefen.activity.personal.choose.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer of the hometown update: code 1 means the hometown was saved, msg says why not.
 */
public class UpdateHomeTownBean implements BaseType {

    private int code;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
