/*
 * Extends the merchant description bean with an address row, a location label made of text and a
 * colour, and floor price data; it adds no methods.
 */
package com.dortefen.car.model;

import java.io.Serializable;

public class DMerchantCarDescAreaBean extends DMerchantDescAreaBean {


    /**
     * Hides the parent's location field, which has the same name but the type Location. The
     * inherited getLocation and setLocation still read and write the parent's field, not this Loc.
     */
    public Loc location;
    /**
     * 最后一行更多地址信息
     */
    public AddressBean address;

    //楼层价格信息
    public DCollectContactBarBean.FloorPrice floorprice;

    public static class AddressBean implements CarBaseType {
        public String loctitle;
        public String loccontent;
        public String locicon;
        public Action action;
        public double lat;
        public double lon;
    }

    public static class Loc implements Serializable {
        public String text_color;
        public String title;
    }

    public static class Action implements CarBaseType {
        public String action;
    }

}
