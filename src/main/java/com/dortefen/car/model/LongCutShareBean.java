package com.dortefen.car.model;

import java.util.List;

/**
 * What the long share picture of a car shows: the car, its pictures and the seller.
 */
public class LongCutShareBean implements CarBaseType {
    public String title;
    public String price;
    public String priceUnit;
    public String mBoardTime;
    public String mMileage;
    public List<String> picUrls;
    public String avatar;
    public String userName;
    public String desc;
    public String loc;
    public String listname;
}
