package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A titled section of rows on the car detail page (the history report): each row is a map of its texts, with a bottom link to the whole report.
 */
public class DSectionBean extends DBaseCtrlBean implements CarBaseType {
    public String title;
    public ArrayList<HashMap<String, String>> rows;
    public String bottomText;
    public String jumpAction;

    @Override
    public String getType() {
        return null;
    }
}
