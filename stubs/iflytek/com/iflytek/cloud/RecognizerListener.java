// Stand-in for the iFlytek speech SDK (Msc.jar, com.iflytek.cloud), a speech engine that is not rebuilt here and is
// not served: no recognition runs, and a recognizer answers every listening request with an error.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
