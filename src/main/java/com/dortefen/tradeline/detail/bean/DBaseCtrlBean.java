package com.dortefen.tradeline.detail.bean;

import java.io.Serializable;

/**
 * Data of one detail-page controller; getType names the area it fills (e.g. "title_area").
 */
public abstract class DBaseCtrlBean implements Serializable {
    public abstract String getType();
}
