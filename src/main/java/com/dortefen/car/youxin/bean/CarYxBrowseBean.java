package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

/**
 * 详情页浏览记录数据（DetailCarViewBean.add_history）。只随所属的 bean 读入和传递，调用方不读其中的字段。
 */
public class CarYxBrowseBean implements CarBaseType {
}
