package com.dortefen.car.detail;

import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * An event the car detail page hands to one of its controllers: the activity routes it by
 * {@link #destCtrl}; the controller reads the code it knows ({@link #EVENT_ODE} for the show-log
 * event, {@link #eventCode} for the collect event) and the event's data.
 */
public class BaseEvent<T> {

    /** 1: the detail card show-log data arrived (data is the show-log bean). */
    public int EVENT_ODE;
    /** 0: the car was just collected. -1 until set. */
    public int eventCode = -1;
    /** The controller the event is for. */
    public DCtrl destCtrl;

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
