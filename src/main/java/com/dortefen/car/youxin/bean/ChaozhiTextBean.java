package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

/**
 * 超值文案（DetailCarViewBean.chaozhi_text）。只随所属的 bean 读入和传递，调用方不读其中的字段。
 */
public class ChaozhiTextBean implements CarBaseType {
}
