/*
 * Module callbacks for account events. LoginInfoServiceImpl passes the login request code as
 * loginType, and passes a null user when the login fails.
 */
package com.dortefen.platformservice.listener;

import com.dortefen.platformservice.bean.LoginUserBean;

public interface ILoginInfoListener {
    void onLoginFinished(boolean success, LoginUserBean loginUserBean, int loginType);

    void onLogoutFinished(boolean success);

    void onBindPhoneFinished(boolean success);
}
