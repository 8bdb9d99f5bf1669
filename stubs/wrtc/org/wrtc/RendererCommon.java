// Stand-in for org.wrtc.RendererCommon of the maker's WebRTC build (not served): the renderer
// event interface and scaling types its callers use.
package org.wrtc;

public class RendererCommon {

    public interface RendererEvents {
        void onFirstFrameRendered(SurfaceViewRenderer renderer);

        void onFrameResolutionChanged(SurfaceViewRenderer renderer, int videoWidth, int videoHeight, int rotation);
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }
}
