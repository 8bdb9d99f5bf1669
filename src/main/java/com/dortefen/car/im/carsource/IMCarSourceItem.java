package com.dortefen.car.im.carsource;

import java.io.Serializable;

/**
 * One item of a car IM card (parsed by fastjson): a quick question of a car source card (title,
 * the text it sends, its click log) or a figure of a shop card's bottom bar (number, unit,
 * caption).
 */
public class IMCarSourceItem implements Serializable {

    public String title;
    public String content;
    public String clicklog;
    public String num;
    public String unit;
    public String subtitle;
}
