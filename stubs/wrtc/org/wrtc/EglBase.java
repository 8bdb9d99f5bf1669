// Stand-in for org.wrtc.EglBase of the maker's WebRTC build (not served). The renderer is not
// rebuilt: this holds no EGL context, it only lets renderers be paired with a shared "context"
// object and released. Written from the callers in com.dortefen.wmrtc.
package org.wrtc;

public class EglBase {

    /** The shared rendering context handed to renderers. */
    public interface Context {
    }

    private final Context context = new Context() {
    };
    private boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        if (released) {
            throw new RuntimeException("EglBase already released");
        }
        return context;
    }

    public void release() {
        released = true;
    }
}
