package com.dortefen.imsg.msgprotocol;

import com.dortefen.im.model.BaseBean;

/**
 * The IM's own settings from the server: whether the chat shows read marks, and the page of the
 * IM help.
 */
public class IMInfoBean extends BaseBean {
    public boolean showReadStatus;
    public String helpUrl;
}
