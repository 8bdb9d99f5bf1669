/*
 * Record for one row of the town list. The sticky adapter reads its title, section id and section
 * flag, and TownAdapter reads the four place names to fill a section row. The selection flag is
 * the only field that changes after construction, and getSubTitle always returns null.
 */
package com.dortefen.cityselect.town;

import com.dortefen.cityselect.adapter.ISectionEntity;
import com.dortefen.town.databean.TownNormalItem;

public class TownEntity implements ISectionEntity {
    private int sectionId;
    /**
     * Tells the adapter whether this entry is bound as a section row.
     */
    private boolean isSection;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean isSelected;

    private String title;
    private String province;
    private String city;
    private String district;
    private String town;

    private TownNormalItem townNormalItem;      //乡镇列表数据

    /**
     * Takes every field except the selection flag.
     */
    public TownEntity(int sectionId, boolean isSection, String title,
                      String province, String city, String district, String town,
                      TownNormalItem townNormalItem) {
        this.sectionId = sectionId;
        this.isSection = isSection;
        this.title = title;
        this.province = province;
        this.city = city;
        this.district = district;
        this.town = town;
        this.townNormalItem = townNormalItem;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        // Town entries carry no subtitle.
        return null;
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

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }

    public TownNormalItem getTownNormalItem() {
        return townNormalItem;
    }
}
