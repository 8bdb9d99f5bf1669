/*
 * Carries the get_device_info call, whose only argument is the JS callback that receives an object
 * of device information.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * get_device_info: {callback} answers callback({...device info...})
 */
public class SystemBaseDataBean extends ActionBean {

    public String callback;

    public SystemBaseDataBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "get_device_info: {callback} answers callback({...device info...})";
    }
}
