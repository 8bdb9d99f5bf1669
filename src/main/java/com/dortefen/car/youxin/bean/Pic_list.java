/*
 * Describes one picture in three sizes with its tags and a copy flag, as plain fields passed
 * through unchanged.
 */
package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

import java.util.ArrayList;

/**
 * 车源的一张图片：大/中/小图地址、图片名、类型、图上标签；iscopypic 标记为视频位复制出的首图。
 */
public class Pic_list implements CarBaseType {
    /**
     * The activity's big-image viewer takes this as bigPic, pic_src as midPic and pic_src_small as
     * smallPic.
     */
    private String pic_src_big;
    private String pic_src;
    private String pic_src_small;
    private String pic;
    private String type;
    /**
     * A primitive boolean, so it reads false until set to true.
     */
    private boolean iscopypic;
    /**
     * May be null when the picture has no tags; the setter keeps the given list itself.
     */
    private ArrayList<Pic_tag_list> pic_tag_list;

    public String getPic_src_big() {
        return pic_src_big;
    }

    public void setPic_src_big(String pic_src_big) {
        this.pic_src_big = pic_src_big;
    }

    public String getPic_src() {
        return pic_src;
    }

    public void setPic_src(String pic_src) {
        this.pic_src = pic_src;
    }

    public String getPic_src_small() {
        return pic_src_small;
    }

    public void setPic_src_small(String pic_src_small) {
        this.pic_src_small = pic_src_small;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the copy flag; its name differs from the usual getter pattern, so callers use it as
     * it stands.
     */
    public boolean Iscopypic() {
        return iscopypic;
    }

    public void setIscopypic(boolean iscopypic) {
        this.iscopypic = iscopypic;
    }

    public ArrayList<Pic_tag_list> getPic_tag_list() {
        return pic_tag_list;
    }

    public void setPic_tag_list(ArrayList<Pic_tag_list> pic_tag_list) {
        this.pic_tag_list = pic_tag_list;
    }
}
