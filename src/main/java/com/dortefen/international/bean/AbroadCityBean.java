/*
 * One row of the abroad city grid; AbroadCityListPaser fills it left to right.
 */
package com.dortefen.international.bean;

import com.dortefen.database.client.model.CityBean;

/**
 * 海外城市列表中的城市行：一行最多三个城市，不足时右侧为 null
 */
public class AbroadCityBean extends AbroadListBean {
    public CityBean left;
    public CityBean middle;
    public CityBean right;
}
