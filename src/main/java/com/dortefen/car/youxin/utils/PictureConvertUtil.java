package com.dortefen.car.youxin.utils;

import com.dortefen.car.youxin.bean.DetailModulePicBean;
import com.dortefen.car.youxin.bean.Pic_list;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the picture modules of a Youxin detail into one picture list.
 */
public class PictureConvertUtil {

    /**
     * The pictures of all modules in module order.
     */
    public static List<Pic_list> getTotalPicList(List<DetailModulePicBean> modules) {
        List<Pic_list> pictures = new ArrayList<>();
        if (modules == null) {
            return pictures;
        }
        for (DetailModulePicBean module : modules) {
            if (module != null && module.getPic_list() != null) {
                pictures.addAll(module.getPic_list());
            }
        }
        return pictures;
    }
}
