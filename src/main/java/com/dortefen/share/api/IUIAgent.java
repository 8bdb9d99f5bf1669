/*
 * Host display hooks: a toast, a dialog built from a DialogBridge and its dismissal, and a loading
 * dialog on a given activity.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.content.Context;

/**
 * 分享组件的提示、对话框与加载框，由宿主按自己的样式显示
 */
public interface IUIAgent {
    void showToast(Context context, CharSequence msg);

    void showDialog(DialogBridge bridge);

    void dismissDialog();

    void showLoadingDialog(Activity host, CharSequence msg);

    void dismissLoadingDialog();
}
