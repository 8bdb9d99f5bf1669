/*
 * Passes a null title and the given texts and callback to CarDialog; the empty subinterface gives
 * video callers their own callback type.
 */
package com.dortefen.car.view.dialog;

import android.content.Context;

import com.dortefen.car.view.CarDialog;

/**
 * 车源视频的流量提示：无标题的两键确认框（CarDialog），确认键继续播放，取消键保持暂停。
 */
public class CarVideoDialog extends CarDialog {

    public interface OnclickCallBack extends CarDialog.OnclickCallBack {
    }

    public CarVideoDialog(Context context, OnclickCallBack callBack, String content, String positiveText, String negativeText) {
        super(context, null, content, positiveText, negativeText, callBack);
    }
}
