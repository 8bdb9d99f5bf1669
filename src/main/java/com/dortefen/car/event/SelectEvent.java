package com.dortefen.car.event;

import android.content.Intent;

/**
 * 车类发布选好（或传好）图片、视频时发到总线上的event：intent 里是交给发布页的结果，
 * 与相册页 setResult 时的一样
 */
public class SelectEvent {
    /**
     * 选择结果
     */
    public Intent intent;
}
