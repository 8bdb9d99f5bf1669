/*
 * Plain holder for one user bind request: user, version, app and device.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 绑定/解绑用户参数
 */
public class UserIDParameter {
    public UserInfo userInfo;
    public int version;
    public String appid;
    public String devid;
}
