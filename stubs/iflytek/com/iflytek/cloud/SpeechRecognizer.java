// Stand-in for the iFlytek speech SDK (Msc.jar, com.iflytek.cloud), a speech engine that is not rebuilt here and is
// not served: no recognition runs, and a recognizer answers every listening request with an error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** The code the stand-in answers with: no speech engine on this build. */
    public static final int ERROR_ENGINE_UNAVAILABLE = 21001;

    private static SpeechRecognizer sRecognizer;

    private final Map<String, String> mParameters = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mListening;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        sRecognizer = new SpeechRecognizer();
        if (listener != null) {
            sRecognizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ERROR_ENGINE_UNAVAILABLE);
                }
            });
        }
        return sRecognizer;
    }

    public static synchronized SpeechRecognizer getRecognizer() {
        return sRecognizer;
    }

    public boolean setParameter(String key, String value) {
        mParameters.put(key, value);
        return true;
    }

    /** Listening cannot start: the listener is told so (on the main thread). */
    public int startListening(final RecognizerListener listener) {
        mListening = false;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(ERROR_ENGINE_UNAVAILABLE, "语音识别不可用"));
                }
            });
        }
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public void stopListening() {
        mListening = false;
    }

    public void cancel() {
        mListening = false;
    }

    public synchronized boolean destroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (sRecognizer == this) {
            sRecognizer = null;
        }
        return true;
    }
}
