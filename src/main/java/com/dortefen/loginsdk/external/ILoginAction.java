/*
 * Takes an action log key, a name and any extra string parameters.
 */
package com.dortefen.loginsdk.external;

/**
 * 登录SDK写埋点日志的出口，由宿主在LoginSdk.register时注入
 */
public interface ILoginAction {
    void writeActionLog(String key, String name, String... appendParam);
}
