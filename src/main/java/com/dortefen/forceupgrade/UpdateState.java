/*
 * Event carrying one download state, fixed at construction and read through its final public
 * field.
 */
package com.dortefen.forceupgrade;

/**
 * 强制升级下载状态，经 RxBus 发给升级弹窗
 */
public class UpdateState {
    public enum StateBean {
        BEGIN, LOADING, SUCESSS, ERROR
    }

    public final StateBean stateBean;

    public UpdateState(StateBean stateBean) {
        this.stateBean = stateBean;
    }
}
