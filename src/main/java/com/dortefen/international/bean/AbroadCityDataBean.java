/*
 * The result of AbroadCityListPaser. When parsed from empty content, code, version and json stay
 * null and listBeans is empty, which is also what loadCacheCityJsonFile returns when the cache is
 * missing.
 */
package com.dortefen.international.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 海外城市数据：返回码、数据版本、原始 json（缓存用）和按国家展开的行
 */
public class AbroadCityDataBean {
    public String code;
    public String version;
    public String json;
    public List<AbroadListBean> listBeans = new ArrayList<>();
}
