/*
 * Adds to a city row the country and city it refers to. The abroad presenter builds country rows
 * with a null city, and city rows with both set.
 */
package com.dortefen.cityselect.abroad;

import com.dortefen.cityselect.city.CityEntity;
import com.dortefen.database.client.model.CityBean;

/**
 * 海外城市列表的一行：分组行（isSection，带当前选中的国家/城市标签）或国家、城市行
 */
public class AbroadEntity extends CityEntity {
    private String country;
    private String city;

    public AbroadEntity(int sectionId, boolean isSection, String title, String subTitle,
                        String country, String city, CityBean cityBean) {
        super(sectionId, isSection, title, subTitle, cityBean);
        this.country = country;
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }
}
