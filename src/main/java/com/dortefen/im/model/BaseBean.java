package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The status every IM web API reply carries: code (0 is success) and its message.
 */
public class BaseBean implements BaseType {
    public int code = -1;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
