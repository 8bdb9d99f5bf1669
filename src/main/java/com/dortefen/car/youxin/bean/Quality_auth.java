package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

/**
 * 质量认证（DetailCarViewBean.quality_auth）。只随所属的 bean 读入和传递，调用方不读其中的字段。
 */
public class Quality_auth implements CarBaseType {
}
