package com.dortefen.car.event;

/**
 * 车类发布相册中图片添加或删除时的event
 */
public class CarPublishAlbumSelectEvent {
    /**
     * 图片地址
     */
    public String path;
    /**
     * 标记增加还是删除
     */
    public boolean isDelete;

}
