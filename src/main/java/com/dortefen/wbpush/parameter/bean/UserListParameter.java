package com.dortefen.wbpush.parameter.bean;

/**
 * 批量绑定用户参数，用户列表为 [{"userid","source"}] 形式的 JSON 数组
 */
public class UserListParameter {
    public String mUsersJsonArrayString;
    public int version;
    public String appid;
    public String devid;
}
