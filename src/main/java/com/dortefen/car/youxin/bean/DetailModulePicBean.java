/*
 * Wraps one module's picture list so modules can be read from the server as a list of these.
 */
package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

import java.util.ArrayList;

/**
 * 手机版厂商图片模块（CarDetailJsonBean、VehicleTopPicViewHolder 的图片模块列表）：模块的图片（PictureConvertUtil 把各模块的图片连成头图列表）。
 */
public class DetailModulePicBean implements CarBaseType {
    /**
     * May be null when the module brings no pictures; the setter stores the given list itself.
     */
    private ArrayList<Pic_list> pic_list;

    public ArrayList<Pic_list> getPic_list() {
        return pic_list;
    }

    public void setPic_list(ArrayList<Pic_list> pic_list) {
        this.pic_list = pic_list;
    }
}
