package com.dortefen.tradeline.model;

import com.dortefen.model.MarkerBean;

import java.util.ArrayList;

/**
 * The map mode of a list: the markers of its infos.
 */
public class MapBean {

    private ArrayList<MarkerBean> list = new ArrayList<>();

    public ArrayList<MarkerBean> getList() {
        return list;
    }

    public void setList(ArrayList<MarkerBean> list) {
        this.list = list;
    }
}
