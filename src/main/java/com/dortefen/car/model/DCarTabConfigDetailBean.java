package com.dortefen.car.model;

/**
 * The mark a tab shows for one configuration type (the "showMark" answer).
 */
public class DCarTabConfigDetailBean implements CarBaseType {
    public int code;
    public String msg;
    public String type;
    public boolean show;
    public String text;
}
