/*
 * Pairs a data version with a list of city coordinate entries; the list is stored and returned as
 * the same instance, and both values are null until set.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.database.client.model.CityCoordinateBean;
import java.util.ArrayList;

/**
 * City centre points sent by the update service, with their data version.
 */
public class CoordinateListBean implements BaseType {
    private String version;
    private ArrayList<CityCoordinateBean> list;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<CityCoordinateBean> getList() {
        return list;
    }

    public void setList(ArrayList<CityCoordinateBean> list) {
        this.list = list;
    }
}
