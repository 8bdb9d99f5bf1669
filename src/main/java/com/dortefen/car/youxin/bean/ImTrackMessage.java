package com.dortefen.car.youxin.bean;

import com.dortefen.car.model.CarBaseType;

/**
 * IM追踪消息（DetailCarViewBean.im_track_message）。只随所属的 bean 读入和传递，调用方不读其中的字段。
 */
public class ImTrackMessage implements CarBaseType {
}
