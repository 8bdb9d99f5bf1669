package com.dortefen.imsg.chat.bean;

import com.dortefen.im.model.BaseBean;

/**
 * The tip shown on top of a house chat: its text and the action of its link.
 */
public class HouseTipMessage extends BaseBean {
    public String text;
    public String action;
}
