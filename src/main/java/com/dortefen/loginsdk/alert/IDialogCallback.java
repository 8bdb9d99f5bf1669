/*
 * Receives which way the user left a login SDK dialog.
 */
package com.dortefen.loginsdk.alert;

/**
 * 登录SDK提示框的按钮回调
 */
public interface IDialogCallback {
    void onPositiveBtnClick();

    void onNegativeBtnClick();

    void onBackClick();
}
