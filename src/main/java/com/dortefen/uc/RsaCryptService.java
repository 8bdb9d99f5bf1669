/*
 * Wraps a native RSA encryption library behind static methods. ensureLoaded loads the library and
 * runs native init on first use, and both public methods call it first, so callers need no setup
 * step. encryptString turns text into UTF-8 bytes, passes them to native encrypt and builds a
 * String from the result, and getVersion returns the native version string.
 */
package com.dortefen.uc;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.relinker.ReLinker;

public class RsaCryptService {
    private static final String TAG = "RsaCryptService";
    
    /**
     * Set only after both the library load and init succeed; on failure it stays false and the
     * next call tries again.
     */
    private static boolean isInitialized = false;
    private static void ensureLoaded() {
        if (!isInitialized) {
            try {
                // 加载so
                ReLinker.loadLibrary(LoginConfig.appContext, "com_dortefen_uc_rsa", "2.3.2.1");

                // Uses the application context from LoginConfig, which must be set before the
                // first encryption or version call.
                init(LoginConfig.appContext);
                isInitialized = true;
            } catch (Throwable e) {
                LOGGER.d(TAG, "init error", e);
            }
        }
    }
    
    
    /**
     * 初始化so
     */
    private static native void init(Context context);
    
    private static native byte[] encrypt(byte[] input, int length);  
    
    private static native String version();
    
    /**
     * Encrypts the UTF-8 bytes of the text natively; returns an empty string
     * for empty input or on failure.
     */
    public static String encryptString(String text) {
        ensureLoaded();
        try {
            if(TextUtils.isEmpty(text)) {
                LOGGER.w("待加密串是空！！");
                return "";
            }

            byte[] inputData = text.getBytes("utf-8");
            // These checks only log; encryption goes on either way.
            if(inputData==null || inputData.length==0){
                LOGGER.d(TAG, "encrypt: input is null or length is 0");
            }
            byte[] data = encrypt(inputData, inputData.length);
            if(data==null || data.length==0){
                LOGGER.d(TAG, "encrypt: data is null or length is 0");
            }
            // Decodes the native output with the platform default charset.
            return new String(data);
        } catch (Throwable ex) {
            LOGGER.w(TAG, "加密串发生异常！" + ex.getMessage(), ex);
            return "";
        }
    }
    
    
    
    public static String getVersion() {
        try {
            ensureLoaded();
            return version();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returned when the native call throws, for example if the library did not load.
        return "UN_KNOW";
    }
}
