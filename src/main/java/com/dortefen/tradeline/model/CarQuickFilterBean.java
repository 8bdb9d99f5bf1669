package com.dortefen.tradeline.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The car list's quick filter row: its entries, how many levels deep it filters, and the extra
 * values the list API sends with it (e.g. "abtest303").
 */
public class CarQuickFilterBean implements Serializable {

    private ArrayList<CarFastFilterItemBean> carQuickFilterList;
    private int quickFilterLevel;
    private HashMap<String, Object> array;

    public ArrayList<CarFastFilterItemBean> getCarQuickFilterList() {
        return carQuickFilterList;
    }

    public void setCarQuickFilterList(ArrayList<CarFastFilterItemBean> carQuickFilterList) {
        this.carQuickFilterList = carQuickFilterList;
    }

    public int getQuickFilterLevel() {
        return quickFilterLevel;
    }

    public void setQuickFilterLevel(int quickFilterLevel) {
        this.quickFilterLevel = quickFilterLevel;
    }

    public HashMap<String, Object> getArray() {
        return array;
    }

    public void setArray(HashMap<String, Object> array) {
        this.array = array;
    }
}
