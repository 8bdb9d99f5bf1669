/*
 * Host callbacks for when the share panel shows and dismisses, and for the final result string.
 */
package com.dortefen.share.api;

import android.content.Context;

/**
 * 分享面板的显示/关闭与分享结果（"1"成功、"2"取消、"0"失败）交给宿主
 */
public interface IShareCallback {
    void onShareDialogShow();

    void onShareDialogDismiss();

    void onShareResult(Context context, String result);
}
