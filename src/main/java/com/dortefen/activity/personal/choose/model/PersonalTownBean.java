package com.dortefen.activity.personal.choose.model;

/**
 * The hometown answer for one city: the city with its counties, each with its towns.
 */
public class PersonalTownBean {
    private TownItemBean itemBean = new TownItemBean();

    public TownItemBean getItemBean() {
        return itemBean;
    }

    public void setItemBean(TownItemBean itemBean) {
        this.itemBean = itemBean;
    }
}
