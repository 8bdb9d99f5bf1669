package com.dortefen.imsg.msgprotocol;

import com.dortefen.im.model.BaseBean;

/**
 * The chat's secondary info, asked after the main one: the other user's response rate.
 */
public class IMSecondaryInfoBean extends BaseBean {
    public String respRate;
}
