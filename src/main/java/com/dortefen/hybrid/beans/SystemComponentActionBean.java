/*
 * Carries the call_system_components call; its only argument is the JS callback that receives the
 * picked contact's name and phone.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * call_system_components：打开系统通讯录选择联系人 {callback}；回调callback({"name":..,"phone":..})，取消时为空对象
 */
public class SystemComponentActionBean extends ActionBean {

    public String callback;

    public SystemComponentActionBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "call_system_components: {callback}";
    }
}
