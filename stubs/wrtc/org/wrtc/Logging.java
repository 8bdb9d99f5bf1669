// Stand-in for org.wrtc.Logging of the maker's WebRTC build (not served): the engine's log lines
// go to the installed ILogCallback, else to android.util.Log.
package org.wrtc;

import android.util.Log;

import com.dortefen.wrtccore.ILogCallback;

public class Logging {
    private static volatile boolean nativeLibLoaded;
    private static volatile ILogCallback loggingCallBack;

    public static void setNativeLibLoaded(boolean loaded) {
        nativeLibLoaded = loaded;
    }

    public static boolean isNativeLibLoaded() {
        return nativeLibLoaded;
    }

    public static void setLoggingCallBack(ILogCallback callback) {
        loggingCallBack = callback;
    }

    public static void log(int level, String tag, String message) {
        ILogCallback callback = loggingCallBack;
        if (callback != null) {
            callback.onLogCallBack(level, tag, message);
        } else {
            Log.println(level, tag, message);
        }
    }
}
