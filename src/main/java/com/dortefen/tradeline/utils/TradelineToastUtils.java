package com.dortefen.tradeline.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the trade-line pages.
 */
public class TradelineToastUtils {

    /**
     * Tells that the poster left no phone number to call.
     */
    public static void showBarToast(Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, "该信息暂无联系电话", Toast.LENGTH_SHORT).show();
    }
}
