/*
 * Contract the host implements for Weibo authorization, which reports a result code, a message and
 * the credentials through the nested callback.
 */
package com.dortefen.loginsdk.thirdapi.weiboauth;

/**
 * 微博授权：宿主通过 LoginSdk.LoginConfig.injectWeiboAuth 注入实现
 */
public interface IWeiboAuth {

    void authorize(IWeiboAuthCalback callback);

    interface IWeiboAuthCalback {
        /**
         * @param errCode 0 成功，1 取消，其他为失败
         */
        void onWeiBoAuthFinished(int errCode, String message, WeiboAuthInfoBean weiboAuthInfoBean);
    }
}
