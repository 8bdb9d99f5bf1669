/*
 * Bus event carrying one command for the RN video component.
 */
package com.dortefen.rn.bridge.video;

/**
 * 总线上发给RN视频组件的命令；commandID为-1表示没有命令
 */
public class RNVideoEvent {

    public int commandID = -1;

    public RNVideoEvent(int commandID) {
        this.commandID = commandID;
    }
}
