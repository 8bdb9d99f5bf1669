// Stand-in for org.wrtc.relinker.ReLinker (the maker's copy of a native-library loader), not
// served. It tries System.loadLibrary; when the library is absent, success is still reported for
// the WebRTC engine library, because the org.wrtc stand-ins here are plain Java and need no
// native code. Any other missing library is reported as a failure.
package org.wrtc.relinker;

import android.content.Context;

public class ReLinker {
    /** The engine library that the Java stand-ins replace. */
    private static final String ENGINE_LIBRARY = "wrtc_so";

    public interface Logger {
        void log(String message);
    }

    public interface LoadListener {
        void success();

        void failure(String message, Throwable t);
    }

    public static ReLinkerInstance log(Logger logger) {
        return new ReLinkerInstance(logger);
    }

    public static class ReLinkerInstance {
        private final Logger logger;

        ReLinkerInstance(Logger logger) {
            this.logger = logger;
        }

        public void loadLibrary(Context context, String library, String version, LoadListener listener) {
            try {
                System.loadLibrary(library);
                log("loaded " + library + " " + version);
                listener.success();
            } catch (UnsatisfiedLinkError e) {
                if (ENGINE_LIBRARY.equals(library)) {
                    log(library + " served by the Java stand-in engine");
                    listener.success();
                } else {
                    listener.failure("could not load " + library, e);
                }
            }
        }

        private void log(String message) {
            if (logger != null) {
                logger.log(message);
            }
        }
    }
}
