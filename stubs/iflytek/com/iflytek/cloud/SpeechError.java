// Stand-in for the iFlytek speech SDK (Msc.jar, com.iflytek.cloud), a speech engine that is not rebuilt here and is
// not served: no recognition runs, and a recognizer answers every listening request with an error.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int mCode;
    private final String mDescription;

    public SpeechError(int code, String description) {
        super(description);
        mCode = code;
        mDescription = description;
    }

    public String getErrorDescription() {
        return mDescription;
    }
}
