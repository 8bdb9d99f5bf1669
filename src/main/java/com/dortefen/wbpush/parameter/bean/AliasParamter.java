/*
 * Plain field holder for an alias request; callers fill its fields directly.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 设置别名参数
 */
public class AliasParamter {
    public String alias;
    public int version;
    public String appid;
    public String devid;
}
