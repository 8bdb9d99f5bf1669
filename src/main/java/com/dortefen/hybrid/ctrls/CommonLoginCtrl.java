/*
 * Registers the login action with LoginCtrl's behaviour unchanged; only the constructor is added.
 */
package com.dortefen.hybrid.ctrls;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.frame.parse.ctrl.LoginCtrl;

/**
 * login：打开登录页，登录结束回调 callback(1|0)，同 {@link LoginCtrl}
 */
public class CommonLoginCtrl extends LoginCtrl {

    public CommonLoginCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }
}
