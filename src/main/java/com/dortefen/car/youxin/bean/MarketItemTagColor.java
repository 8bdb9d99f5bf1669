/*
 * Holds a tag's two colours as strings; nothing here parses them, so bad values only surface where
 * they are used.
 */
package com.dortefen.car.youxin.bean;

/**
 * 车源标签的配色：背景色与文字色（如 "#e9f2ff" / "#599FFD"），按标签类型配置。
 */
public class MarketItemTagColor {
    private String bgcolor;
    private String namecolor;

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getNamecolor() {
        return namecolor;
    }

    public void setNamecolor(String namecolor) {
        this.namecolor = namecolor;
    }
}
