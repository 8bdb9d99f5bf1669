package com.dortefen.certify.util;

/**
 * Hears the end of the app's own face verification (code as {@link com.dortefen.certify.ErrorCode}).
 */
public interface FaceResultListener {
    void onResult(int code, String msg);
}
