/*
 * Implements ISectionEntity as a plain holder in which only the selected flag changes after
 * construction.
 */
package com.dortefen.cityselect.city;

import com.dortefen.cityselect.adapter.ISectionEntity;
import com.dortefen.database.client.model.CityBean;

/**
 * 国内城市列表的一行：字母分组行（isSection）或城市行，sectionId 相同的行属于同一组
 */
public class CityEntity implements ISectionEntity {
    private int sectionId;
    private boolean isSection;
    /**
     * Starts false and is the only mutable field, changed through setSelected.
     */
    private boolean isSelected;

    private String title;
    /**
     * Abroad country rows put the English name here; the domestic presenter leaves it null.
     */
    private String subTitle;
    /**
     * The city the row stands for. The city presenter passes null for letter section rows and the
     * bean for city rows.
     */
    private CityBean cityBean;

    public CityEntity(int sectionId, boolean isSection, String title, String subTitle, CityBean cityBean) {
        this.sectionId = sectionId;
        this.isSection = isSection;
        this.title = title;
        this.subTitle = subTitle;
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

    public CityBean getCityBean() {
        return cityBean;
    }
}
