package com.dortefen.cityselect.abroad;

import com.dortefen.cityselect.adapter.ISectionEntity;
import com.dortefen.database.client.model.CityBean;

/**
 * 海外城市列表的一行：分组行（isSection，带当前选中的国家/城市标签）或国家、城市行
 */
public class AbroadEntity implements ISectionEntity {
    private int sectionId;
    private boolean isSection;
    private boolean isSelected;

    private String title;
    private String subTitle;
    private String country;
    private String city;
    private CityBean cityBean;

    public AbroadEntity(int sectionId, boolean isSection, String title, String subTitle,
                        String country, String city, CityBean cityBean) {
        this.sectionId = sectionId;
        this.isSection = isSection;
        this.title = title;
        this.subTitle = subTitle;
        this.country = country;
        this.city = city;
        this.cityBean = cityBean;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public int getSectionId() {
        return sectionId;
    }

    @Override
    public boolean isSection() {
        return isSection;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public CityBean getCityBean() {
        return cityBean;
    }
}
