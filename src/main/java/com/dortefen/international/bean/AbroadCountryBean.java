/*
 * The country row that AbroadCityListPaser adds just before that country's city rows.
 */
package com.dortefen.international.bean;

/**
 * 海外城市列表中的国家行：英文名与中文名，其后的城市行属于这个国家
 */
public class AbroadCountryBean extends AbroadListBean {
    public String country;
    public String countryCN;
}
