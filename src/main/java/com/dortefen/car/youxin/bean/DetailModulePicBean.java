package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

/**
 * 手机版厂商图片模块（CarDetailJsonBean、VehicleTopPicViewHolder 的图片模块列表）。只随所属的 bean 读入和传递，调用方不读其中的字段。
 */
public class DetailModulePicBean implements CarBaseType {
}
