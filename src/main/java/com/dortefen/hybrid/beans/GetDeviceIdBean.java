/*
 * Carries the get_device_fingerprint call; its only argument is the JS callback, which receives an
 * object with the device id.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * get_device_fingerprint: {callback} answers callback({"deviceid":..})
 */
public class GetDeviceIdBean extends ActionBean {

    public String callback;

    public GetDeviceIdBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "get_device_fingerprint: {callback} answers callback({'deviceid':..})";
    }
}
