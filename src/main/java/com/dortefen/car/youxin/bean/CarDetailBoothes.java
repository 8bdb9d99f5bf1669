package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

/**
 * 车源展位信息（DetailCarViewBean.boothes）。只随所属的 bean 读入和传递，调用方不读其中的字段。
 */
public class CarDetailBoothes implements CarBaseType {
}
