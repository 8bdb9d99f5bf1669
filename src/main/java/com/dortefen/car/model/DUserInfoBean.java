package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

/**
 * The publisher area of a car detail page: who posted the car, since when, and the chat and page jumps.
 */
public class DUserInfoBean extends DBaseCtrlBean implements CarBaseType {
    public String userId;
    public String userName;
    public String msg;
    public String registerDate;
    public String headImg;
    public BangBangInfo bangBangInfo;
    public InfoAction infoAction;

    @Override
    public String getType() {
        return null;
    }

    public static class BangBangInfo implements CarBaseType {
        public String title;
        public String content;
        /** the chat user, read from the action's JSON */
        public String uid;
        public TransferBean transferBean;
    }

    public static class InfoAction implements CarBaseType {
        public String title;
        public TransferBean transferBean;
    }
}
