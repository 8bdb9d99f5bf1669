package com.dortefen.subscribe.brandselect.bean;

import java.io.Serializable;

/**
 * A car brand of the subscription brand picker.
 */
public class BrandItemBean implements Serializable {
    public String id;
    public String text;
    public String value;
}
