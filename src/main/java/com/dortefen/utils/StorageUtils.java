/*
 * Reports whether external storage is usable. When the card is removed or shared over USB, it
 * shows a long toast and returns false. Every other state, including unmounted or read-only,
 * returns true.
 */
package com.dortefen.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.dortefen.commons.toast.ShadowToast;

/**
 * 存储常用工具类
 */
public class StorageUtils {

    /**
     * 检测sd卡状态是否正常
     */
    public static boolean checkSdCard(Context context) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            ShadowToast.show(Toast.makeText(context, "没有SD卡", Toast.LENGTH_LONG));
            return false;
        } else if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_SHARED)) {
            ShadowToast.show(Toast.makeText(context, "SD卡已被共享", Toast.LENGTH_LONG));
            return false;
        }
        return true;
    }
}
