package com.dortefen.imsg.chat.top;

import com.dortefen.im.model.BaseBean;

/**
 * The bound (virtual) number to call a post's owner from a chat, and how long it holds.
 */
public class IMGetTelBean extends BaseBean {
    public String tel;
    public long expire;
}
