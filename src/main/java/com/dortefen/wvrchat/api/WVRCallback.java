package com.dortefen.wvrchat.api;

/**
 * Result of one VR chat request: code 0 is success, any other code an error; data is the
 * response payload (or the error text).
 */
public interface WVRCallback {
    void done(int code, String data);
}
