package com.dortefen.international.bean;

/**
 * 海外城市列表的一行（国家行 {@link AbroadCountryBean} 或三城市一行 {@link AbroadCityBean}）
 */
public abstract class AbroadListBean {
}
