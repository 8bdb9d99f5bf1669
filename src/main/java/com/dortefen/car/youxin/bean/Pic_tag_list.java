/*
 * Describes one tag placed on a picture: its name, its id, which way it faces and where it sits.
 */
package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

/**
 * 图片上的标签：名称、id、朝向（left/right）与在图上的相对位置
 */
public class Pic_tag_list implements CarBaseType {
    private String tagname;
    private String tagid;
    /**
     * Kept as text; nothing here limits it to particular values.
     */
    private String x_direction;
    /**
     * Floats default to 0, so an unset tag sits at the picture's origin.
     */
    private float x_pos;
    private float y_pos;

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getX_direction() {
        return x_direction;
    }

    public void setX_direction(String x_direction) {
        this.x_direction = x_direction;
    }

    public float getX_pos() {
        return x_pos;
    }

    public void setX_pos(float x_pos) {
        this.x_pos = x_pos;
    }

    public float getY_pos() {
        return y_pos;
    }

    public void setY_pos(float y_pos) {
        this.y_pos = y_pos;
    }
}
