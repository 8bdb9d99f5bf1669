// Stand-in for the iFlytek speech SDK (Msc.jar, com.iflytek.cloud), a speech engine that is not rebuilt here and is
// not served: no recognition runs, and a recognizer answers every listening request with an error.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
