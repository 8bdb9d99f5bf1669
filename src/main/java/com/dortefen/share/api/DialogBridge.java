/*
 * Immutable description of a dialog for the host to draw: the activity to show it in, the title,
 * the message, two button labels and three click listeners. The share code fills it through the
 * constructor, and the host reads each part back through the getters. Nothing here shows or
 * dismisses a dialog.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 分享组件要显示的一个提示框：宿主按自己的样式显示（IUIAgent.showDialog）
 */
public class DialogBridge {
    private final Activity activity;
    private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;
    private final DialogInterface.OnClickListener onPositiveClick;
    private final DialogInterface.OnClickListener onNegativeClick;
    private final DialogInterface.OnClickListener onBackClick;

    /**
     * The parameter order pairs each label with its listener: positive text then its click,
     * negative text then its click, and the back listener last.
     */
    public DialogBridge(Activity activity, String title, String message, String positiveText, DialogInterface.OnClickListener onPositiveClick,
                        String negativeText, DialogInterface.OnClickListener onNegativeClick, DialogInterface.OnClickListener onBackClick) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.onPositiveClick = onPositiveClick;
        this.negativeText = negativeText;
        this.onNegativeClick = onNegativeClick;
        this.onBackClick = onBackClick;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public DialogInterface.OnClickListener getOnPositiveClick() {
        return onPositiveClick;
    }

    public DialogInterface.OnClickListener getOnNegativeClick() {
        return onNegativeClick;
    }

    public DialogInterface.OnClickListener getOnBackClick() {
        return onBackClick;
    }
}
