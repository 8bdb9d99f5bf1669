package com.dortefen.fragment.personal.bean;

/**
 * Answer to changing the user's status (student, working…): code 0 = saved.
 */
public class SettingUserStatusResponseBean {
    public int code = -1;
    public String msg;
}
