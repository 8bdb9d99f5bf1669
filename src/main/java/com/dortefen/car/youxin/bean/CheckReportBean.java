package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

/**
 * 检测报告数据（DetailModuleCheckReportBean.report_data）。只随所属的 bean 读入和传递，调用方不读其中的字段。
 */
public class CheckReportBean implements CarBaseType {
}
