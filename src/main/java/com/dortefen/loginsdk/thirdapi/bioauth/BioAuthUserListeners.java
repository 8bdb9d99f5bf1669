/*
 * Groups two listener types: one receives a request's BioAuthBean, the other the int code of the
 * user's action.
 */
package com.dortefen.loginsdk.thirdapi.bioauth;

/**
 * 生物认证的回调
 */
public class BioAuthUserListeners {

    /**
     * 开通/校验请求的结果
     */
    public interface IBioRequestListener {
        void onResult(BioAuthBean bean);
    }

    /**
     * 用户操作的状态（如 1020 用户取消）
     */
    public interface IBioAuthStateListener {
        void onFinished(int code);
    }
}
