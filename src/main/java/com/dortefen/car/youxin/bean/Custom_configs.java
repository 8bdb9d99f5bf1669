package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

/**
 * 车源自定义配置项（DetailCarViewBean.custom_configs）。只随所属的 bean 读入和传递，调用方不读其中的字段。
 */
public class Custom_configs implements CarBaseType {
}
