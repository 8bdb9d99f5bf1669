package com.dortefen.car.model;

import java.util.HashMap;

/**
 * The car app's tab configuration: each key names a tab, its value the setting sent for it.
 */
public class DCarTabConfigBean implements CarBaseType {
    public int code;
    public String msg;
    public HashMap<String, String> config;
}
