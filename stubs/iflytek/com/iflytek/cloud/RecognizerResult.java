// Stand-in for the iFlytek speech SDK (Msc.jar, com.iflytek.cloud), a speech engine that is not rebuilt here and is
// not served: no recognition runs, and a recognizer answers every listening request with an error.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
