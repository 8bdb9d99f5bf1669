package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DSharedInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 车详情页分享模块信息
 */
public class CarDSharedInfoBean extends DSharedInfoBean implements Serializable {
    // 标签跳转
    public List<CarCommonTagBean> tags;
}
