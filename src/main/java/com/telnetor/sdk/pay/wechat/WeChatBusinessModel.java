/*
 * Holds the app id and query map sent in WeChat's business webview request.
 */
package com.telnetor.sdk.pay.wechat;

import java.util.HashMap;

/**
 * 委托代扣签约的应答：拉起微信签约页所需的参数（如pre_entrustweb_id）
 */
public class WeChatBusinessModel {
    public String appid;
    /**
     * The map starts empty rather than null.
     */
    public HashMap<String, String> queryInfo = new HashMap<>();
}
