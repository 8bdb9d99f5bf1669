/*
 * Plain data for an IM contact. userSource starts at 2.
 */
package com.dortefen.share.activity;

/**
 * 可分享给的IM联系人
 */
public class IMContactsBean {
    public String uid;
    public String uname;
    public String avatar;
    public int avatarId;
    public int userSource = 2;
}
