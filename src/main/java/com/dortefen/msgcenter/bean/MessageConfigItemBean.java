package com.dortefen.msgcenter.bean;

import java.io.Serializable;

/**
 * One kind of message of the message center with its settings: receive it ("1"/"0"), keep it on
 * top ("1"/"0"). type 1 = system, 2 = same-city, 5 = guess-you-like; eventType goes to the logs.
 */
public class MessageConfigItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String title;
    public String desc;
    public String desc_status;
    public String eventType;
    public String imgUrl;
    public String imgUrl_l;
    public String imgUrl_s;
    public String receiveflag;
    public String sticktopflag;
}
