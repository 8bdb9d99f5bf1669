/*
 * Holds one car-source activity as plain string fields plus a list of texts. Each getter returns
 * the stored value unchanged and each setter replaces it without checks, so any field stays null
 * until it is filled.
 */
package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

import java.util.List;

/**
 * 车源活动（详情页顶部活动条：活动图、跳转、活动价、原价及是否划线、活动标签）
 */
public class ActivityInfo implements CarBaseType {
    private String img_url;
    private String h5_url;
    private String type;
    private String show_price;
    private String price_mark;
    private String price;
    /**
     * Kept as text rather than a boolean, so callers must compare the string themselves to decide
     * on the strikethrough.
     */
    private String is_strikethrough;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through here.
     */
    private List<String> content;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public String getPrice_mark() {
        return price_mark;
    }

    public void setPrice_mark(String price_mark) {
        this.price_mark = price_mark;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIs_strikethrough() {
        return is_strikethrough;
    }

    public void setIs_strikethrough(String is_strikethrough) {
        this.is_strikethrough = is_strikethrough;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }
}
