package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

/**
 * 检测师信息（DetailModuleCheckReportBean.tester_data）。只随所属的 bean 读入和传递，调用方不读其中的字段。
 */
public class TesterInfoBean implements CarBaseType {
}
