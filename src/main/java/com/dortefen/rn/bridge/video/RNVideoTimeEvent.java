/*
 * Bus event whose public long holds the video's current play position.
 */
package com.dortefen.rn.bridge.video;

/**
 * RN视频组件在总线上报告的当前播放位置
 */
public class RNVideoTimeEvent {

    public long correntPlayTime;
}
