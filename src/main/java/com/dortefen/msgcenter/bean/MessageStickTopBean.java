package com.dortefen.msgcenter.bean;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer to switching one kind of message on top of the list: status "0" = saved.
 */
public class MessageStickTopBean implements BaseType {
    public String status;
    public String msg;
}
