package com.dortefen.fragment.personal.bean;

/**
 * Answer to changing one field of the user profile: code 0 = saved; msg tells why not; nickName
 * is the nickname as saved (after a nickname change); faceUrl the new avatar without its scheme
 * ("//host/path", after an avatar upload).
 */
public class SettingUserInfoResponseBean {
    public int code = -1;
    public String msg;
    public String nickName;
    public String faceUrl;
}
