/*
 * The parsed home response from AbroadHomeParser. jsonData starts as an empty module list, so
 * callers can read it even when the content was empty or had no modules.
 */
package com.dortefen.international.bean;

import com.dortefen.international.AbroadJsonData;

/**
 * 海外首页接口返回：页面类型（city/infosl/simplesl）、城市名、头部和首页模块
 */
public class AbroadHomeBean {
    public String code;
    public String indexVer;
    public String pageType;
    public String cityName;
    public String json;
    public AbroadHeaderBean headerBean;
    public AbroadJsonData jsonData = new AbroadJsonData();
}
