package com.dortefen.imsg.chat.bean;

import com.dortefen.im.model.BaseBean;

/**
 * The community (tribe) info of the other user of a chat: nickname, avatar and their page.
 */
public class TribeCommonInfoBean extends BaseBean {
    public String nickName;
    public String avatar;
    public String action;
}
