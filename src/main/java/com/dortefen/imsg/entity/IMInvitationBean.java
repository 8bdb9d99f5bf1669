package com.dortefen.imsg.entity;

import java.io.Serializable;

/**
 * The post a chat invites to talk about, as the chat protocol or the invitation API gives it: its
 * texts and picture, and the actions of its phone and detail buttons.
 */
public class IMInvitationBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String subtitle;
    public String price;
    public String picurl;
    /** the phone button's action (JSON of the number, its length and whether it is encrypted) */
    public String telaction;
    /** the router jump to the post's detail page */
    public String detailaction;
}
