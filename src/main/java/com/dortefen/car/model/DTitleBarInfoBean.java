/*
 * Holds the title bar's item list. Each item carries a type, icons, a title, an action given both
 * as a string and as a TransferBean, log strings and share data. getType returns null, unlike most
 * beans in this package.
 */
package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

/**
 * <p>
 * Description ：头部信息
 */
public class DTitleBarInfoBean extends DBaseCtrlBean {

    public List<Item> items;

    public static class Item {
        public String type;
        public String icon;
        public String whiteicon;
        public String title;
        public String action;
        public String showlog;
        public String clicklog;
        public TransferBean transferBean;

        //分享
        public String sharePreTitle;
        public CarDSharedInfoBean shareInfoBean;

    }

    @Override
    public String getType() {
        return null;
    }
}
