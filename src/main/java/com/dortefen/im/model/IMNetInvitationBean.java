package com.dortefen.im.model;

import com.dortefen.imsg.entity.IMBean;

/**
 * Reply of the post invitation of a chat: the post and its categories and invitation, as the chat
 * protocol gives them.
 */
public class IMNetInvitationBean extends BaseBean {
    public IMBean data;
}
