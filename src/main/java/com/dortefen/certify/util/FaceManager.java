package com.dortefen.certify.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.certify.ErrorCode;

/**
 * The app's own ("wuba") face verification, which runs on a liveness engine that is not in this
 * build: start answers its listener on the main thread with faceauth_error; no face is verified.
 */
public class FaceManager {
    private static final FaceManager INSTANCE = new FaceManager();

    private FaceResultListener listener;

    public static FaceManager getInstance() {
        return INSTANCE;
    }

    public void setListener(FaceResultListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity, String labels, String token, String orderId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FaceResultListener current = listener;
                if (current != null) {
                    current.onResult(ErrorCode.faceauth_error.getCode(), "活体检测不可用");
                }
            }
        });
    }
}
