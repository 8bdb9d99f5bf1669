/*
 * Turns encrypted bytes into single-line Base64 text for a JSON field.
 */
package com.dortefen.xxzl.deviceid.encoding;

import android.util.Base64;

/**
 * 把加密后的数据转成可放进JSON参数的文本：不换行的Base64
 */
public class PayloadEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
