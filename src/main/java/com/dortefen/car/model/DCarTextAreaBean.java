package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A detail area that shows text only: title, text, name/value items and one link.
 */
public class DCarTextAreaBean extends DBaseCtrlBean implements CarBaseType {
    public String type;
    public String title;
    public String content;
    public List<Item> items = new ArrayList<>();
    public String actionTitle;
    public TransferBean transferBean;

    public static class Item implements CarBaseType {
        public String title;
        public String content;
    }

    @Override
    public String getType() {
        return type;
    }
}
